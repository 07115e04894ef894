/*
 * Action that calls reset on the chat manager it holds.
 */
package game;

public final class ResetAction2 implements Action
{
    private ChatManager owner;

    ResetAction2(ChatManager owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        owner.reset();
    }
}
