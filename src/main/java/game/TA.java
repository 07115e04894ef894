package game;

public final class TA implements Action {
	private final CityMapScreen owner;

	TA(CityMapScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.logout();
	}
}
