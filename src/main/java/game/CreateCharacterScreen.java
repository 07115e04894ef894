/*
 * Shows a centred panel with one row per choice over the shaded map, and keeps the chosen row
 * index in gender. Keys or taps change that index, and tapping the row that is already chosen runs
 * the centre "Tạo" command. Row positions come from the panel fields that layout computes, so
 * enter runs layout before the base class takes over.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

// The first screen of a new account: choose the character (boy or girl), then "Tạo" sends the choice.
public final class CreateCharacterScreen extends BaseScreen2 {
	/**
	 * Created on first use by getInstance and reused afterwards, so gender keeps its last value
	 * between visits.
	 */
	private static CreateCharacterScreen instance;
	private static final String[] CHOICES = { "Nam", "Nữ" };
	public byte gender;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;

	public static CreateCharacterScreen getInstance() {
		if (instance == null) {
			instance = new CreateCharacterScreen();
		}
		return instance;
	}

	public CreateCharacterScreen() {
		this.centerCommand = new MenuItem("Tạo", new CreateCharacterAction(this));
		this.leftCommand = new MenuItem("Thoát", new LogoutAction(NetClient.getInstance().menu));
	}

	public final void enter() {
		this.layout();
		super.enter();
	}

	public final void layout() {
		this.panelWidth = 140 * BaseCanvas.scale;
		// The height is the title line plus three item heights and four margins; for example a
		// font height of 12, an item height of 20 and a margin of 4 give 12 + 60 + 16 = 88.
		this.panelHeight = GameMain.font.getHeight() + 3 * BaseCanvas.itemHeight + 4 * BaseCanvas.margin;
		this.panelX = GameMain.centerX - this.panelWidth / 2;
		// Centres the panel in the screen height left above the soft keys, not in the full screen.
		this.panelY = (GameMain.screenHeight - BaseCanvas.softKeyHeight) / 2 - this.panelHeight / 2;
	}

	private int rowY(int i) {
		// Rows start below the title and two margins and follow one item height apart, so row 1
		// sits exactly one item height below row 0; paint and handleInput both use this to agree
		// on where each row is.
		return this.panelY + GameMain.font.getHeight() + 2 * BaseCanvas.margin + i * BaseCanvas.itemHeight;
	}

	public final void handleInput() {
		// Keys 2 and 4 choose row 0 and keys 8 and 6 choose row 1; if both groups are pressed in
		// one frame, the first wins.
		if (GameMain.isKeyPressed(2) || GameMain.isKeyPressed(4)) {
			this.gender = 0;
		} else if (GameMain.isKeyPressed(8) || GameMain.isKeyPressed(6)) {
			this.gender = 1;
		}
		if (GameMain.pointerPressed) {
			for (int i = 0; i < CHOICES.length; i++) {
				if (GameMain.isPointerIn(this.panelX, this.rowY(i), this.panelWidth, BaseCanvas.itemHeight)) {
					// Consumes the press so the same tap is not handled again.
					GameMain.pointerPressed = false;
					// A first tap only moves the selection; a second tap on the same row runs
					// "Tạo" with that row already stored in gender.
					if (this.gender == i) {
						this.centerCommand.action.execute();
					}
					this.gender = (byte) i;
				}
			}
		}
		super.handleInput();
	}

	public final void paint(Graphics g) {
		// The map, its foreground and a shade are drawn first so the panel sits on top of a dimmed
		// scene.
		GameMain.map.paint(g);
		GameMain.map.paintForeground(g);
		GameMain.paintShade(g);
		Ui.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		GameMain.font.drawString(g, "Tạo nhân vật", GameMain.centerX, this.panelY + BaseCanvas.margin, 2);
		for (int i = 0; i < CHOICES.length; i++) {
			int y = this.rowY(i);
			if (this.gender == i) {
				Ui.drawPanel(g, this.panelX + BaseCanvas.margin, y, this.panelWidth - 2 * BaseCanvas.margin, BaseCanvas.itemHeight);
			}
			GameMain.font.drawString(g, CHOICES[i], GameMain.centerX, y + (BaseCanvas.itemHeight - GameMain.font.getHeight()) / 2, 2);
		}
		super.paint(g);
	}
}
