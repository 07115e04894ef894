/*
 * Menu action that opens the player menu of its stored game room.
 */
package game;

public final class KickAction implements Action {
	private final GameRoom room;

	KickAction(GameRoom room) {
		this.room = room;
	}

	public final void execute() {
		this.room.showPlayerMenu();
	}
}
