/*
 * Starts a round by running GameRoom's static checkStart.
 */
package game;

public final class BeginAction implements Action {
	BeginAction(GameRoom room) {
	}

	public final void execute() {
		GameRoom.checkStart();
	}
}
