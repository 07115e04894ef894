/*
 * Action that, like TradeCommand, calls showCategories on its friend screen.
 */
package game;

public final class TradeMenuCommand implements Action {
	private final FriendScreen owner;

	TradeMenuCommand(FriendScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.showCategories();
	}
}
