/*
 * Rectangle of one frame on a sprite sheet, in unscaled units.
 */
package game;

public final class FrameRect {
	public int x;
	public int y;
	public int width;
	public int height;
}
