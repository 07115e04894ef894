/*
 * If an actor is selected, closes the dialog and sends the visitor id with that actor's id.
 */
package game;

import game.main.GameMain;

public final class RefreshAction4 implements Action {
	RefreshAction4(Context context) {
	}

	public final void execute() {
		if(GameWorld.selected != null) {
			GameMain.closeDialog();
			FarmPacketSender.getInstance().sendIntPairTypeD(Context.visitorId, ((Actor)GameWorld.selected).id);
		}

	}
}
