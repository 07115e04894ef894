/*
 * Sends a chosen index for a dialog: closes the menu, shows the waiting indicator, then sends
 * dialog id, parameter and index in a combine packet.
 */
package game;

import game.main.GameMain;

public final class ChoiceCommand implements Action {
	private final int dialogId;
	private final int param;
	private final int index;

	ChoiceCommand(FriendScreen owner, int dialogId, int param, int index) {
		this.dialogId = dialogId;
		this.param = param;
		this.index = index;
	}

	public final void execute() {
		GameMain.closeMenu();
		GameMain.showWaiting();
		PacketSender.getInstance().sendCombine(dialogId, param, index);
	}
}
