/*
 * Action that resets the chat manager it was built with.
 */
package game;

public final class ReloadAction implements Action
{
    private ChatManager owner;

    ReloadAction(ChatManager owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        owner.reset();
    }
}
