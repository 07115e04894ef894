/*
 * Action that reads the shop's parent screen, clears that link, then enters the parent if it was
 * non-null.
 */
package game;

public final class ShopDismissAction implements Action {
	private final ShopScreen owner;

	ShopDismissAction(ShopScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		BaseScreen2 parent = ShopScreen.getParent(owner);
		ShopScreen.clearParent(owner, null);
		if (parent != null) {
			parent.enter();
		}
	}
}
