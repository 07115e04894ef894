/*
 * Action tied to one item: it uses the item through the Context while its count is positive,
 * otherwise shows an out-of-stock message.
 */
package game;

import game.main.GameMain;

public final class ItemAction2 implements Action {
	private Context owner;
	private final ItemData item;

	ItemAction2(Context context, ItemData item) {
		this.owner = context;
		this.item = item;
	}

	public final void execute() {
		if(this.item.count > 0) {
			this.owner.useItem(this.item);
		} else {
			GameMain.showMessage("Đã hết " + this.item.label);
		}

	}
}
