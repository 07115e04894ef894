/*
 * Forwards the command to the Phom table's onPause.
 */
package game;

public final class DownAction implements Action {
	private final PhomTable table;

	DownAction(PhomTable table) {
		this.table = table;
	}

	public final void execute() {
		this.table.onPause();
	}
}
