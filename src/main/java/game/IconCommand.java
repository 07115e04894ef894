/*
 * Applies the points value stored at this entry's index in the shared icon array.
 */
package game;

public final class IconCommand implements Action {
	private final int index;
	private final byte[] icons;

	IconCommand(FriendScreen owner, int index, byte[] icons) {
		this.index = index;
		this.icons = icons;
	}

	public final void execute() {
		FriendScreen.applyPoints(icons[index]);
	}
}
