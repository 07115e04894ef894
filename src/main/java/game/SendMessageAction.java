/*
 * Sends to the target currently selected in the friend list using the stored contact id and
 * channel, then closes the menu.
 */
package game;

import game.main.GameMain;

public final class SendMessageAction implements Action {
    private final int contactId;
    private final byte channel;
    
    /**
     * The menu argument is not kept; only contactId and channel are stored for execute.
     */
    SendMessageAction(final CityMenu menu, final int contactId, final byte channel) {
        this.contactId = contactId;
        this.channel = channel;
    }
    
    public final void execute() {
        MessageService.getInstance().send(this.contactId, this.channel, FriendListScreen.getInstance().selectedTarget());
        GameMain.closeMenu();
    }
}
