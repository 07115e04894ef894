/*
 * Action that dismisses the view held by the owning menu's tabs object, then clears that
 * reference.
 */
package game;

public final class ClearTabAction implements Action
{
    private TabMenuAction menu;

    ClearTabAction(TabMenuAction owner)
    {
        menu = owner;
    }

    public final void execute()
    {
        TabMenuAction first;
        (first = menu).tabs.view.dismiss();
        TabMenuAction second;
        (second = menu).tabs.view = null;
    }
}
