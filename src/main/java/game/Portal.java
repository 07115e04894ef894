/*
 * Static holder of a pending flag and a destination point, shared globally.
 */
package game;

public final class Portal {
	public static boolean pending;
	public static Point destination;
}
