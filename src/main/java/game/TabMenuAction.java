/*
 * Action that opens a menu list for the chat tabs, starting at index zero.
 */
package game;

import java.util.Vector;

import game.main.GameMain;

public final class TabMenuAction implements Action
{
    final ChatManager tabs;

    TabMenuAction(ChatManager tabs)
    {
        this.tabs = tabs;
    }

    public final void execute()
    {
        Vector menuItems = new Vector();

        // "Đóng tab" is offered only on a tab other than tab zero, while "Đóng" is always added.
        if(tabs.currentTab != 0)
        {
            menuItems.addElement(new MenuItem("Đóng tab", new CloseTabAction(this)));
        }

        menuItems.addElement(new MenuItem("Đóng", new ClearTabAction(this)));
        GameMain.menu.openList(menuItems, 0);
    }
}
