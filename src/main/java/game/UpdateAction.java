package game;

public final class UpdateAction implements Action
{
    private Menu owner;

    UpdateAction(Menu owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        owner.refresh();
    }
}
