/*
 * Holds a single static layout-changed flag and nothing else.
 */
package game;

public final class TouchControls {
	public static boolean layoutChanged;
}
