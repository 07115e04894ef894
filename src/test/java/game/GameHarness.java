package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import stub.StubServer;

/**
 * Runs the game as GameMidlet joins it, headless under MicroEmulator's classes (same class loader as the test),
 * against the stand-in server on a loopback port. After the start the free-running frame loop is stopped:
 * a test runs frames itself, so what it presses is handled in a known frame and exceptions reach the test.
 */
public final class GameHarness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	public static StubServer server;
	/** The screen current right after the start (tests of one JVM share the running game). */
	public static BaseScreen2 firstScreen;

	/** Starts the stand-in server and the MIDlet once per JVM. */
	public static synchronized void start() throws Exception {
		// Every test class calls this; only the first call starts anything.
		if (server != null) {
			return;
		}
		// The probe also needs port + 1 to be free.
		int port = freePort();
		server = new StubServer(port).start();
		// Set before the MIDlet starts, so they are in place before it connects.
		System.setProperty("game.host", "127.0.0.1");
		System.setProperty("game.port", String.valueOf(port));
		// With the system class loader, the statics this test reads are the same ones the game
		// writes.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--quiet", "game.main.GameMidlet" });
		if (GameMidlet.instance == null || GameMain.canvas == null) {
			throw new IllegalStateException("the MIDlet did not start");
		}
		// The loop thread stops once it sees this flag. The sleep of four frames lets it finish,
		// so from here on only the test's thread runs frames.
		GameMain.running = false;
		Thread.sleep(4 * GameMain.frameDelay);
		firstScreen = GameMain.currentScreen;
	}

	/** Runs one frame of the game loop on the test's thread. */
	public static void frame() {
		GameMain.canvas.frame();
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Presses a key (a MIDP key code: the constants above, or a character) and runs one frame. */
	public static void key(int keyCode) {
		// No key release is sent; each call counts as one press.
		GameMain.canvas.keyPressed(keyCode);
		frame();
	}

	/** Types the text one character a frame into whatever has the focus. */
	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	/** Touches the screen at (x, y): press, one frame, release, one frame. */
	public static void tap(int x, int y) {
		GameMain.canvas.pointerPressed(x, y);
		frame();
		GameMain.canvas.pointerReleased(x, y);
		frame();
	}

	/** Drags on the screen from (x, y) to (toX, toY): press, one frame, move, one frame, release, one frame. */
	public static void drag(int x, int y, int toX, int toY) {
		GameMain.canvas.pointerPressed(x, y);
		frame();
		GameMain.canvas.pointerDragged(toX, toY);
		frame();
		GameMain.canvas.pointerReleased(toX, toY);
		frame();
	}

	public static BaseScreen2 screen() {
		return GameMain.currentScreen;
	}

	/** Runs frames until the condition holds (the network replies arrive meanwhile); false on time-out. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before any frame, so one that already holds returns at once
		// without running a frame.
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
			Thread.sleep(GameMain.frameDelay / 2);
		}
		return true;
	}

	/** Reads the state under the lock the network reader holds while it applies a reply. */
	private static boolean holds(BooleanSupplier condition) {
		// Reading under the canvas lock keeps the check from seeing a reply that is only half
		// applied.
		synchronized (GameMain.canvas) {
			return condition.getAsBoolean();
		}
	}

	/** Paints the whole screen, as the canvas does, into an image; exceptions reach the caller. */
	public static Image paint() {
		// The height includes the soft key bar, which the canvas draws below the game area.
		Image image = Image.createImage(GameMain.screenWidth, GameMain.screenHeight + GameMain.softKeyBarHeight);
		Graphics g = image.getGraphics();
		GameMain.canvas.paint(g);
		return image;
	}

	private static int freePort() throws Exception {
		// Another process can take a probed port between the close and the check, so up to 20
		// pairs are tried.
		for (int i = 0; i < 20; i++) {
			int port;
			ServerSocket probe = new ServerSocket(0);
			port = probe.getLocalPort();
			probe.close();
			try {
				new ServerSocket(port + 1).close();
				return port;
			} catch (Exception e) {
			}
		}
		throw new IllegalStateException("no free port pair");
	}
}
