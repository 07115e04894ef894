package game;

import game.main.GameMain;

public final class MenuAction implements Action {
	private final ItemDef target;

    MenuAction(SpinAction spin, ItemDef item) {
        this.target = item;
    }

    public final void execute() {
        FriendPanel.getInstance().popup.list.reset();
        RequestManager.getInstance().request(GameMain.activeScreen, this.target.id);
	}
}
