/*
 * Closes the server connection and then ends the MIDlet; the constructor argument is not kept.
 */
package game;

import game.main.GameMidlet;

public final class ExitGameAction implements Action {
	ExitGameAction(CityMapScreen owner) {
	}

	public final void execute() {
		ServerConnection.getInstance().reset();
		GameMidlet.instance.notifyDestroyed();
	}
}
