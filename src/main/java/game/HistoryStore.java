/*
 * Single holder of pending lines; show joins them with newlines into one message and then drops
 * them, so each batch is shown once and null means nothing to show.
 */
package game;

import game.main.GameMain;

import java.util.Vector;

public final class HistoryStore {
	private static HistoryStore instance;
	public Vector lines;

	public static HistoryStore getInstance() {
		return instance == null ? (instance = new HistoryStore()) : instance;
	}

	public final void show() {
		if (this.lines != null) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < this.lines.size(); ++i) {
				text.append(this.lines.elementAt(i)).append('\n');
			}
			this.lines = null;
			GameMain.showMessage(text.toString());
		}
	}
}
