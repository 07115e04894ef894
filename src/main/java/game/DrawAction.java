/*
 * Action that forwards execution to draw() on the Farm given at construction.
 */
package game;

public final class DrawAction implements Action {
	private Farm owner;

	DrawAction(Farm farm) {
		this.owner = farm;
	}

	public final void execute() {
		this.owner.draw();
	}
}
