/*
 * Action that, when executed, calls the owning screen's showWebsiteInfo.
 */
package game;

public final class ClearMessagesAction
        implements Action {

    private CityMapScreen owner;

    ClearMessagesAction(CityMapScreen paramMenu) {
        owner = paramMenu;
    }

    public final void execute() {
        owner.showWebsiteInfo();
    }
}
