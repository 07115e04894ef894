/*
 * Shows a house as a 7 × 7 grid of 24-pixel cells with its furniture drawn on top, together with
 * the house menus. Server replies come in through setHouse, which stores the furniture and the
 * owned items. The house menu in draw and the static helpers, which other action classes call with
 * the Farm instance, send requests through Navigator and then show a waiting indicator. In placing
 * mode, keys or taps move a cell cursor, and startFarm offers to place or take back the chosen
 * owned item at that cell. previous holds the screen that hide returns to.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Farm extends BaseScreen2 {
	public static final int COLS = 7;
	public static final int ROWS = 7;
	private static Farm instance;
	public Object selected;
	public int ownerId;
	public boolean locked;
	public Vector furniture = new Vector();
	public Vector owned = new Vector();
	private int cursorCol = -1;
	private int cursorRow = -1;
	private int posX;
	private int posY;
	private int level;
	private boolean placing;
	private boolean busy;
	private int row = -1;
	private int column = -1;
	private BaseScreen2 previous;
	private final MenuItem menuCommand;
	private final MenuItem leaveCommand;

	public static Farm getInstance() {
		if (instance == null) {
			instance = new Farm();
		}
		return instance;
	}

	public Farm() {
		SpriteBank.load();
		this.menuCommand = new MenuItem("Menu", new DrawAction(this));
		this.leaveCommand = new MenuItem("Ra", new HideAction(this));
	}

	public static void init() {
		SpriteBank.load();
		getInstance().draw();
	}

	public final void prepare(int owner) {
		this.ownerId = owner;
		// The calling screen is remembered only when arriving from another screen, so a refresh
		// while already here does not replace previous with this screen.
		if (GameMain.currentScreen != this) {
			this.previous = GameMain.currentScreen;
			if (GameWorld.mapId >= 0) {
				this.selected = new Integer(GameWorld.mapId);
			}
		}
	}

	// House reply: status 0 = inside (with its furniture), 1 = locked.
	public final void setHouse(byte status, int owner, Vector items, Vector own) {
		GameMain.closeDialog();
		this.ownerId = owner;
		// Status 1 opens the password prompt and leaves the old furniture untouched. Any other
		// status shows the house, and status 2 also sets locked, which switches the lock entry
		// that draw offers.
		if (status == 1) {
			new PasswordPrompt(this).execute();
			return;
		}
		this.locked = status == 2;
		this.furniture = items;
		this.owned = own;
		// Resets placing and the soft keys before the screen is entered or redrawn.
		this.clear();
		if (GameMain.currentScreen != this) {
			this.enter();
		}
	}

	public final boolean isOwn() {
		// Decides whether draw offers the entries that change the house.
		return this.ownerId == GameMidlet.player.id;
	}

	/**
	 * These accessors let the action classes in the package read and set the private cursor and
	 * mode fields.
	 */
	static int getCursorCol(Farm f) { return f.cursorCol; }
	static int getCursorRow(Farm f) { return f.cursorRow; }
	static void setCursorCol(Farm f, int v) { f.cursorCol = v; }
	static void setCursorRow(Farm f, int v) { f.cursorRow = v; }
	static int getPosX(Farm f) { return f.posX; }
	static int getPosY(Farm f) { return f.posY; }
	static void setPosX(Farm f, int v) { f.posX = v; }
	static void setPosY(Farm f, int v) { f.posY = v; }
	static void setLevel(Farm f, int v) { f.level = v; }
	static void setPlacing(Farm f, boolean v) { f.placing = v; }
	static void setBusy(Farm f, boolean v) { f.busy = v; }
	static void setRow(Farm f, int v) { f.row = v; }
	static void setColumn(Farm f, int v) { f.column = v; }

	static void clearSelection(Farm f) {
		GameMain.closeMenu();
		// On the first selection the cursor starts at the centre cell, COLS / 2 = 3 and ROWS / 2 =
		// 3; later it stays where it was left.
		if (f.cursorCol == -1) {
			f.cursorCol = COLS / 2;
			f.cursorRow = ROWS / 2;
		}
	}

	static void resetSelection(Farm f) {
		f.placing = false;
		f.busy = false;
	}

	// Menu after "Đặt": place the item at the cursor or take back what is there.
	static void startFarm(Farm f, int index, String name) {
		// Copies the cursor cell into posX and posY at the moment the menu opens.
		f.posX = f.cursorCol;
		f.posY = f.cursorRow;
		// index is a position in the full owned vector, as passed by the loop in
		// onSecondaryAction.
		ItemData2 item = (ItemData2) f.owned.elementAt(index);
		Vector v = new Vector();
		v.addElement(new NameItem(f, "Đặt", new SendItemAction(f, item, name), item, BaseCanvas.itemHeight, "Đặt", name));
		v.addElement(new NameItem(f, "Cất", new SendItemAction2(f, item, name), item, BaseCanvas.itemHeight, "Cất", name));
		v.addElement(new MenuItem("Hủy", new ResetAction3(f)));
		GameMain.menu.openList(v, 0);
	}

	static void notifySent(Farm f, String name) {
		GameMain.closeMenu();
		resetSelection(f);
		f.clear();
		GameMain.showWaiting();
	}

	static void submitText(Farm f, String text) {
		if (text == null) {
			// A null text means the value comes from the shared input dialog, so it is read before
			// closeDialog.
			text = GameMain.inputDialog.list.getText();
		}
		GameMain.closeDialog();
		Navigator.getInstance().sendPassword(text, 1, 0);
		GameMain.showWaiting();
	}

	static void onPrimaryAction(Farm f) {
		GameMain.closeMenu();
		// When the friends list is not loaded yet, pendingAction 2 is recorded and the list is
		// opened; otherwise Navigator goes back with 1.
		if (FriendListScreen.friends == null) {
			FriendListScreen.pendingAction = 2;
			FriendListScreen.getInstance().open(false);
		} else {
			Navigator.getInstance().goBack(1);
		}
	}

	static void onSecondaryAction(Farm f) {
		Vector v = new Vector();
		for (int i = 0; i < f.owned.size(); i++) {
			ItemData2 item = (ItemData2) f.owned.elementAt(i);
			// Only items with an amount above zero are offered, but each entry keeps i from the
			// full owned vector, so the menu position and index can differ.
			if (item.amount > 0) {
				v.addElement(new NameItem(f, item.label, new FarmStartAction(f, i, item.label), item, BaseCanvas.itemHeight, item.label, "Số lượng: " + item.amount));
			}
		}
		GameMain.closeMenu();
		if (v.size() == 0) {
			GameMain.showMessage("Bạn không có đồ để đặt.");
			return;
		}
		GameMain.menu.openList(v, 0);
	}

	// Takes every piece of furniture back into the chest.
	static void clearFarm(Farm f) {
		GameMain.closeMenu();
		for (int i = 0; i < f.furniture.size(); i++) {
			ItemData2 item = (ItemData2) f.furniture.elementAt(i);
			// Sends one request per piece with its x, y and item id, and shows the waiting
			// indicator once after all of them; furniture itself is not changed here.
			Navigator.getInstance().send(new NetRequest(2, item.x, item.y, 1, item.itemId));
		}
		GameMain.showWaiting();
	}

	static void reset(Farm f) {
		GameMain.closeMenu();
		// clearFarm runs only after the player confirms.
		GameMain.showConfirm("Cất hết đồ trong nhà?", new ClearFarmAction(f));
	}

	// The house menu.
	public final void draw() {
		Vector v = new Vector();
		v.addElement(new ImageItem(this, "Về nhà", new OpenMainAction(this), 0));
		v.addElement(new ImageItem(this, "Thăm nhà bạn", new FarmPrimaryAction(this), 1));
		// Placing, clearing and locking are offered only in the player's own house.
		if (isOwn()) {
			v.addElement(new ImageItem(this, "Đặt đồ", new FarmSecondaryAction(this), 2));
			v.addElement(new ImageItem(this, "Dọn nhà", new ResetFarmAction(this), 3));
			// When the house is locked the entry carries a FarmCallbackAction with an empty
			// string; otherwise it carries StartAction2.
			v.addElement(new ImageItem(this, this.locked ? "Mở khóa" : "Khóa nhà", this.locked ? new FarmCallbackAction(this, "") : new StartAction2(this), 4));
		}
		v.addElement(new ImageItem(this, "Nông trại", new Command(0), 7));
		v.addElement(new ImageItem(this, "Tài khoản", new Command(1), 8));
		v.addElement(new ImageItem(this, "Làm mới", new RefreshAction5(this), 5));
		v.addElement(new ImageItem(this, "Ra ngoài", new ClearSelectionAction(this), 6));
		GameMain.menu.openList(v, 0);
	}

	// Asks for the new password of the house.
	public final void start() {
		GameMain.closeMenu();
		GameMain.inputDialog.show("Mật khẩu mới:", new FarmCallbackAction(this, null), 2);
		// The input dialog is shown first and then made the active dialog, so it receives the
		// input.
		GameMain.activeDialog = GameMain.inputDialog;
	}

	public final void hide() {
		GameMain.closeMenu();
		// Drops the packet handler when leaving the house.
		NetClient.getInstance().packetHandler = null;
		// Returns to the remembered screen unless there is none or it is this screen, in which
		// case the main screen is shown.
		if (this.previous != null && this.previous != this) {
			this.previous.enter();
		} else {
			GameMain.returnToMain();
		}
	}

	public final void clear() {
		this.placing = false;
		this.busy = false;
		// Restores the default soft keys: Menu on the left, Ra on the right and nothing in the
		// centre.
		this.leftCommand = this.menuCommand;
		this.rightCommand = this.leaveCommand;
		this.centerCommand = null;
	}

	public final void refresh() {
		GameMain.closeMenu();
		// Asks again for the house of the same owner; the reply comes back through setHouse.
		Navigator.getInstance().openTarget(new Integer(this.ownerId));
	}

	public final void update() {
	}

	public final void handleInput() {
		if (this.placing) {
			// The branches exclude each other, so only one move happens per frame, and the bounds
			// checks keep the cursor between 0 and 6.
			if (GameMain.isKeyPressed(4) && this.cursorCol > 0) {
				this.cursorCol--;
			} else if (GameMain.isKeyPressed(6) && this.cursorCol < COLS - 1) {
				this.cursorCol++;
			} else if (GameMain.isKeyPressed(2) && this.cursorRow > 0) {
				this.cursorRow--;
			} else if (GameMain.isKeyPressed(8) && this.cursorRow < ROWS - 1) {
				this.cursorRow++;
			} else if (GameMain.pointerPressed && GameMain.isPointerIn(left(), 20, COLS * 24, ROWS * 24)) {
				this.cursorCol = (GameMain.pointerX - left()) / 24;
				this.cursorRow = (GameMain.pointerY - 20) / 24;
			}
			// row and column follow the cursor cell every frame while placing.
			this.row = this.cursorRow;
			this.column = this.cursorCol;
			// The left soft key becomes "Hủy" once, only while it is still the menu command, so a
			// new item is not built every frame.
			if (this.leftCommand == this.menuCommand) {
				this.leftCommand = new MenuItem("Hủy", new ClearAction2(this));
			}
		}
		super.handleInput();
	}

	private static int left() {
		// Centres the 168-pixel grid horizontally; a screen 240 pixels wide gives (240 − 168) / 2
		// = 36.
		return (GameMain.screenWidth - COLS * 24) / 2;
	}

	public final void paint(Graphics g) {
		int x0 = left();
		g.setColor(0x5D4037);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				// Cells whose row plus column is even get the lighter colour, which gives a
				// checkerboard.
				g.setColor((r + c) % 2 == 0 ? 0xD7CCC8 : 0xBCAAA4);
				g.fillRect(x0 + c * 24, 20 + r * 24, 24, 24);
			}
		}
		g.setColor(0xFFFFFF);
		GameMain.smallFont.drawString(g, isOwn() ? "Nhà của bạn" : "Nhà", GameMain.screenWidth / 2, 4, 2);
		for (int i = 0; i < this.furniture.size(); i++) {
			ItemData2 item = (ItemData2) this.furniture.elementAt(i);
			// Furniture x and y are added as pixel offsets from the grid origin, not as cell
			// indices, and the extra 12 moves the drawing point by half a cell.
			Inventory.drawItem(g, item.iconId, item.label, x0 + item.x + 12, 20 + item.y + 12);
		}
		if (this.placing) {
			g.setColor(0xFF0000);
			g.drawRect(x0 + this.cursorCol * 24, 20 + this.cursorRow * 24, 23, 23);
		}
		super.paint(g);
	}

	/**
	 * op 0 visits the farm of the current house owner through Context; any other value opens the
	 * account screen.
	 */
	static final class Command implements Action {
		private final int op;

		Command(int op) {
			this.op = op;
		}

		public final void execute() {
			if (this.op == 0) {
				Context.getInstance().visit(getInstance().ownerId);
			} else {
				GameContext.getInstance().open();
			}
		}
	}
}
