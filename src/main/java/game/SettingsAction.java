/*
 * Which constructor was used picks the mode. From a game room it only opens that room's options.
 * From the city map it shows the account name and the session's host and port. From the login
 * screen it shows the selected server group's first name, host and port.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

// Shows the connection settings: the city (server group) and the address used to log in.
public final class SettingsAction implements Action {
	private GameRoom room;
	private boolean loggedIn;

	SettingsAction(LoginScreen owner) {
	}

	SettingsAction(CityMapScreen owner) {
		this.loggedIn = true;
	}

	SettingsAction(GameRoom owner) {
		this.room = owner;
	}

	public final void execute() {
		if (this.room != null) {
			this.room.showOptions();
			return;
		}
		StringBuffer text = new StringBuffer();
		if (this.loggedIn) {
			Session session = Session.getInstance();
			text.append("Tài khoản: ").append(GameMidlet.player.name);
			text.append("\nMáy chủ: ").append(session.host).append(':').append(session.port);
		} else {
			int group = LoginScreen.getInstance().serverId;
			// An out-of-range serverId falls back to group 0, so -1 or a value past the end of
			// serverNames shows the first city.
			if (group < 0 || group >= GameMidlet.serverNames.length) {
				group = 0;
			}
			// Entry 0 of the group supplies the name, host and port.
			text.append("Thành phố: ").append(GameMidlet.serverNames[group][0]);
			text.append("\nMáy chủ: ").append(GameMidlet.serverHosts[group][0]).append(':').append(GameMidlet.serverPorts[group][0]);
		}
		GameMain.showMessage(text.toString());
	}
}
