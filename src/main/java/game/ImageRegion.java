/*
 * Region record looked up by index through Inventory.getRegion.
 */
package game;

public final class ImageRegion {
	public short id;
	public short value;
	public byte x;
	public byte y;
	public byte w;
	public byte h;
}
