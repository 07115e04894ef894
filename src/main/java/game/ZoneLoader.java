/*
 * Opens GameWorld.pendingZone through the Navigator with 1, and does nothing when none is pending.
 */
package game;

public final class ZoneLoader {
	public static void load() {
		if (GameWorld.pendingZone != null) {
			Navigator.getInstance().open(GameWorld.pendingZone, 1);
		}
	}
}
