/*
 * Small math and storage helpers: bounded random ints, angle normalising, fixed-point sine and
 * cosine, and saving one blob to a record store.
 */
package game;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Random {
	private static final java.util.Random generator = new java.util.Random();

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	public static int nextInt(int n) {
		// Non-positive n gives 0; otherwise the remainder lies in -(n-1)..n-1 and abs maps it to
		// 0..n-1.
		return n <= 0 ? 0 : abs(generator.nextInt() % n);
	}

	public static int range(int a, int b) {
		int min = a < b ? a : b;
		// Both ends are included, in either order: range(5, 2) gives 2 plus nextInt(4), so 2 to 5.
		return min + nextInt(abs(a - b) + 1);
	}

	public static int toAngle(short degrees) {
		// toAngle(-90) gives 270.
		int angle = degrees % 360;
		return angle < 0 ? angle + 360 : angle;
	}

	public static int sin(int degrees) {
		// Scaled by 1024, so sin(90) is 1024.
		return (int)(Math.sin(Math.toRadians(degrees)) * 1024);
	}

	public static int cos(int degrees) {
		return (int)(Math.cos(Math.toRadians(degrees)) * 1024);
	}

	public static Image copyImage(Image image) {
		return Image.createImage(image);
	}

	public static void saveRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			// Keeps a single record: id 1 is overwritten when any record exists, otherwise one is
			// added; failures are swallowed and the store is still closed.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			Draw.closeStore(store);
		}
	}
}
