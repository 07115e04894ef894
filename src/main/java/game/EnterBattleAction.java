package game;

import game.main.GameMain;

public final class EnterBattleAction implements Action {
    private CityMapScreen screen;
    
    EnterBattleAction(CityMapScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        String prefix = "Đang vào ";
        switch (screen.mode) {
            case 0:
                MessageService.getInstance().requestRoom(11);
                GameMain.showWaiting();
                break;
            case 3:
            case 4:
            case 5:
            case 1:
            case 2:
                MessageService.getInstance().requestRoom(9);
                GameMain.showLoading(prefix + ResourcePaths.areaNames[screen.mode] + "...");
                break;
            case 6:
                MessageService.getInstance().requestRoom(10);
                GameMain.showLoading(prefix + ResourcePaths.areaNames[screen.mode] + "...");
                break;
        }
    }
}
