/*
 * Wraps an ItemPicker as an Action; execute passes it to ItemPicker.triggerSelection.
 */
package game;

public final class CallbackAdapter implements Action {
	private ItemPicker owner;

	CallbackAdapter(ItemPicker owner) {
		this.owner = owner;
	}

	public final void execute() {
		ItemPicker.triggerSelection(this.owner);
	}
}
