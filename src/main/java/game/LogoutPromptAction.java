/*
 * Logs out through the CityMapScreen given at construction.
 */
package game;

public final class LogoutPromptAction implements Action {
	private final CityMapScreen owner;

	LogoutPromptAction(CityMapScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.logout();
	}
}
