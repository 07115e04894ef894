/*
 * Handles confirmation of the quantity input dialog. It reads the typed amount, checks it against
 * the player's balance for the owner's mode, and either reports insufficient funds or sends the
 * request and shows a waiting indicator.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

public final class DepositAction implements Action {
    private GameContext owner;
    
    DepositAction(GameContext owner) {
        this.owner = owner;
    }
    
    public final void execute() {
		try {
            // Empty input returns without closing the dialog, so the user can keep typing.
            if (GameMain.inputDialog.list.getText().equals("")) 
                return;

			// Closed before parsing, so non-numeric input still closes the dialog; the exception
			// is only printed.
			GameMain.closeDialog();
			int amount = Integer.parseInt(GameMain.inputDialog.list.getText());
			if (GameMidlet.player.balances[owner.mode] < amount) {
				GameMain.showMessage("Bạn không đủ tiền");
			} else {
				// The flag sent is 1 when mode is 0, otherwise 0.
				FarmPacketSender.getInstance().sendIntPairTypeE(amount, ((owner.mode == 0) ? 1 : 0));
				GameMain.showWaiting();
			}
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}
}
