/*
 * Action that forwards execution to clear() on the Farm given at construction.
 */
package game;

public final class ClearAction2 implements Action {
	private Farm owner;

	ClearAction2(Farm farm) {
		this.owner = farm;
	}

	public final void execute() {
		this.owner.clear();
	}
}
