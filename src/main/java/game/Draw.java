/*
 * Holds the item catalogue, the frame rectangles and the frame sets, all replaced as one stream is
 * read by load. It also keeps per-id caches of icon and sprite sheet images loaded from resources,
 * plus record-store helpers. Lookups such as getItem, findRecord, getName and getDescription read
 * the arrays that load last published. clearCache drops every table and cache so the next load
 * starts from empty.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The record-store helpers and the item catalogue that the server sends after login (tag -90, see load).
public final class Draw {
	/**
	 * Each entry's position equals its id, because load assigns the loop index as the id; getItem
	 * relies on this to find an item in one step.
	 */
	public static ItemDef[] items = new ItemDef[0];
	public static Vector shopItems = new Vector();
	public static FrameRect[] frames = new FrameRect[0];
	private static Hashtable frameSets = new Hashtable();
	private static Hashtable sheets = new Hashtable();
	private static Hashtable icons = new Hashtable();

	/**
	 * Returns the first record of the named store as a stream, or null when the store does not
	 * exist, the record is empty or any step throws. The store is closed in finally in every case,
	 * which is possible because the bytes are already in memory.
	 */
	public static DataInputStream openRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(store);
		}
	}

	static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes every record store of the suite; each failure is ignored on its own so the remaining
	 * stores are still tried.
	 */
	public static void deleteRecords() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			try {
				RecordStore.deleteRecordStore(names[i]);
			} catch (Exception e) {
			}
		}
	}

	// the catalogue and the images belong to the server that sent them
	public static void clearCache() {
		items = new ItemDef[0];
		shopItems = new Vector();
		frames = new FrameRect[0];
		frameSets.clear();
		sheets.clear();
		icons.clear();
	}

	/**
	 * A missing resource is cached as Boolean.FALSE, so the image is looked up only once per id
	 * and later calls return null straight away.
	 */
	public static Image getIcon(short id) {
		Object icon = icons.get(new Integer(id));
		if (icon == null) {
			try {
				icon = Image.createImage("/icon/" + id + ".png");
			} catch (Exception e) {
				icon = Boolean.FALSE;
			}
			icons.put(new Integer(id), icon);
		}
		return icon instanceof Image ? (Image)icon : null;
	}

	public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
		Image icon = getIcon((short)id);
		if (icon != null) {
			g.drawImage(icon, x, y, anchor);
		}
	}

	public static FrameSet getFrameSet(int id) {
		return (FrameSet)frameSets.get(new Integer(id));
	}

	public static SpriteData getSheet(int id) {
		SpriteData sheet = (SpriteData)sheets.get(new Integer(id));
		if (sheet == null) {
			sheet = new SpriteData();
			try {
				sheet.image = Image.createImage("/sheet/" + id + ".png");
			} catch (Exception e) {
				// When the sheet resource is missing, a blank mutable image of 64 × scale pixels
				// on each side is used and cached instead, so callers always get a sheet with an
				// image.
				sheet.image = Image.createImage(64 * BaseCanvas.scale, 64 * BaseCanvas.scale);
			}
			sheets.put(new Integer(id), sheet);
		}
		return sheet;
	}

	public static ItemDef getItem(int id) {
		// Ids below zero or at or past the catalogue length return null instead of throwing.
		return id >= 0 && id < items.length ? items[id] : null;
	}

	/**
	 * Returns the first record whose catalogue item has the given type; records whose id is not in
	 * the catalogue are skipped.
	 */
	public static Record findRecord(int type, Vector records) {
		for (int i = 0; i < records.size(); i++) {
			Record record = (Record)records.elementAt(i);
			ItemDef item = getItem(record.id);
			if (item != null && item.type == type) {
				return record;
			}
		}
		return null;
	}

	public static Record findEquipment(Vector records, int itemId) {
		for (int i = 0; i < records.size(); i++) {
			Record record = (Record)records.elementAt(i);
			if (record.id == itemId) {
				return record;
			}
		}
		return null;
	}

	public static ItemDef findWornTemplate(Vector records, int type) {
		Record record = findRecord(type, records);
		return record == null ? null : getItem(record.id);
	}

	// pants, shirt and the body parts are always worn: they can only be replaced
	public static boolean isLocked(int type) {
		return type == 10 || type == 20 || type == 30 || type == 40 || type == 50;
	}

	public static String getName(ItemDef item) {
		// When baseIndex is 0 or more, the name comes from the item at that index, so baseIndex
		// has to lie inside items.
		return item.baseIndex >= 0 ? items[item.baseIndex].name : item.name;
	}

	public static String getDescription(ItemDef item) {
		return item.baseIndex >= 0 ? items[item.baseIndex].description : item.description;
	}

	// ITEMS: frames, frame sets, the catalogue (kind 0 = CharacterItemDef, 1 = SpriteItem), then the shop goods
	public static void load(DataInputStream in) throws IOException {
		// The stream order is: the frame count, then four shorts per frame (x, y, width, height).
		frames = new FrameRect[in.readShort()];
		for (int i = 0; i < frames.length; i++) {
			FrameRect rect = frames[i] = new FrameRect();
			rect.x = in.readShort();
			rect.y = in.readShort();
			rect.width = in.readShort();
			rect.height = in.readShort();
		}
		frameSets.clear();
		for (int n = in.readShort(), i = 0; i < n; i++) {
			FrameSet set = new FrameSet();
			short id = in.readShort();
			set.sheetId = in.readShort();
			// The per-set frame count is read as a signed byte, so one set holds at most 127
			// frames.
			int k = in.readByte();
			set.frameIds = new short[k];
			set.offsetX = new byte[k];
			set.offsetY = new byte[k];
			for (int j = 0; j < k; j++) {
				set.frameIds[j] = in.readShort();
				set.offsetX[j] = in.readByte();
				set.offsetY[j] = in.readByte();
			}
			frameSets.put(new Integer(id), set);
		}
		// The catalogue is built in a local array and assigned to items only after every entry has
		// been read, so a read that throws part-way leaves the old catalogue in place.
		ItemDef[] list = new ItemDef[in.readShort()];
		for (int i = 0; i < list.length; i++) {
			// A kind byte of 0 makes a CharacterItemDef and any other value makes a SpriteItem.
			ItemDef item = list[i] = in.readByte() == 0 ? (ItemDef)new CharacterItemDef() : new SpriteItem();
			item.id = (short)i;
			item.name = in.readUTF();
			item.description = in.readUTF();
			// texts keeps the item's own name and description, even when getName and
			// getDescription would take them from a base item.
			item.texts = new String[] { item.name, item.description };
			item.prices[0] = in.readInt();
			item.prices[1] = in.readInt();
			item.category = in.readByte();
			item.type = in.readShort();
			item.baseIndex = in.readShort();
			item.frameSetId = in.readShort();
			item.frameId = in.readShort();
			item.color = in.readInt();
			// The last fields depend on the kind: a sprite item reads one short, and a character
			// item reads a byte and then an int.
			if (item instanceof SpriteItem) {
				((SpriteItem)item).spriteId = in.readShort();
			} else {
				((CharacterItemDef)item).characterType = in.readByte();
				((CharacterItemDef)item).count = in.readInt();
			}
		}
		items = list;
		Vector goods = new Vector();
		for (int n = in.readShort(), i = 0; i < n; i++) {
			ItemData data = new ItemData();
			data.id = in.readShort();
			data.type = in.readShort();
			data.level = in.readByte();
			data.costs[0] = in.readInt();
			data.costs[1] = in.readInt();
			data.count = in.readInt();
			// name and label are set to the same string.
			data.name = data.label = in.readUTF();
			goods.addElement(data);
		}
		shopItems = goods;
	}
}
