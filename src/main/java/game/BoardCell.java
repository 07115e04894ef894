/*
 * Plain data holder for one board cell, with no behavior.
 */
package game;

public final class BoardCell {
	public byte number;
	public byte spriteId;
	public byte level;
	public boolean locked;
	public boolean playing;
	public int bet;
	public String betText;
}
