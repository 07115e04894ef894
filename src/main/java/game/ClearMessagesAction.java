package game;

public final class ClearMessagesAction
        implements Action {

    private Menu owner;

    ClearMessagesAction(Menu paramMenu) {
        owner = paramMenu;
    }

    public final void execute() {
        owner.showWebsiteInfo();
    }
}
