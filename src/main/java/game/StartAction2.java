/*
 * Action that forwards execution to start() on the Farm given at construction.
 */
package game;

public final class StartAction2 implements Action {
	private Farm owner;

	StartAction2(Farm farm) {
		this.owner = farm;
	}

	public final void execute() {
		this.owner.start();
	}
}
