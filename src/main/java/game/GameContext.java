/*
 * Shows the two account balances and a three-row list, with the highlighted row kept in option;
 * mode becomes 1 only while the third row is chosen. The left soft key opens the top-up menu built
 * by reload. Its entries build an SMS text from a prefix and the player's name in upper case, and
 * sendText matches that text back to its entry by prefix before passing it to GameMidlet.confirm
 * with done and error actions. open remembers the calling screen, and close returns to it.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameContext extends BaseScreen2 {
	private static final String[] ROWS = { "Đóng", "Chuyển vào TK Nông trại", "Rút về TK chính" };
	private static final SmsMessage[] SMS = { new SmsMessage("Nạp 10.000 xu", "AVT NAP10 ", "8538"), new SmsMessage("Nạp 30.000 xu", "AVT NAP30 ", "8738") };
	private static GameContext instance;
	public int mode;
	public int option;
	public MenuItem pendingMenu;
	private BaseScreen2 previous;

	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	public GameContext() {
		this.leftCommand = new MenuItem("Nạp tiền", new ReloadAction2(this));
		this.centerCommand = new MenuItem("Chọn", new QuantityAction(this));
		this.rightCommand = new MenuItem("Đóng", new ClosePanelAction(this));
	}

	public final void open() {
		if (GameMain.currentScreen != this) {
			this.previous = GameMain.currentScreen;
		}
		// Each opening starts on row 1 with mode 0.
		this.option = 1;
		this.mode = 0;
		// The message handler is registered before the screen is entered.
		ServerMessageHandler.register();
		this.enter();
	}

	public final void close() {
		GameMain.closeMenu();
		this.pendingMenu = null;
		if (this.previous != null) {
			this.previous.enter();
		} else {
			GameMain.returnToMain();
		}
	}

	// The top-up menu: one SMS per amount, the guide and close.
	public final void reload() {
		Vector v = new Vector();
		for (int i = 0; i < SMS.length; i++) {
			v.addElement(new MenuItem(SMS[i].label, new SendTextAction(this, SMS[i].commandPrefix + GameMidlet.player.name.toUpperCase())));
		}
		v.addElement(new MenuItem("Hướng dẫn", new ShowTextAction(this, "Soạn tin " + SMS[0].commandPrefix + "<tên> gửi " + SMS[0].serviceNumber + " để nạp xu vào tài khoản.")));
		v.addElement(new MenuItem("Đóng", new ClosePanelAction(this)));
		// pendingMenu keeps the first top-up entry until close clears it.
		this.pendingMenu = (MenuItem) v.elementAt(0);
		GameMain.menu.openList(v, 0);
	}

	public final void sendText(String text) {
		// The first entry is the fallback when no prefix matches; if several match, the last one
		// wins.
		SmsMessage message = SMS[0];
		for (int i = 0; i < SMS.length; i++) {
			if (text.startsWith(SMS[i].commandPrefix)) {
				message = SMS[i];
			}
		}
		GameMain.closeMenu();
		GameMidlet.confirm(message.serviceNumber, text, new DepositDoneAction(this), new SmsErrorAction(this, message));
	}

	public final void update() {
	}

	public final void handleInput() {
		if (GameMain.isKeyPressed(2)) {
			// Adding length − 1 before the modulo moves up one row with wrap-around; from row 0
			// this gives (0 + 3 − 1) % 3 = 2.
			this.option = (this.option + ROWS.length - 1) % ROWS.length;
		} else if (GameMain.isKeyPressed(8)) {
			this.option = (this.option + 1) % ROWS.length;
		} else if (GameMain.pointerPressed) {
			for (int i = 0; i < ROWS.length; i++) {
				// The hit boxes use the same positions as paint: y = 80 + 20 × i, 18 pixels high.
				if (GameMain.isPointerIn(10, 80 + i * 20, GameMain.screenWidth - 20, 18)) {
					this.option = i;
				}
			}
		}
		// mode is worked out again every frame from the current row.
		this.mode = this.option == 2 ? 1 : 0;
		super.handleInput();
	}

	public final void paint(Graphics g) {
		g.setColor(0x1E3A5F);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		int cx = GameMain.screenWidth / 2;
		GameMain.font.drawString(g, "Tài khoản", cx, 10, 2);
		GameMain.smallFont.drawString(g, "TK chính: " + GameMain.formatNumber(GameMidlet.player.getMoney()) + "xu", cx, 35, 2);
		GameMain.smallFont.drawString(g, "TK Nông trại: " + GameMain.formatNumber(GameMidlet.player.balances[1]) + "$", cx, 50, 2);
		for (int i = 0; i < ROWS.length; i++) {
			if (i == this.option) {
				g.setColor(0x3F6FA0);
				g.fillRect(10, 80 + i * 20, GameMain.screenWidth - 20, 18);
			}
			GameMain.smallFont.drawString(g, ROWS[i], cx, 83 + i * 20, 2);
		}
		super.paint(g);
	}
}
