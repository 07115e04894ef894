/*
 * Action that looks up the tab at the owning menu's current tab index in its tabs object and
 * closes it.
 */
package game;

public final class CloseTabAction implements Action
{
    private TabMenuAction menu;

    CloseTabAction(TabMenuAction owner)
    {
        menu = owner;
    }

    public final void execute()
    {
        TabMenuAction first;
        TabMenuAction second;
        TabMenuAction third;
        (first = menu).tabs.closeTab((second = menu).tabs.getTab((third = menu).tabs.currentTab));
    }
}
