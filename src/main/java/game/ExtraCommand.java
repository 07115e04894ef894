/*
 * Sends the entry's icon id, narrowed to a byte, as the selected option.
 */
package game;

public final class ExtraCommand implements Action {
	private final Message entry;

	ExtraCommand(FriendScreen owner, Message entry) {
		this.entry = entry;
	}

	public final void execute() {
		PacketSender.getInstance().selectOption((byte)entry.iconId);
	}
}
