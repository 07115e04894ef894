/*
 * Opens the gift shop of the owning friend screen.
 */
package game;

public final class GiftCommand implements Action {
	private final FriendScreen owner;

	GiftCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showGiftShop();
	}
}
