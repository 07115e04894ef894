/*
 * Action that buys the shop's selected item, doing nothing when the selection index is at or past
 * the item list's end.
 */
package game;

public final class ShopBuyAction implements Action {
	private final ShopScreen owner;

	ShopBuyAction(ShopScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (ShopScreen.getSelected(owner) < owner.items.size()) {
			ShopScreen.buy((ItemDef)owner.items.elementAt(ShopScreen.getSelected(owner)));
		}
	}
}
