/*
 * Action that forwards execution to hide() on the Farm given at construction.
 */
package game;

public final class HideAction implements Action {
	private Farm owner;

	HideAction(Farm farm) {
		this.owner = farm;
	}

	public final void execute() {
		this.owner.hide();
	}
}
