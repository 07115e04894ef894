package game;

// The lists fetched during one login (friend list, message pages): dropped at logout.
public final class Catalog {
	public static void clear() {
		if (FriendListScreen.cache != null) {
			FriendListScreen.cache.clear();
		}
	}
}
