/*
 * Immutable request record; Navigator.send writes type and count as bytes and x, y and itemId as
 * shorts.
 */
package game;

public final class NetRequest {
	public final int type;
	public final int x;
	public final int y;
	public final int count;
	public final short itemId;

	public NetRequest(int type, int x, int y, int count, short itemId) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.count = count;
		this.itemId = itemId;
	}
}
