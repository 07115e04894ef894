/*
 * Enters the map area picked on the city screen by requesting a server screen that depends on the
 * selected index and showing a waiting indicator.
 */
package game;

import game.main.GameMain;

public final class EnterBattleAction implements Action {
    private CityMapScreen screen;
    
    EnterBattleAction(CityMapScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        String prefix = "Đang vào ";
        FriendScreen.getInstance();
        // Index 0 requests screen 11 with a plain waiting indicator. Indices 1 to 5 request screen
        // 9, and index 6 requests screen 10. Any other index does nothing. For index 3 the text is
        // "Đang vào " + areaNames[3] + "...".
        switch (screen.selectedIndex) {
            case 0:
                MessageService.getInstance().requestScreen(11);
                GameMain.showWaiting();
                break;
            case 3:
            case 4:
            case 5:
            case 1:
            case 2:
                MessageService.getInstance().requestScreen(9);
                GameMain.showWaiting(prefix + ResourcePaths.areaNames[screen.selectedIndex] + "...");
                break;
            case 6:
                MessageService.getInstance().requestScreen(10);
                GameMain.showWaiting(prefix + ResourcePaths.areaNames[screen.selectedIndex] + "...");
                break;
        }
    }
}
