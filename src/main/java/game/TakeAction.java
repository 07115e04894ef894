/*
 * Action that runs PhomTable.quitRound on its table.
 */
package game;

public final class TakeAction implements Action {
	private final PhomTable table;

	TakeAction(PhomTable table) {
		this.table = table;
	}

	public final void execute() {
		PhomTable.quitRound(this.table);
	}
}
