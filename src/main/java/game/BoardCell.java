package game;

public final class BoardCell {
	public byte label;
	public byte spriteId;
	public byte level;
	public boolean locked;
	public boolean marked;
	public int count;
	public String countText;
}
