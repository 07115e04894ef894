/*
 * Picks by option: 0 opens the bet dialog, 1 the password dialog, and any other value sends an
 * invite for the current room and table.
 */
package game;

public final class OptionAction implements Action {
	private final GameRoom room;
	private final int option;

	OptionAction(GameRoom room, int option) {
		this.room = room;
		this.option = option;
	}

	public final void execute() {
		switch (this.option) {
		case 0:
			this.room.showBetDialog();
			break;
		case 1:
			this.room.showPasswordDialog();
			break;
		default:
			MessageService.getInstance().invite(GameRoom.roomId, GameRoom.tableId);
		}
	}
}
