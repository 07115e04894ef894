/*
 * Closes and hides the picker before running the wrapped action, if any, so that action finds the
 * picker already shut.
 */
package game;

public final class ButtonAction implements Action {
	private final ItemPicker owner;
	private final Action next;

	public ButtonAction(ItemPicker owner, Action next) {
		this.owner = owner;
		this.next = next;
	}

	public final void execute() {
		owner.isOpen = false;
		owner.visible = false;
		if (next != null) {
			next.execute();
		}
	}
}
