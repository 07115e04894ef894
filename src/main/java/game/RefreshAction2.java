/*
 * Action that reopens a room through the static GameRoom.openRoom rather than through its stored
 * room.
 */
package game;

public final class RefreshAction2
implements Action {
    private GameRoom room;

    RefreshAction2(GameRoom room) {
        this.room = room;
    }

    public final void execute() {
        GameRoom.openRoom();
    }
}
