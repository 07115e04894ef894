package game;

// Runs after the server has switched the casino to another game (tag 61): asks for that game's rooms.
public final class LoadingScreen {
	private static LoadingScreen instance;

	public static LoadingScreen getInstance() {
		return instance == null ? (instance = new LoadingScreen()) : instance;
	}

	public final void onEnter() {
		MessageService.getInstance().requestRoom(10);
	}
}
