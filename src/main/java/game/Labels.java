/*
 * Holds one shared, mutable title string, empty until something assigns it.
 */
package game;

public final class Labels {
	public static String title = "";
}
