/*
 * Screen with no per-frame update; closing clears the static instance and returns to the main
 * screen.
 */
package game;

import game.main.GameMain;

public final class Panel extends BaseScreen2 {
	public static Panel instance;
	public static boolean layoutChanged;

	public final void update() {
	}

	public final void close() {
		instance = null;
		GameMain.returnToMain();
	}
}
