/*
 * Plain mutable record with public fields; arrays start at fixed sizes (2 slots, 3 offsets, 3 by
 * 12 tiles) and both origin coordinates start at -1.
 */
package game;

public final class RecordData {
	public byte kind;
	public byte flags;
	public byte mode;
	public int count;
	public int[] slots = new int[2];
	public short width;
	public short height;
	public short originX = -1;
	public short originY = -1;
	public short[] offsets = new short[3];
	public byte[][] tiles = new byte[3][12];
	public String title;
	public String label;
}
