/*
 * Select key of the city menu: a collapsed menu first expands with sub-index 1, and a second
 * select connects to the chosen city.
 */
package game;

import game.main.GameMidlet;

public final class CitySelectAction implements Action {
	private final CitySelectMenu owner;

	CitySelectAction(CitySelectMenu owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (!CitySelectMenu.isExpanded(this.owner)) {
			CitySelectMenu.setExpanded(this.owner, true);
			// Sub-index 1 is the first city, since the host and port tables are read at subIndex -
			// 1.
			this.owner.subIndex = 1;
			this.owner.initLayout();
			CitySelectMenu.scrollToSelection(this.owner);
			return;
		}
		int group = this.owner.selectedIndex;
		int city = this.owner.subIndex;
		LoginScreen screen = LoginScreen.getInstance();
		// The group index becomes the server id before the screen is entered and the session opens
		// with the typed name and password.
		screen.serverId = (byte) group;
		screen.enter();
		Session.getInstance().open(GameMidlet.serverHosts[group][city - 1], GameMidlet.serverPorts[group][city - 1],
				screen.username.getText(), screen.password.getText(), screen.isRetyping());
	}
}
