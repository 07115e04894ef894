package game;

import game.main.GameMidlet;

public final class WebsiteInfoAction implements Action {
	WebsiteInfoAction(CityMapScreen owner) {
	}

	public final void execute() {
		ServerConnection.getInstance().reset();
		GameMidlet.instance.notifyDestroyed();
	}
}
