/*
 * Shows a column of stat values as a panel over the screen it was opened from. That screen keeps
 * updating and painting beneath a shade. setValues must come before open, because open sizes the
 * panel from the number of values.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.main.GameMain;

public final class StatsScreen extends BaseScreen2 {
	private static StatsScreen instance;
	private BaseScreen2 returnScreen;
	private int[] values;

	public static StatsScreen getInstance() {
		if (instance == null) {
			instance = new StatsScreen();
		}
		return instance;
	}

	public StatsScreen() {
		rightCommand = new MenuItem("Đóng", new FriendPanelCloseAction(this));
	}

	public final void setValues(int[] values) {
		this.values = values;
	}

	public final void open(BaseScreen2 back) {
		returnScreen = back;
		// The panel has one row more than there are values, and each row is the font height plus
		// 4. Header and two margins are added. With 5 values and a 12-pixel font, that is 96 +
		// header + 10.
		Ui.getInstance().setup("Chỉ số", GameMain.screenWidth - 20, (values.length + 1) * (GameMain.font.getHeight() + 4) + Ui.headerHeight + 2 * BaseCanvas.margin, 1);
		enter();
	}

	final void close() {
		returnScreen.enter();
	}

	public final void update() {
		returnScreen.update();
	}

	public final void paint(Graphics g) {
		returnScreen.paintOverlay(g);
		GameMain.paintShade(g);
		Ui bar = Ui.getInstance();
		bar.paint(g);
		int y = bar.y + Ui.headerHeight + BaseCanvas.margin;
		for (int i = 0; i < values.length; i++) {
			// Rows beyond the known labels show only their value.
			String label = i < ResourcePaths.statLabels.length ? ResourcePaths.statLabels[i] : "";
			GameMain.font.drawString(g, label, bar.x + 10, y, 0);
			GameMain.font.drawString(g, GameMain.formatNumber(values[i]), bar.x + bar.width - 10, y, 1);
			y += GameMain.font.getHeight() + 4;
		}
		super.paint(g);
	}
}
