/*
 * Action that calls showCategories on its friend screen.
 */
package game;

public final class TradeCommand implements Action {
	private final FriendScreen owner;

	TradeCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showCategories();
	}
}
