/*
 * Menu action that sends its option index, cast to a byte, through PacketSender's selectOption.
 */
package game;

public final class NearbyCommand implements Action {
	private final int index;

	NearbyCommand(FriendScreen owner, int index) {
		this.index = index;
	}

	public final void execute() {
		PacketSender.getInstance().selectOption((byte)index);
	}
}
