/*
 * Holds a class registration hook that does nothing with its id.
 */
package game;

public final class Static {
	public static void regClass(int id) {
	}
}
