/*
 * Action that runs the static Farm.init() when executed.
 */
package game;

public final class InitAction implements Action {
	private Farm owner;

	InitAction(Farm farm) {
		this.owner = farm;
	}

	public final void execute() {
		Farm.init();
	}
}
