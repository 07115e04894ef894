/*
 * Action that opens the game-update web address through GameMidlet.openUrl.
 */
package game;

import game.main.GameMidlet;

public final class UpdateGameAction implements Action {
	UpdateGameAction(LoginScreen owner) {
	}

	public final void execute() {
		GameMidlet.openUrl("http://www.games-update.example");
	}
}
