/*
 * Submits the table's current selection via PhomTable's static submitSelection.
 */
package game;

public final class EatAction implements Action {
	private final PhomTable table;

	EatAction(PhomTable table) {
		this.table = table;
	}

	public final void execute() {
		PhomTable.submitSelection(this.table);
	}
}
