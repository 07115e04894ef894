/*
 * Action that refreshes the game room it was built with.
 */
package game;

public final class UpdateAction implements Action
{
    private GameRoom owner;

    UpdateAction(GameRoom owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        owner.refresh();
    }
}
