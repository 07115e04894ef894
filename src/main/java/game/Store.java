/*
 * Keeps keys and data blocks in two parallel vectors, where entry i of one matches entry i of the
 * other. Put appends to both and makes the new block current.
 */
package game;

import java.util.Vector;

// Cache of data blocks fetched from the server by key; cleared at logout.
public final class Store {
	public static Store instance = new Store();
	private final Vector keys = new Vector();
	private final Vector items = new Vector();
	public byte[] current;
	public int state;
	public int index;

	/**
	 * Returns -1 for an absent key; because put accepts duplicates, the first match is the one
	 * returned.
	 */
	public final int find(String key) {
		return this.keys.indexOf(key);
	}

	public final void put(String key, byte[] data) {
		this.keys.addElement(key);
		this.items.addElement(data);
		this.load(data);
	}

	public final void load(byte[] data) {
		this.current = data;
		// State 2 marks that a block is loaded; clear sets it back to 0.
		this.state = 2;
	}

	public final void clear() {
		this.keys.removeAllElements();
		this.items.removeAllElements();
		this.current = null;
		this.state = 0;
		this.index = 0;
	}

	static Vector getItems(Store store) {
		return store.items;
	}
}
