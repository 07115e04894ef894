/*
 * Builds a submenu from parallel label and action-id arrays: entry i sends actionIds[i] for this
 * list id through the network menu, and the list opens with index 0 selected.
 */
package game;

import java.util.Vector;

import game.main.GameMain;

public final class MenuCommandAction implements Action {
	private final String cacheKey;
	private final String[] labels;
	private final int listId;
	private final byte[] actionIds;

	MenuCommandAction(FriendListScreen owner, String cacheKey, String[] labels, int listId, byte pageType, byte[] actionIds) {
		this.cacheKey = cacheKey;
		this.labels = labels;
		this.listId = listId;
		this.actionIds = actionIds;
	}

	public final void execute() {
		// Drops the cached page under this key first, so a later loadFromCache with it misses.
		FriendListScreen.cache.remove(cacheKey);
		Vector items = new Vector();
		for (int i = 0; i < labels.length; i++) {
			// actionIds needs at least as many entries as labels, or this loop throws.
			items.addElement(new MenuItem(labels[i], new SendMessageAction(NetClient.getInstance().menu, listId, actionIds[i])));
		}
		GameMain.menu.openList(items, 0);
	}
}
