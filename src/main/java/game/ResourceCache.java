/*
 * Drops cached city and board images, then asks the VM to collect garbage.
 */
package game;

public final class ResourceCache {
	public static void clear() {
		CityMapScreen.clearCachedImages();
		BaseScreen2.boardImage = null;
		System.gc();
	}
}
