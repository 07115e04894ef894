/*
 * Plain record of one slot's fields, with no behavior of its own.
 */
package game;

public final class SlotEntry {
	public boolean extended;
	public short id;
	public short itemId;
	public byte category;
	public byte grade;
	public String name;
	public short cost;
	public short limit;
}
