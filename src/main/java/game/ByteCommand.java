/*
 * Action that sends the currently selected id, read from the static Context.selectedId, together
 * with a fixed byte.
 */
package game;

public final class ByteCommand implements Action
{
	private final byte value;

	ByteCommand(Context ctx, byte value)
	{
		this.value = value;
	}

	public final void execute()
	{
		FarmPacketSender.getInstance().sendIntByte(Context.selectedId, value);
	}
}
