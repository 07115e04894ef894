/*
 * Plain data holder; the farm screen uses it for plots, where a type of -1 marks an empty plot.
 */
package game;

public final class BuffSlot {
	public byte type = -1;
	public short duration;
	public int ticks;
	public byte capacity;
	public byte level;
	public boolean enabled;
	public boolean visible;
	public boolean selected;
}
