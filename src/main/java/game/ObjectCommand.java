/*
 * Action that sends the selected id with the target sprite's uid.
 */
package game;

public final class ObjectCommand implements Action
{
	private final Sprite2 target;

	ObjectCommand(Context ctx, Sprite2 target)
	{
		this.target = target;
	}

	public final void execute()
	{
		FarmPacketSender.getInstance().sendIntPairTypeC(Context.selectedId, target.uid);
	}
}
