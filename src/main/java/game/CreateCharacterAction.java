/*
 * Shows a waiting message, then asks the shared message service to request character creation.
 */
package game;

import game.main.GameMain;

public final class CreateCharacterAction implements Action
{
	private CreateCharacterScreen owner;
	
	CreateCharacterAction(CreateCharacterScreen owner)
	{
		this.owner = owner;
	}
	
	public final void execute()
	{
		GameMain.showWaiting("T\u1ea1o nh\u00e2n v\u1eadt...");
		MessageService.getInstance().requestCreateCharacter();
	}
}
