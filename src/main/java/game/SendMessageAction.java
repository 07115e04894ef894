package game;

import game.main.GameMain;

public final class SendMessageAction implements Action {
    private final int contactId;
    private final byte channel;
    private final MenuCommandAction menu;
    
    SendMessageAction(final MenuCommandAction menu, final int contactId, final byte channel) {
        this.menu = menu;
        this.contactId = contactId;
        this.channel = channel;
    }
    
    public final void execute() {
        MessageService.getInstance().send(this.contactId, this.channel, this.menu.selectedTarget());
        GameMain.closeMenu();
    }
}
