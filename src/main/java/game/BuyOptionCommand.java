/*
 * Asks for confirmation using the chosen option's text; on yes a PositionAction with a null owner
 * carries the price, item type and option index onward.
 */
package game;

import game.main.GameMain;

public final class BuyOptionCommand implements Action {
	private final String[] options;
	private final int index;
	private final int price;
	private final int itemType;

	BuyOptionCommand(FriendScreen owner, String[] options, int index, int price, int itemType) {
		this.options = options;
		this.index = index;
		this.price = price;
		this.itemType = itemType;
	}

	public final void execute() {
		GameMain.showConfirm(options[index], new PositionAction(null, price, itemType, index));
	}
}
