/*
 * Cancels the password change by asking the city map screen to close its password dialog.
 */
package game;

public final class ClosePasswordDialogAction implements Action {
	private final CityMapScreen owner;

	ClosePasswordDialogAction(CityMapScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.closePasswordDialog();
	}
}
