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
            if (GameMain.inputDialog.textField.getText().equals("")) 
                return;

			GameMain.closeDialogs();
			int amount = Integer.parseInt(GameMain.inputDialog.textField.getText());
			if (GameMidlet.player.money[owner.mode] < amount) {
				GameMain.showAlert("Bạn không đủ tiền");
			} else {
				FarmPacketSender.getInstance().sendIntPairTypeE(amount, ((owner.mode == 0) ? 1 : 0));
				GameMain.showWaiting();
			}
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}
}
