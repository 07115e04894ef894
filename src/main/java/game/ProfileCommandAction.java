/*
 * Opens one entry of a friend list page, from the cache when possible and otherwise by asking the
 * server.
 */
package game;

public final class ProfileCommandAction implements Action {
	private final FriendListScreen owner;
	private final int listId;
	private final byte pageType;

	ProfileCommandAction(FriendListScreen owner, int listId, byte pageType) {
		this.owner = owner;
		this.listId = listId;
		this.pageType = pageType;
	}

	public final void execute() {
		// The key joins list id, page type and selected index, so 3, 1 and 5 give "3-1-5"; on a
		// miss the same three values are sent.
		String key = listId + "-" + pageType + "-" + owner.selectedIndex;
		if (!owner.loadFromCache(key)) {
			MessageService.getInstance().send(listId, pageType, owner.selectedIndex);
		}
	}
}
