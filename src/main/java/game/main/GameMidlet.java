/*
 * Entry point of the app. The first startApp builds one-server tables from the game.host and
 * game.port properties, creates the player, its stats and the canvas, and starts the canvas loop.
 * Later startApp calls only show the canvas again. destroyApp stops the loop by clearing
 * GameMain.running. The static helpers fetch text over HTTP, hand URLs to the platform and show
 * text in the shared popup.
 */
package game.main;

import game.Action;
import game.Player;
import game.StatusFlags;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	public static Player player;
	public static StatusFlags playerStats;
	public static Vector records;
	public static Object pendingRequest;
	public static int state;
	public static int buildType;
	public static int variant;
	public static int gameId;

	public static String[][] serverNames;
	public static String[][] serverHosts;
	public static int[][] serverPorts;
	public static String[] updateUrls;

	protected final void startApp() {
		if (instance == null) {
			instance = this;
			String host = System.getProperty("game.host");
			String portText = System.getProperty("game.port");
			if (host == null) {
				host = "127.0.0.1";
			}
			int port = portText == null ? 19128 : Integer.parseInt(portText);
			serverNames = new String[][] { { "Thành phố", "Máy chủ 1" } };
			serverHosts = new String[][] { { host } };
			serverPorts = new int[][] { { port } };
			updateUrls = new String[] { "http://" + host + ":" + (port + 1) + "/cities" };
			player = new Player();
			playerStats = new StatusFlags();
			new GameMain();
			Display.getDisplay(this).setCurrent(GameMain.canvas);
			GameMain.canvas.start();
		} else {
			Display.getDisplay(this).setCurrent(GameMain.canvas);
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		GameMain.running = false;
	}

	/**
	 * Returns the whole body as UTF-8 text, or null for any status other than 200 or any
	 * exception; the streams are closed in every case.
	 */
	public static String download(String url) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection)Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
		} catch (Exception e) {
			GameMain.showMessage(url);
		}
	}

	public static void showText(String text) {
		GameMain.showMessage(text);
	}

	// Stand-in for the SMS send (javax.wireless.messaging is not available): nothing is sent or paid,
	// the send is reported as failed so the caller's failure branch runs.
	public static void confirm(String number, String text, Action ok, Action fail) {
		if (fail != null) {
			fail.execute();
		}
	}
}
