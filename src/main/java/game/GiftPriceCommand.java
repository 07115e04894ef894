/*
 * Passes the type byte stored at its index to FriendScreen.payFee when run; the owner argument is
 * not kept.
 */
package game;

public final class GiftPriceCommand implements Action {
	private final int index;
	private final byte[] types;

	GiftPriceCommand(FriendScreen owner, int index, byte[] types) {
		this.index = index;
		this.types = types;
	}

	public final void execute() {
		FriendScreen.payFee(types[index]);
	}
}
