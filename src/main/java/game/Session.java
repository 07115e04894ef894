/*
 * Keeps the host, port, account and the choice between register and login from the last open(), so
 * resume() can reconnect and sign in again with them.
 */
package game;

import game.main.GameMain;

// The login session: the server and account last used; resume() connects again and signs in.
public final class Session {
	private static Session instance;
	String host;
	int port;
	private String user;
	private String password;
	private boolean register;

	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	public final void open(String host, int port, String user, String password, boolean register) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.register = register;
		this.resume();
	}

	public final void resume() {
		GameMain.showWaiting("Đang kết nối...");
		// connect() replaces the message queue before the sign-in request is made. The socket
		// itself opens later, on its own thread.
		NetClient.getInstance().failureAction = NetClient.getInstance();
		ServerConnection.getInstance().connect(this.host, this.port);
		if (this.register) {
			MessageService.getInstance().register(this.user, this.password);
		} else {
			MessageService.getInstance().login(this.user, this.password);
		}
	}
}
