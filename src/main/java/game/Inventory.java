/*
 * Static farm catalogue: item templates, products, animal records, goods and the buildings derived
 * from goods, plus images fetched on demand. loadTemplates and setRegions each decrement status
 * and close the open dialog. getImage returns a cached image or asks FarmPacketSender for it, and
 * storeData later puts the decoded image into the cache.
 */
package game;

import game.main.GameMain;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Inventory {
	public static int status;
	public static ItemTemplate[] items = new ItemTemplate[0];
	public static ItemData[] products = new ItemData[0];
	public static Vector animals = new Vector();
	public static Vector goods = new Vector();
	public static Vector buildings = new Vector();
	public static short[] entryYs = new short[0];
	public static int entryA;
	public static int entryB;
	private static ImageRegion[] regions = new ImageRegion[0];
	private static Hashtable images = new Hashtable();
	private static Hashtable requested = new Hashtable();

	public static boolean loaded;

	public static void loadTemplates(short count, ItemTemplate[] seeds, ItemData[] productList, Vector animalTypes, Vector goodsList) {
		items = seeds;
		products = productList;
		animals = animalTypes;
		// Runs after items and animals are assigned, because productName reads items for ids under
		// 50 and animal records otherwise.
		for (int i = 0; i < productList.length; i++) {
			productList[i].label = productName(productList[i].id);
		}
		goods = goodsList;
		buildings.removeAllElements();
		for (int i = 0; i < goodsList.size(); i++) {
			SlotEntry entry = (SlotEntry) goodsList.elementAt(i);
			Building b = new Building();
			b.id = entry.id;
			b.name = entry.name;
			// Extended entries get a suffix on the title while the name stays plain.
			b.title = entry.extended ? entry.name + " (dùng cho ô đất)" : entry.name;
			b.cost = entry.cost;
			b.imageId = entry.itemId;
			buildings.addElement(b);
		}
		loaded = true;
		status--;
		GameMain.closeDialog();
	}

	public static String productName(int id) {
		// Ids below 50 index the template array, with an empty name when out of range; higher ids
		// take the title of the animal record of that kind, or empty when none matches.
		if (id < 50) {
			return id < items.length ? items[id].name : "";
		}
		RecordData r = getRecord(id);
		return r == null ? "" : r.title;
	}

	public static ItemData getProduct(int id) {
		for (int i = 0; i < products.length; i++) {
			if (products[i].id == id) {
				return products[i];
			}
		}
		return null;
	}

	public static void setRegions(ImageRegion[] list) {
		regions = list;
		status--;
		GameMain.closeDialog();
	}

	public static void storeData(short id, short part, byte[] png) {
		// Data that fails to decode leaves no image for the id, and the dialog is closed either
		// way.
		try {
			images.put(new Integer(id), Image.createImage(png, 0, png.length));
		} catch (Exception e) {
		}
		GameMain.closeDialog();
	}

	public static void setEntries(byte n, short[] ys, int a, int b) {
		entryYs = ys;
		entryA = a;
		entryB = b;
	}

	public static ImageRegion getRegion(int id) {
		return id >= 0 && id < regions.length ? regions[id] : null;
	}

	public static Image getImage(short id) {
		Integer key = new Integer(id);
		Image image = (Image) images.get(key);
		// Each missing non-negative id is requested at most once, since requested is never cleared
		// here; calls return null until storeData fills the cache.
		if (image == null && requested.get(key) == null && id >= 0) {
			requested.put(key, key);
			FarmPacketSender.getInstance().requestFarmAction(id);
		}
		return image;
	}

	public static RecordData getRecord(int kind) {
		for (int i = 0; i < animals.size(); i++) {
			RecordData r = (RecordData) animals.elementAt(i);
			if (r.kind == kind) {
				return r;
			}
		}
		return null;
	}

	// The seed type drawn for a product; animal products get a plain stand-in with their name.
	public static ItemTemplate getIcon(int id) {
		// Ids outside the template array get a fresh template on each call, carrying only the
		// product name.
		if (id >= 0 && id < items.length) {
			return items[id];
		}
		ItemTemplate other = new ItemTemplate();
		other.name = productName(id);
		return other;
	}

	public static Building getBuilding(int id) {
		for (int i = 0; i < buildings.size(); i++) {
			Building b = (Building) buildings.elementAt(i);
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	public static void drawItem(Graphics g, int iconId, String name, int x, int y) {
		// Falls back to a box with the name's first letter when the id is negative or its icon is
		// not loaded.
		if (iconId >= 0 && Draw.getIcon((short) iconId) != null) {
			Draw.drawIcon(g, iconId, x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			drawBox(g, name, 0x996633, x, y);
		}
	}

	public static void drawBox(Graphics g, String name, int color, int x, int y) {
		g.setColor(color);
		// The box is 18 by 18 centred on x and y; the outline uses 17 because drawRect covers one
		// pixel past its width.
		g.fillRect(x - 9, y - 9, 18, 18);
		g.setColor(0xFFFFFF);
		g.drawRect(x - 9, y - 9, 17, 17);
		if (name != null && name.length() > 0) {
			GameMain.smallFont.drawString(g, name.substring(0, 1).toUpperCase(), x, y - 5, 2);
		}
	}
}
