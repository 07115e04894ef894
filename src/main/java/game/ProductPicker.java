/*
 * Global selected product id; starts at -1.
 */
package game;

public final class ProductPicker {
	public static short selectedId = -1;
}
