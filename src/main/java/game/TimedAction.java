/*
 * Wrapper action that starts the shared ActionTimer with 100 and then runs the wrapped action.
 */
package game;

public final class TimedAction implements Action {
	private final Action next;

	TimedAction(BaseCanvas menu, Action next) {
		this.next = next;
	}

	public final void execute() {
		ActionTimer.getInstance().start(100);
		this.next.execute();
	}
}
