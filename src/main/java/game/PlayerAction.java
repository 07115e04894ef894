/*
 * Asks the server to kick this player from the current room and table.
 */
package game;

public final class PlayerAction implements Action {
	private final Player player;

	PlayerAction(GameRoom room, Player player) {
		this.player = player;
	}

	public final void execute() {
		MessageService.getInstance().kick(GameRoom.roomId, GameRoom.tableId, this.player.id);
	}
}
