/*
 * Shows fallback instructions when an SMS could not be sent, telling the user which text to type
 * by hand and where to send it.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

public final class SmsErrorAction implements Action {
    private final SmsMessage message;
    
    SmsErrorAction(GameContext context, SmsMessage message) {
        this.message = message;
    }

    public final void execute() {
        // The text is the command prefix, then the player name in upper case (a name "an" gives
        // "AN"), then the service number.
        GameMain.showMessage("Không thể gửi tin nhắn. Xin soạn tin: " + message.commandPrefix + GameMidlet.player.name.toUpperCase() + " gửi đến " + message.serviceNumber);
    }
}
