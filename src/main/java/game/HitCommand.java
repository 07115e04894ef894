/*
 * Starts a fight on the owning friend screen.
 */
package game;

public final class HitCommand implements Action {
	private final FriendScreen owner;

	HitCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.startFight();
	}
}
