/*
 * Action that forwards to the login screen's toggleRemember.
 */
package game;

public final class ToggleRememberAction implements Action {
	private final LoginScreen owner;

	ToggleRememberAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.toggleRemember();
	}
}
