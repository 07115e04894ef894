/*
 * Action that clears the shop's open flag and state, closes it, then enters the friend screen.
 */
package game;

public final class ShopCloseAction implements Action {
	private final ShopScreen owner;

	ShopCloseAction(ShopScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.open = false;
		owner.resetState();
		owner.close();
		FriendScreen.getInstance().enter();
	}
}
