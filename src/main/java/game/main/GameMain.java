/*
 * Drives the whole client: one canvas keeps the screen stack in static fields, and the thread from
 * start() runs frame() about every 70 ms. Key and pointer callbacks from the platform only fill
 * pending buffers under the pendingKeys lock. frame() copies those into keys and the pointer
 * flags, feeds queued key codes to the topmost receiver, runs step() under the canvas lock and
 * repaints. One ListPopup serves every message, confirmation, choice and waiting notice, and each
 * of its actions is wrapped so it clears pendingAlert first.
 */
package game.main;

import game.Action;
import game.BaseCanvas;
import game.BaseScreen2;
import game.BitmapFont;
import game.ScreenPainter;
import game.ChatScreen;
import game.FriendScreen;
import game.ItemPicker;
import game.ListPopup;
import game.LoginScreen;
import game.MenuItem;
import game.MessageDialog;
import game.Point;
import game.ScrollState;
import game.SoundPlayer;
import game.UiElement;
import game.WorldMap;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameMain extends Canvas implements Runnable {
	public static GameMain canvas;
	public static boolean running;
	/**
	 * Target length of one frame in milliseconds; run() sleeps away whatever frame() left of it,
	 * but at least 5 ms.
	 */
	public static int frameDelay = 70;

	public static BaseScreen2 currentScreen;
	public static BaseScreen2 activeDialog;
	public static ItemPicker menu;
	public static MessageDialog inputDialog;
	public static ListPopup alert;
	/**
	 * The popup painted and given input above everything else; setting it to null hides it.
	 */
	public static ListPopup pendingAlert;
	public static ListPopup loadingOverlay;
	public static ScrollState scroller;
	public static ScreenPainter painter;
	public static WorldMap map;
	public static SoundPlayer soundPlayer;
	public static Vector uiElements;
	public static Vector messages;

	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int frameCount;
	public static Point topRightPosition;
	public static int softKeyBarHeight;
	public static Point[] softKeyPositions;
	public static int[] softKeyLabelOffsets;
	public static int[] softKeyStates;
	public static boolean touchEnabled;
	public static Object touchInput;
	public static boolean isLargeScreen;
	public static boolean compact;
	public static boolean showCommandLabels = true;
	public static boolean skipMoveDelay;
	public static boolean needsRefresh;
	public static int screenState;

	/**
	 * Per-frame key flags by slot: 2, 4, 5, 6 and 8 for up, left, fire, right and down, and 12 and
	 * 13 for key codes -6 and -7. They are set at the start of a frame and cleared at the end of
	 * step().
	 */
	public static boolean[] keys = new boolean[16];
	/**
	 * Written by the event callbacks between frames; its monitor also guards pendingCodes and the
	 * pending pointer flags.
	 */
	private static boolean[] pendingKeys = new boolean[16];
	private static Vector pendingCodes = new Vector();
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	public static boolean pointerDown;
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	private static boolean pendingPress;
	private static boolean pendingRelease;

	public static BitmapFont font;
	public static BitmapFont smallFont;
	public static BitmapFont menuFont;
	public static BitmapFont bodyFont;
	public static BitmapFont hintFont;
	public static BitmapFont inputFont;
	public static BitmapFont labelFont;
	public static BitmapFont moneyFont;
	public static BitmapFont nameFont;
	public static BitmapFont normalFont;
	public static BitmapFont numberFont;
	public static BitmapFont softKeyFont;
	public static BitmapFont textFont;
	public static BitmapFont timerFont;
	public static BitmapFont titleFont;
	public static BitmapFont tooltipFont;
	public static BitmapFont infoFont;

	/**
	 * Closes the popup and runs nothing else.
	 */
	private static final Action CLOSE = new AlertAction(null);

	public GameMain() {
		canvas = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		// Screens 320 pixels wide or more draw at double scale. For example, 240 gives scale 1 but
		// isLargeScreen, and 160 gives compact.
		BaseCanvas.scale = screenWidth >= 320 ? 2 : 1;
		BaseCanvas.margin = 5;
		touchEnabled = hasPointerEvents();
		BaseCanvas.touchEnabled = touchEnabled;
		isLargeScreen = screenWidth >= 240;
		compact = screenWidth < 176;

		BitmapFont plain = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0);
		BitmapFont bold = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0);
		BitmapFont white = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xffffff);
		BitmapFont grey = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x808080);
		// Only four fonts are built; every named font field points at one of them.
		font = smallFont = bodyFont = textFont = normalFont = labelFont = infoFont = plain;
		menuFont = titleFont = nameFont = moneyFont = numberFont = timerFont = bold;
		softKeyFont = inputFont = tooltipFont = white;
		hintFont = grey;

		softKeyPositions = new Point[3];
		softKeyLabelOffsets = new int[3];
		softKeyStates = new int[3];
		painter = new ScreenPainter();
		painter.layoutScreen();
		centerY = screenHeight / 2;

		scroller = new ScrollState();
		menu = new ItemPicker();
		inputDialog = new MessageDialog();
		alert = new ListPopup();
		// Waiting notices and messages share this one popup, so showing either replaces the other.
		loadingOverlay = alert;
		uiElements = new Vector();
		messages = new Vector();
		map = new WorldMap();
		soundPlayer = new SoundPlayer();
	}

	public final void start() {
		// Loaded before the loop thread starts, so it is in place before the first frame.
		LoginScreen.getInstance().load();
		running = true;
		new Thread(this).start();
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				frame();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With frameDelay 70, a 50 ms frame sleeps 20 ms. A 90 ms frame gives -20, which is
			// raised to 5 so the thread still yields.
			long rest = frameDelay - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void frame() {
		// Presses and pointer edges seen since the last frame are ORed in. A press that arrives
		// mid-frame is kept for the next frame rather than lost.
		synchronized (pendingKeys) {
			for (int i = 0; i < keys.length; i++) {
				keys[i] |= pendingKeys[i];
				pendingKeys[i] = false;
			}
			pointerPressed |= pendingPress;
			pointerReleased |= pendingRelease;
			pendingPress = pendingRelease = false;
		}
		synchronized (this) {
			while (true) {
				int code;
				// Each code is taken out under pendingKeys but handled outside it, so a key event
				// arriving meanwhile is not held up by the handler.
				synchronized (pendingKeys) {
					if (pendingCodes.isEmpty()) {
						break;
					}
					code = ((Integer)pendingCodes.elementAt(0)).intValue();
					pendingCodes.removeElementAt(0);
				}
				// A key code goes to one receiver only: the open dialog, else the chat input while
				// sending, else the current screen. The menu and the pending alert get no codes
				// here.
				if (activeDialog != null) {
					activeDialog.handleKey(code);
				} else if (ChatScreen.sending) {
					ChatScreen.getInstance().handleKey(code);
				} else if (currentScreen != null) {
					currentScreen.handleKey(code);
				}
			}
			step();
		}
		repaint();
		// serviceRepaints waits until paint has run, so a frame's drawing finishes before the next
		// frame begins.
		serviceRepaints();
	}

	/** One step of the game's logic; the network reader hands its replies on under the same lock. */
	private void step() {
		frameCount++;
		// Only the topmost receiver reads input, in this order: pending alert, dialog, chat, open
		// menu, current screen.
		BaseCanvas top = pendingAlert != null ? pendingAlert : activeDialog != null ? (BaseCanvas)activeDialog : ChatScreen.sending ? (BaseCanvas)ChatScreen.getInstance() : menu.isOpen ? (BaseCanvas)menu : currentScreen;
		if (top != null) {
			top.handleInput();
			// The current screen is updated below in every frame, so it is skipped here to avoid
			// updating it twice.
			if (top != currentScreen) {
				top.update();
			}
		}
		if (currentScreen != null) {
			currentScreen.update();
		}
		if (scroller.active) {
			scroller.update();
		}
		// Walked from the end, so an element that leaves the vector during its update does not
		// make the loop skip the next one.
		for (int i = uiElements.size() - 1; i >= 0; i--) {
			((UiElement)uiElements.elementAt(i)).updateElement();
		}
		// Flags not consumed this frame are dropped here, so a press is visible for one frame
		// only.
		for (int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}
		pointerPressed = pointerReleased = false;
	}

	/**
	 * Layers from bottom to top: screen, visible UI elements, menu, chat, dialog (unless it is the
	 * screen itself), pending alert. Nothing is drawn until a current screen exists.
	 */
	public final void paint(Graphics g) {
		if (currentScreen == null) {
			return;
		}
		currentScreen.paint(g);
		// The screen's painting may leave a translation or clip behind; clearing it lets the
		// overlays use whole-screen coordinates.
		resetClip(g);
		for (int i = 0; i < uiElements.size(); i++) {
			UiElement e = (UiElement)uiElements.elementAt(i);
			if (e.visible) {
				e.paintElement(g);
			}
		}
		if (menu.isOpen || menu.visible) {
			menu.paint(g);
		}
		if (ChatScreen.sending) {
			ChatScreen.getInstance().paint(g);
		}
		if (activeDialog != null && activeDialog != currentScreen) {
			activeDialog.paint(g);
		}
		if (pendingAlert != null) {
			pendingAlert.paint(g);
		}
	}

	/**
	 * Key code -6 sets slot 12, and a negative code whose game action is UP sets slot 2. A
	 * positive code sets no slot. Every code, mapped or not, is also queued for handleKey.
	 */
	public final void keyPressed(int keyCode) {
		int index = -1;
		if (keyCode == -6) {
			index = 12;
		} else if (keyCode == -7) {
			index = 13;
		} else if (keyCode < 0) {
			switch (getGameAction(keyCode)) {
			case UP: index = 2; break;
			case DOWN: index = 8; break;
			case LEFT: index = 4; break;
			case RIGHT: index = 6; break;
			case FIRE: index = 5; break;
			}
		}
		synchronized (pendingKeys) {
			if (index >= 0) {
				pendingKeys[index] = true;
			}
			pendingCodes.addElement(new Integer(keyCode));
		}
	}

	public final void keyRepeated(int keyCode) {
		// A held key repeats as fresh presses.
		keyPressed(keyCode);
	}

	public final void pointerPressed(int x, int y) {
		synchronized (pendingKeys) {
			// pressX and pressY keep where the touch began; pointerX and pointerY follow later
			// drags and the release.
			pointerX = pressX = x;
			pointerY = pressY = y;
			pointerDown = true;
			pendingPress = true;
		}
	}

	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	public final void pointerReleased(int x, int y) {
		synchronized (pendingKeys) {
			pointerX = x;
			pointerY = y;
			pointerDown = false;
			pendingRelease = true;
		}
	}

	/**
	 * Reads the size again and lays out the painter and the current screen anew.
	 */
	public final void sizeChanged(int w, int h) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		painter.layoutScreen();
		centerY = screenHeight / 2;
		if (currentScreen != null) {
			currentScreen.layout();
		}
	}

	/**
	 * Reads and clears the slot, so two callers in the same frame cannot both act on one press.
	 */
	public static boolean isKeyPressed(int index) {
		boolean pressed = keys[index];
		keys[index] = false;
		return pressed;
	}

	public static void clearKeys() {
		for (int i = 0; i < keys.length; i++) {
			keys[i] = false;
		}
		// Also drops pointerDown, so a held touch counts as released until the next press.
		pointerPressed = pointerReleased = pointerDown = false;
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// Half-open test: with x 10 and w 20, pointer x from 10 to 29 is inside and 30 is not.
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	public static void requestRepaint() {
		canvas.repaint();
	}

	public static void resetClip(Graphics g) {
		// Moves the origin back to the canvas corner, then clips to the screen plus the soft-key
		// bar below it.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight + softKeyBarHeight);
	}

	public static void paintShade(Graphics g) {
		resetClip(g);
		painter.paintShade(g);
	}

	public static void showMessage(String text) {
		showMessage(text, null);
	}

	public static void showMessage(String text, Action action) {
		// The OK item clears pendingAlert before running action, so an action that opens another
		// popup keeps that popup shown.
		alert.setup(text, new MenuItem("OK", new AlertAction(action)), null);
		pendingAlert = alert;
	}

	public static void showConfirm(String text, Action action) {
		Vector items = new Vector();
		// The first item runs action after closing; the second only closes.
		items.addElement(new MenuItem("Có", new AlertAction(action)));
		items.addElement(new MenuItem("Không", CLOSE));
		alert.setup(text, new MenuItem("", null), items);
		pendingAlert = alert;
	}

	/**
	 * The items' actions are replaced in place by wrappers, so the caller's Vector changes, and a
	 * reused Vector gets wrapped again.
	 */
	public static void showDialog(String title, Vector items) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem)items.elementAt(i);
			item.action = new AlertAction(item.action);
		}
		alert.setup(title, new MenuItem("", null), items);
		pendingAlert = alert;
	}

	public static void showChoiceDialog(String title, String text, Action accept, Action decline, Action cancel) {
		Vector items = new Vector();
		items.addElement(new MenuItem("Đồng ý", new AlertAction(accept)));
		items.addElement(new MenuItem("Từ chối", new AlertAction(decline)));
		// The cancel item is added only when cancel is given.
		if (cancel != null) {
			items.addElement(new MenuItem("Đóng", new AlertAction(cancel)));
		}
		alert.setup(title + ": " + text, new MenuItem("", null), items);
		pendingAlert = alert;
	}

	/**
	 * A currency with amount 0 gets no item. For example, xu 1500 and luong 0 give the items
	 * "1.500xu" and close, with the price line "1.500xu".
	 */
	public static void showPrompt(int xu, int luong, Action first, Action second, Action cancel) {
		Vector items = new Vector();
		if (xu > 0) {
			items.addElement(new MenuItem(formatNumber(xu) + "xu", new AlertAction(first)));
		}
		if (luong > 0) {
			items.addElement(new MenuItem(formatNumber(luong) + " lượng", new AlertAction(second)));
		}
		items.addElement(new MenuItem("Đóng", new AlertAction(cancel)));
		alert.setup("Giá: " + formatPrice(xu, luong, false), new MenuItem("", null), items);
		pendingAlert = alert;
	}

	public static void showWaiting() {
		showWaiting("Xin chờ...");
	}

	public static void showWaiting(String text) {
		// Set up with no command and no items and in loading state; a later popup replaces it, and
		// closeDialog hides it.
		alert.setup(text, null, null);
		alert.setLoading(true);
		pendingAlert = alert;
	}

	/**
	 * Hides both overlay layers at once; the menu stays open unless closeMenu is used.
	 */
	public static void closeDialog() {
		pendingAlert = null;
		activeDialog = null;
	}

	public static void closeMenu() {
		menu.isOpen = menu.visible = false;
		closeDialog();
	}

	public static void returnToMain() {
		closeMenu();
		FriendScreen.getInstance().enter();
	}

	/**
	 * Before going back to login, the menu, dialogs, chat input and floating effects are all
	 * dropped.
	 */
	public static void returnToStart() {
		closeMenu();
		ChatScreen.sending = false;
		uiElements.removeAllElements();
		LoginScreen.getInstance().load();
	}

	public static void showFloatingText(String text, int x, int y, int color, int speed, int duration) {
		// Placed in world coordinates, shifted by the camera when drawn.
		uiElements.addElement(new FloatingText(text, x, y, color, true));
	}

	public static void showMoneyEffect(int amount, int x, int y, int color, int duration) {
		// Screen coordinates. Positive amounts get a plus sign: 2500 shows "+2.500", -300 shows
		// "-300" and 0 shows "0".
		uiElements.addElement(new FloatingText((amount > 0 ? "+" : "") + formatNumber(amount), x, y, color, false));
	}

	public static String formatNumber(int value) {
		String digits = String.valueOf(value < 0 ? -value : value);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			// A dot goes before each digit whose remaining count, itself included, is a multiple
			// of three. For example, 1234567 has length 7, so dots go before indexes 1 and 4,
			// giving "1.234.567".
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				out.append('.');
			}
			out.append(digits.charAt(i));
		}
		// The sign was taken off before grouping and is added back here.
		return value < 0 ? "-" + out.toString() : out.toString();
	}

	public static String formatPrice(int xu, int luong, boolean shortForm) {
		StringBuffer out = new StringBuffer();
		// The xu part appears when xu is positive or luong is not, so 0 and 0 gives "0xu". xu 1500
		// and luong 2 give "1.500xu - 2l" in short form and "1.500xu - 2 lượng" otherwise.
		if (xu > 0 || luong <= 0) {
			out.append(formatNumber(xu)).append("xu");
		}
		if (luong > 0) {
			if (out.length() > 0) {
				out.append(" - ");
			}
			out.append(formatNumber(luong)).append(shortForm ? "l" : " lượng");
		}
		return out.toString();
	}

	public static boolean canAfford(int payType, int price) {
		// payType 1 checks getMoney(), and any other value checks balances[2]. Equal money passes,
		// while too little money shows a message and returns false.
		int money = payType == 1 ? GameMidlet.player.getMoney() : GameMidlet.player.balances[2];
		if (money < price) {
			showMessage("Bạn không đủ tiền");
			return false;
		}
		return true;
	}

	/**
	 * Clears pendingAlert first and then runs next, so next may open a new popup without it being
	 * hidden afterwards.
	 */
	static final class AlertAction implements Action {
		private final Action next;

		AlertAction(Action next) {
			this.next = next;
		}

		public final void execute() {
			pendingAlert = null;
			if (next != null) {
				next.execute();
			}
		}
	}

	/**
	 * A text that rises 2 pixels per frame for 20 frames, 40 pixels or about 1.4 s at the 70 ms
	 * frame, and then removes itself.
	 */
	static final class FloatingText extends UiElement {
		private final String text;
		private final int x;
		private final int color;
		private final boolean world;
		private int y;
		private int life = 20;

		FloatingText(String text, int x, int y, int color, boolean world) {
			this.text = text;
			this.x = x;
			this.y = y;
			// -1 selects the default yellow.
			this.color = color == -1 ? 0xffff00 : color;
			this.world = world;
			this.visible = true;
		}

		public final void updateElement() {
			y -= 2;
			if (--life <= 0) {
				remove();
			}
		}

		public final void paintElement(Graphics g) {
			// World texts subtract the camera view, while screen texts are drawn where given; the
			// text's bottom centre sits on the point.
			int sx = world ? x - game.Camera.viewX : x;
			int sy = world ? y - game.Camera.viewY : y;
			g.setColor(color);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString(text, sx, sy, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}
