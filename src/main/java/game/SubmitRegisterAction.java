/*
 * Action that forwards to the login screen's submitRegister.
 */
package game;

public final class SubmitRegisterAction implements Action {
	private final LoginScreen owner;

	SubmitRegisterAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.submitRegister();
	}
}
