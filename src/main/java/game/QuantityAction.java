/*
 * Chooses between closing the owner and asking for a quantity, based on the owner's option.
 */
package game;

import game.main.GameMain;

public final class QuantityAction implements Action {
    private GameContext owner;
    
    QuantityAction(GameContext owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Option 0 closes with no input step.
        if (owner.option == 0) 
            owner.close();
        else {
            // DepositAction runs when this dialog is confirmed and reads its text.
            GameMain.inputDialog.show("Số lượng: ", new DepositAction(owner), 1);
            // Set so that input goes to the dialog just shown.
            GameMain.activeDialog = GameMain.inputDialog;
        }
    }
}
