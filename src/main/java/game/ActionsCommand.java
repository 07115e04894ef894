/*
 * Menu command with two modes chosen by status: a negative status, the default -1 from the
 * one-argument constructor, opens the action list, and zero or more is applied as a status.
 */
package game;

public final class ActionsCommand implements Action {
	private final FriendScreen owner;
	private final byte status;

	ActionsCommand(FriendScreen owner) {
		this(owner, (byte)-1);
	}

	ActionsCommand(FriendScreen owner, byte status) {
		this.owner = owner;
		this.status = status;
	}

	public final void execute() {
		if (status < 0) {
			owner.showActions();
		} else {
			FriendScreen.applyStatus(status);
		}
	}
}
