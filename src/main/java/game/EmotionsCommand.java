/*
 * Runs showEmotions on the FriendScreen it was built with.
 */
package game;

public final class EmotionsCommand implements Action {
	private final FriendScreen owner;

	EmotionsCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showEmotions();
	}
}
