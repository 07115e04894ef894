/*
 * Lazily takes ItemPicker's command sprite as the shared icon sheet.
 */
package game;

public final class SpriteBank {
	public static Sprite icons;

	public static void load() {
		if (icons == null) {
			icons = ItemPicker.cmdSprite;
		}
	}
}
