/*
 * Holds a position with two extra ints; Player paths treat anchor as ticks to wait.
 */
package game;

public final class Point {
	public int x;
	public int y;
	public int anchor;
	public int value;

	public Point() {
	}

	public Point(int x, int y, int anchor) {
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}
}
