/*
 * Farm screen that holds the current farm in static lists: plots as BuffSlot, animals as Sprite2,
 * and owned seeds, items, products and buildings as ItemData. It draws the plots in a 4-column
 * grid above an animal pen. visit sends the farm requests through FarmPacketSender, and replies
 * arrive as calls such as setLists, setTeam, setCoordinates, updateSlot and updateBuff, which
 * update the lists and money balances. Menu and panel choices built here lead through small Action
 * objects back to run, selectItem and actOnPlot, which send the requests. update counts plot
 * growth down by the clock each second.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Context extends BaseScreen2 {
	public static final int COLUMNS = 4;
	public static final int PEN_W = 150;
	public static final int PEN_H = 40;
	private static Context instance;
	public static Vector actors = new Vector();
	public static Vector plots = new Vector();
	public static Vector items = new Vector();
	public static Vector seeds = new Vector();
	public static Vector products = new Vector();
	public static Vector buildings = new Vector();
	public static Vector[] laneSlots = new Vector[] { new Vector(), new Vector() };
	public static int selectedId;
	public static int visitorId;
	public static short selectedSeed = -1;
	public static Image iconImage;
	private static Hashtable flashes = new Hashtable();
	public byte map;
	private long lastSecond;

	public static Context getInstance() {
		if (instance == null) {
			instance = new Context();
		}
		return instance;
	}

	public Context() {
		// Index -1 stands for the plot under the cursor, as selectItem handles it.
		this.leftCommand = new MenuItem("Menu", new Command(this, 0));
		this.rightCommand = new MenuItem("Về", new Command(this, 8));
		this.centerCommand = new MenuItem("Chọn", new IndexedAction(this, -1));
	}

	// Opens the farm of a player (own farm when ownerId is the player's id).
	public final void visit(int ownerId) {
		ServerMessageHandler.register();
		visitorId = GameMidlet.player.id;
		selectedId = ownerId;
		// Without loaded inventory data the farm info and data are requested first; otherwise only
		// a waiting message is shown.
		if (!Inventory.loaded) {
			Inventory.status = 2;
			FarmPacketSender.getInstance().requestFarmInfo();
			FarmPacketSender.getInstance().requestFarmData();
		} else {
			GameMain.showWaiting("Đang lấy dữ liệu nông trại...");
		}
		FarmPacketSender.getInstance().requestFarmStatus();
		// On these maps the lists count as loaded, so the plots are requested at once.
		if (GameWorld.mapId == 24 || GameWorld.mapId == 53 || GameWorld.mapId == 25) {
			onListsLoaded();
		}
	}

	/**
	 * Replaces the four owned lists and fills each entry's label from the inventory, and products
	 * also take their prices. A seed id beyond the seed table gets an empty label.
	 */
	public static void setLists(Vector productList, Vector seedList, Vector itemList, Vector buildingList) {
		products = productList;
		for (int i = 0; i < products.size(); i++) {
			ItemData p = (ItemData) products.elementAt(i);
			ItemData price = Inventory.getProduct(p.id);
			p.label = Inventory.productName(p.id);
			if (price != null) {
				p.costs = price.costs;
			}
		}
		seeds = seedList;
		for (int i = 0; i < seeds.size(); i++) {
			ItemData s = (ItemData) seeds.elementAt(i);
			s.label = s.id < Inventory.items.length ? Inventory.items[s.id].name : "";
		}
		items = itemList;
		for (int i = 0; i < items.size(); i++) {
			ItemData it = (ItemData) items.elementAt(i);
			SlotEntry e = findEntry(it.id);
			it.label = e == null ? "" : e.name;
		}
		buildings = buildingList;
		for (int i = 0; i < buildings.size(); i++) {
			ItemData d = (ItemData) buildings.elementAt(i);
			Building b = Inventory.getBuilding(d.id);
			d.label = b == null ? "" : b.name;
		}
	}

	public static void onListsLoaded() {
		FarmPacketSender.getInstance().requestPlotAction(selectedId);
	}

	public final void setTeam(int ownerId, Vector plotList, Vector animals, byte map, byte mode) {
		selectedId = ownerId;
		plots = plotList;
		actors = animals;
		this.map = map;
		this.mode = mode;
		GameWorld.mapId = map;
		// The cursor is kept while it still points at a plot, so a refreshed farm does not move
		// the selection.
		if (this.cursor >= plots.size()) {
			this.cursor = 0;
		}
		this.lastSecond = System.currentTimeMillis();
		// a farm pushed while it is shown (or its panel is open) stays where the player is
		if (GameMain.currentScreen != this && GameMain.currentScreen != FriendPanel.getInstance()) {
			GameMain.closeDialog();
			this.cursor = 0;
			this.enter();
		}
	}

	public final boolean isOwn() {
		return selectedId == GameMidlet.player.id;
	}

	/**
	 * Spreads animals over the pen by index: index 3 gives 10 + 69 % 130 = 79, and index 6 gives
	 * 10 + 138 % 130 = 18.
	 */
	public static int penX(int index) {
		return 10 + index * 23 % (PEN_W - 20);
	}

	/**
	 * Example: index 3 gives 10 + 39 % 30 = 19.
	 */
	public static int penY(int index) {
		return 10 + index * 13 % (PEN_H - 10);
	}

	public static Sprite2 getActor(int index) {
		return (Sprite2) actors.elementAt(index);
	}

	public static SlotEntry findEntry(short id) {
		for (int i = 0; i < Inventory.goods.size(); i++) {
			SlotEntry e = (SlotEntry) Inventory.goods.elementAt(i);
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	public static ItemDef getItemDef(short id) {
		SlotEntry e = findEntry(id);
		// Falls back to the raw id when no goods entry matches it.
		return Draw.getItem(e == null ? id : e.itemId);
	}

	public static Vector getProducts() {
		return products;
	}

	/**
	 * Stores a frame 20 ahead, keyed by the slot or by the unit when slot is null; flashing
	 * compares it with the frame count while painting.
	 */
	public static void onValueChanged(int oldValue, int newValue, BuffSlot slot, Sprite2 unit) {
		if (oldValue != newValue) {
			flashes.put(slot != null ? slot : unit, new Integer(GameMain.frameCount + 20));
		}
	}

	public static void refresh() {
		FarmPacketSender.getInstance().requestFarmStatus();
		FarmPacketSender.getInstance().requestPlotAction(selectedId);
	}

	/**
	 * Adds one unit of a product to storage, first creating the entry with its name and prices
	 * when the farm has none.
	 */
	public static void spawn(short kind, int row) {
		ItemData p = ItemData.find(products, kind);
		if (p == null) {
			p = new ItemData();
			p.id = kind;
			p.label = Inventory.productName(kind);
			ItemData price = Inventory.getProduct(kind);
			if (price != null) {
				p.costs = price.costs;
			}
			products.addElement(p);
		}
		p.count++;
	}

	// The plot under the cursor (index -1) or the shop's seed at index.
	static void selectItem(Context ctx, int index, int tab) {
		if (index >= 0) {
			// The first press only turns on select mode; the second reads the quantity and offers
			// buy and sell prices for that many.
			if (!FriendPanel.isSelectMode()) {
				FriendPanel.markSelectMode();
				return;
			}
			ItemTemplate seed = Inventory.items[index];
			int qty = FriendPanel.getQuantity();
			FriendPanel.selectMode = false;
			if (qty > 0) {
				// Example: prices 10 and 2 with a quantity of 3 show 30 and 6.
				GameMain.showPrompt(seed.prices[0] * qty, seed.prices[1] * qty, new BuyItemAction(ctx, seed.type, qty, seed.prices[0]), new SellItemAction3(ctx, seed.type, qty, seed.prices[1]), null);
			}
			return;
		}
		ctx.actOnPlot();
	}

	/**
	 * Same two-press flow as selectItem, for buildings; an unknown id or a zero quantity offers
	 * nothing.
	 */
	static void selectBuilding(Context ctx, int id, int tab) {
		Building b = Inventory.getBuilding(id);
		if (!FriendPanel.isSelectMode()) {
			FriendPanel.markSelectMode();
			return;
		}
		int qty = FriendPanel.getQuantity();
		FriendPanel.selectMode = false;
		if (b != null && qty > 0) {
			GameMain.showPrompt(b.cost * qty, b.altCost * qty, new BuyItemAction(ctx, id, qty, b.cost), new SellItemAction3(ctx, id, qty, b.altCost), null);
		}
	}

	static void sellProduct(Context ctx, short id) {
		ItemData p = ItemData.find(products, id);
		if (p != null && p.count > 0) {
			// The price shown is the first cost times the whole count, for example 5 units at 12
			// give 60.
			GameMain.showConfirm("Bán " + p.count + " " + p.label + " được " + GameMain.formatNumber(p.costs[0] * p.count) + "$ ?", new ItemDiscardAction(ctx, id));
		}
	}

	static void assign(Context ctx, int id) {
		Building b = Inventory.getBuilding(id);
		ItemData owned = ItemData.find(buildings, id);
		GameMain.closeMenu();
		if (b != null && owned != null) {
			GameMain.showMessage(b.title + ": " + owned.count);
		}
	}

	public final void selectItem(RecordData animal) {
		GameMain.showPrompt(animal.slots[0], animal.slots[1], new ItemUseAction2(this, animal), new UseItemAction2(this, animal), null);
	}

	public final void useItem(ItemData item) {
		ProductPicker.selectedId = item.id;
		GameMain.closeMenu();
		FriendPanel.getInstance().rightCommand.action.execute();
		GameMain.showMessage("Chọn ô đất để dùng " + item.label);
	}

	private BuffSlot currentPlot() {
		return this.cursor >= 0 && this.cursor < plots.size() ? (BuffSlot) plots.elementAt(this.cursor) : null;
	}

	private void actOnPlot() {
		BuffSlot plot = currentPlot();
		if (plot == null) {
			return;
		}
		FarmPacketSender sender = FarmPacketSender.getInstance();
		// On an empty plot only the owner plants, using the selected seed or, when none is left,
		// opening the seed list.
		if (plot.type == -1) {
			ItemData seed = ItemData.find(seeds, selectedSeed);
			if (!isOwn()) {
				return;
			}
			if (seed == null || seed.count <= 0) {
				openList(seeds, 1);
				return;
			}
			sender.sendIntTriple(selectedId, this.cursor, seed.id);
		} else if (plot.ticks <= 0) {
			sender.sendIntPair(selectedId, this.cursor);
		} else if (ProductPicker.selectedId != -1 && ItemData.find(items, ProductPicker.selectedId) != null) {
			sender.sendIntShortTriple(selectedId, this.cursor, ProductPicker.selectedId);
		} else if (isOwn()) {
			Vector v = new Vector();
			v.addElement(new MenuItem("Dùng vật phẩm", new Command(this, 4)));
			v.addElement(new MenuItem("Nhổ bỏ", new ByteCommand(this, (byte) this.cursor)));
			GameMain.menu.openList(v, 0);
		}
	}

	// Seeds (kind 1) or farm items (kind 2) to pick for the plots.
	private void openList(Vector list, int kind) {
		Vector v = new Vector();
		for (int i = 0; i < list.size(); i++) {
			ItemData d = (ItemData) list.elementAt(i);
			// Only entries with a count above 0 are listed, and an empty result shows a message
			// instead of a menu.
			if (d.count > 0) {
				v.addElement(new MenuItem(d.label + " (" + d.count + ")", new SetSelectionAction(this, (byte) kind, d)));
			}
		}
		if (v.size() == 0) {
			GameMain.showMessage(kind == 1 ? "Bạn chưa có hạt giống. Hãy vào cửa hàng." : "Bạn chưa có vật phẩm.");
			return;
		}
		GameMain.menu.openList(v, 0);
	}

	final void run(int op) {
		GameMain.closeMenu();
		// Ops 0-7 come from the Command objects built here, and any other op, such as 8 from the
		// right soft key, leaves the farm.
		switch (op) {
		case 0:
			openMenu();
			break;
		case 1:
			openShop();
			break;
		case 2:
			openStorage();
			break;
		case 3:
			openList(seeds, 1);
			break;
		case 4:
			openList(items, 2);
			break;
		case 5:
			openAnimals();
			break;
		case 6:
			GameContext.getInstance().open();
			break;
		case 7:
			FarmPacketSender.getInstance().requestItemInfo(selectedId);
			break;
		default:
			leave();
		}
	}

	public static void wander(Sprite2 unit) {
		// Picks a random spot in the pen, with x from 6 to 143 and y from 10 to 39.
		unit.applyPlan(new Point(6 + Random.nextInt(PEN_W - 12), 10 + Random.nextInt(PEN_H - 10), 0));
	}

	private void openMenu() {
		Vector v = new Vector();
		// Visitors see only the info and refresh entries. The owner also gets shop, storage,
		// seeds, animals, account, and one entry per owned building.
		if (isOwn()) {
			v.addElement(new MenuItem("Cửa hàng", new Command(this, 1)));
			v.addElement(new MenuItem("Kho", new Command(this, 2)));
			v.addElement(new MenuItem("Hạt giống", new Command(this, 3)));
			v.addElement(new MenuItem("Vật nuôi", new Command(this, 5)));
			v.addElement(new MenuItem("Tài khoản", new Command(this, 6)));
			for (int i = 0; i < buildings.size(); i++) {
				ItemData owned = (ItemData) buildings.elementAt(i);
				Building b = Inventory.getBuilding(owned.id);
				if (b != null) {
					v.addElement(new ChatButton(this, b.name, new AssignAction(this, b), b));
				}
			}
		}
		v.addElement(new MenuItem("Thông tin", new Command(this, 7)));
		v.addElement(new MenuItem("Làm mới", new RefreshAction3(this)));
		GameMain.menu.openList(v, 0);
	}

	private void openShop() {
		Vector shop = new Vector();
		for (int i = 0; i < Inventory.items.length; i++) {
			shop.addElement(new FarmSlotItem(this, Inventory.items[i].name, new IndexedAction(this, i), i));
		}
		for (int i = 0; i < Inventory.animals.size(); i++) {
			RecordData r = (RecordData) Inventory.animals.elementAt(i);
			shop.addElement(new ItemButton(this, r.title, new ItemAction(this, r), r, i));
		}
		Vector goods = new Vector();
		for (int i = 0; i < Inventory.buildings.size(); i++) {
			Building b = (Building) Inventory.buildings.elementAt(i);
			goods.addElement(new HouseButton(this, b.name, new TownAction(this, b), b, i));
		}
		openPanel(new String[] { "Cửa hàng", "Vật phẩm" }, new Vector[] { shop, goods });
	}

	private void openStorage() {
		Vector sell = new Vector();
		Vector bag = new Vector();
		for (int i = 0; i < products.size(); i++) {
			ItemData p = (ItemData) products.elementAt(i);
			sell.addElement(new ProductButton(this, p.label, new SellAction(this, p), p, i));
			bag.addElement(new ProductSlotButton(this, p.label, new SellAction(this, p), i));
		}
		for (int i = 0; i < items.size(); i++) {
			ItemData it = (ItemData) items.elementAt(i);
			bag.addElement(getItemDef(it.id) != null ? new ItemSlotButton(this, it.label, new ItemAction2(this, it), i) : new MenuItem(it.label, new ItemAction2(this, it)));
		}
		for (int i = 0; i < buildings.size(); i++) {
			ItemData d = (ItemData) buildings.elementAt(i);
			Building b = Inventory.getBuilding(d.id);
			if (b != null) {
				bag.addElement(new FarmItemCell(this, b.name, new AssignAction(this, b), b, products.size() + i, d));
			}
		}
		openPanel(new String[] { "Nông sản", "Túi đồ" }, new Vector[] { sell, bag });
	}

	private void openPanel(String[] labels, Vector[] tabs) {
		GameMain.closeMenu();
		FriendPanel panel = FriendPanel.getInstance();
		panel.open(labels, tabs, null);
		panel.enter();
	}

	private void openAnimals() {
		Vector v = new Vector();
		for (int i = 0; i < actors.size(); i++) {
			Sprite2 a = getActor(i);
			RecordData r = Inventory.getRecord(a.typeId);
			v.addElement(new MenuItem((r == null ? "?" : r.title) + (a.enabled ? "" : " (đói)"), new ObjectCommand(this, a)));
		}
		if (v.size() == 0) {
			GameMain.showMessage("Chưa có vật nuôi.");
			return;
		}
		GameMain.menu.openList(v, 0);
	}

	private void leave() {
		GameMain.closeMenu();
		NetClient.getInstance().packetHandler = null;
		FriendScreen.requestExit();
	}

	public final void applyEntry(ItemData entry, int money, byte state) {
		GameMain.closeDialog();
		// State 0 means the purchase failed; state 1 sets the main money, and any other state sets
		// the balance at index 2.
		if (state == 0) {
			GameMain.showMessage("Không mua được.");
			return;
		}
		if (state == 1) {
			GameMidlet.player.setMoney(money);
		} else {
			GameMidlet.player.balances[2] = money;
		}
		if (entry.count > 0) {
			SlotEntry goods = findEntry(entry.id);
			// The bought entry goes to seeds when its id is below 50, to items when its goods
			// entry is extended, and to buildings otherwise. A new entry gets its label by running
			// setLists again.
			Vector list = entry.id < 50 ? seeds : goods != null && goods.extended ? items : buildings;
			ItemData owned = ItemData.find(list, entry.id);
			if (owned == null) {
				owned = new ItemData();
				owned.id = entry.id;
				list.addElement(owned);
				setLists(products, seeds, items, buildings);
			}
			owned.count += entry.count;
			GameMain.showMessage("Đã mua " + entry.count + " " + owned.label);
		} else {
			// A zero count is reported with the record title for the id.
			RecordData r = Inventory.getRecord(entry.id);
			GameMain.showMessage("Đã mua " + (r == null ? "" : r.title));
		}
	}

	public final void onReset() {
		FarmPacketSender.getInstance().requestPlotAction(selectedId);
	}

	public final void refreshActors() {
		for (int i = 0; i < actors.size(); i++) {
			getActor(i).index = i;
		}
	}

	public final void refreshItem(int index) {
		flashes.put(plots.elementAt(index), new Integer(GameMain.frameCount + 20));
	}

	public final void showTypedMessage(byte type, String text) {
		GameMain.closeDialog();
		GameMain.showMessage(text);
	}

	// Harvest reply: the plot and the amount put in storage.
	public final void updateSlot(byte index, short amount) {
		BuffSlot plot = (BuffSlot) plots.elementAt(index);
		if (amount > 0) {
			short kind = plot.type;
			// Each unit goes through spawn, so a harvest of 3 adds 3 to the product count.
			for (int i = 0; i < amount; i++) {
				spawn(kind, 0);
			}
			GameMain.showMessage("Thu hoạch được " + amount + " " + Inventory.productName(kind));
		}
		// The plot is emptied whatever the amount.
		plot.type = -1;
		plot.ticks = 0;
		plot.capacity = 0;
	}

	// Plot cleared (73): the plot index and the farm account.
	public final void setEntryValue(byte index, int money) {
		if (index >= 0 && index < plots.size()) {
			((BuffSlot) plots.elementAt(index)).type = -1;
		}
		GameMidlet.player.balances[1] = money;
	}

	// Animal cared for (74): it is fed, and what it produced goes to storage.
	public final void setAvailable(byte index, short amount) {
		if (index < 0 || index >= actors.size()) {
			return;
		}
		Sprite2 animal = getActor(index);
		animal.enabled = true;
		for (int i = 0; i < amount; i++) {
			spawn(animal.typeId, 0);
		}
		if (amount > 0) {
			GameMain.showMessage("Thu được " + amount + " " + Inventory.productName(animal.typeId));
		}
	}

	// Planted (64): the plot and the seed.
	public final void setCoordinates(int index, int seedType) {
		ItemData seed = ItemData.find(seeds, seedType);
		// One seed is used up; when none are left, the seed is removed from the list and the
		// selection cleared.
		if (seed != null && --seed.count <= 0) {
			seeds.removeElement(seed);
			selectedSeed = -1;
		}
		BuffSlot plot = (BuffSlot) plots.elementAt(index);
		plot.type = (byte) seedType;
		// duration holds minutes and ticks holds seconds, so 2 growing hours give 120 and 7200.
		plot.duration = (short) (Inventory.items[seedType].growHours * 60);
		plot.ticks = plot.duration * 60;
	}

	public final void showMessage(String text) {
		GameMain.closeDialog();
		GameMain.showMessage(text);
	}

	// Sold (63): the farm account, the count left and the product.
	public final void updateBuff(int money, int left, short id) {
		GameMidlet.player.balances[1] = money;
		ItemData p = ItemData.find(products, id);
		if (p != null) {
			p.count = left;
			if (left <= 0) {
				products.removeElement(p);
			}
		}
		GameMain.showMessage("TK Nông trại: " + GameMain.formatNumber(money) + "$");
	}

	public final void showOffer(int ownerId, int money, byte index, String text) {
		GameMidlet.player.balances[1] = money;
		GameMain.showMessage(text);
	}

	public final void update() {
		long now = System.currentTimeMillis();
		// Only whole seconds are taken off, and lastSecond moves by the same amount so leftover
		// milliseconds carry over; 2500 ms gives 2 seconds and keeps 500 ms.
		if (now - this.lastSecond >= 1000L) {
			int seconds = (int) ((now - this.lastSecond) / 1000L);
			this.lastSecond += seconds * 1000L;
			for (int i = 0; i < plots.size(); i++) {
				BuffSlot p = (BuffSlot) plots.elementAt(i);
				if (p.type != -1 && p.ticks > 0) {
					p.ticks -= seconds;
				}
			}
		}
		for (int i = 0; i < actors.size(); i++) {
			getActor(i).update();
		}
	}

	public final void handleInput() {
		int n = plots.size();
		// The cursor moves in the 4-column grid, and up or down moves a whole row only when the
		// target plot exists.
		if (GameMain.isKeyPressed(4) && this.cursor > 0) {
			this.cursor--;
		} else if (GameMain.isKeyPressed(6) && this.cursor < n - 1) {
			this.cursor++;
		} else if (GameMain.isKeyPressed(2) && this.cursor >= COLUMNS) {
			this.cursor -= COLUMNS;
		} else if (GameMain.isKeyPressed(8) && this.cursor + COLUMNS < n) {
			this.cursor += COLUMNS;
		} else if (GameMain.pointerPressed) {
			for (int i = 0; i < n; i++) {
				if (GameMain.isPointerIn(plotX(i), plotY(i), 36, 26)) {
					// A tap on the selected plot acts on it, and a tap on another plot only
					// selects it.
					if (this.cursor == i) {
						actOnPlot();
					}
					this.cursor = i;
				}
			}
		}
		super.handleInput();
	}

	private static int plotX(int i) {
		// Centers 4 columns of 40 pixels; on a 240 pixel wide screen plot 5 sits at (240 - 160) /
		// 2 + 40 + 2 = 82.
		return (GameMain.screenWidth - COLUMNS * 40) / 2 + i % COLUMNS * 40 + 2;
	}

	private static int plotY(int i) {
		return 34 + i / COLUMNS * 30;
	}

	private static boolean flashing(Object o) {
		Integer until = (Integer) flashes.get(o);
		return until != null && until.intValue() > GameMain.frameCount;
	}

	public final void paint(Graphics g) {
		g.setColor(0x7CB342);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		g.setColor(0xFFFFFF);
		GameMain.smallFont.drawString(g, isOwn() ? "Nông trại của bạn" : "Nông trại", GameMain.screenWidth / 2, 4, 2);
		GameMain.smallFont.drawString(g, "TK Nông trại: " + GameMain.formatNumber(GameMidlet.player.balances[1]) + "$", GameMain.screenWidth / 2, 17, 2);
		for (int i = 0; i < plots.size(); i++) {
			BuffSlot p = (BuffSlot) plots.elementAt(i);
			int x = plotX(i);
			int y = plotY(i);
			g.setColor(p.type == -1 ? 0x8D6E63 : 0x6D4C41);
			g.fillRect(x, y, 36, 26);
			if (p.type != -1 && p.type < Inventory.items.length) {
				ItemTemplate seed = Inventory.items[p.type];
				int total = seed.growHours * 3600;
				// Stage 0 to 6 is the elapsed share of growth in sevenths, and a ripe plot shows
				// stage 7; for a 1 hour seed with 1800 ticks left, 1800 * 7 / 3600 = 3.
				int stage = p.ticks <= 0 ? 7 : total <= 0 ? 0 : Math.min(6, (total - p.ticks) * 7 / total);
				seed.draw(g, stage, x + 18, y + 13, 3);
			}
			// The yellow cursor frame wins over the white flash.
			g.setColor(i == this.cursor ? 0xFFEB3B : flashing(p) ? 0xFFFFFF : 0x4E342E);
			g.drawRect(x, y, 35, 25);
		}
		BuffSlot p = currentPlot();
		String line = null;
		if (p != null && p.type != -1 && p.type < Inventory.items.length) {
			// Remaining time in hours and minutes; 5000 ticks show 1 giờ 23 phút.
			line = Inventory.items[p.type].name + (p.ticks <= 0 ? ": thu hoạch được" : ": còn " + p.ticks / 3600 + " giờ " + p.ticks / 60 % 60 + " phút");
		} else if (p != null) {
			ItemData seed = ItemData.find(seeds, selectedSeed);
			line = seed == null ? "Đất trống" : "Gieo: " + seed.label + " (" + seed.count + ")";
		}
		// The text line sits below the last plot row, found from the plot count rounded up to a
		// full row; 6 plots round to 8, giving 34 + 60 + 4 = 98.
		int penTop = plotY((plots.size() + COLUMNS - 1) / COLUMNS * COLUMNS) + 4;
		if (line != null) {
			g.setColor(0xFFFFFF);
			GameMain.smallFont.drawString(g, line, GameMain.screenWidth / 2, penTop, 2);
		}
		int penX = (GameMain.screenWidth - PEN_W) / 2;
		penTop += 16;
		g.setColor(0xAED581);
		g.fillRect(penX, penTop, PEN_W, PEN_H);
		// Animals paint in pen coordinates, and the translate is undone before the soft keys are
		// drawn.
		g.translate(penX, penTop);
		for (int i = 0; i < actors.size(); i++) {
			getActor(i).paint(g);
		}
		g.translate(-penX, -penTop);
		super.paint(g);
	}

	/**
	 * Routes a menu choice to run with its fixed op number.
	 */
	static final class Command implements Action {
		private final Context owner;
		private final int op;

		Command(Context owner, int op) {
			this.owner = owner;
			this.op = op;
		}

		public final void execute() {
			this.owner.run(this.op);
		}
	}
}
