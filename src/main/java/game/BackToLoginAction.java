/*
 * Leaves the retype step by calling clearRetype on the owning login screen with false.
 */
package game;

public final class BackToLoginAction implements Action {
	private final LoginScreen owner;

	BackToLoginAction(LoginScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		LoginScreen.clearRetype(this.owner, false);
	}
}
