/*
 * Opens a socket for a ServerConnection on its own thread, attaches the data streams, starts
 * writer and reader threads and sends a first packet, while a ConnectTimeout thread runs
 * alongside. If opening fails, it reports through the client's failure action unless the timeout
 * has already fired or another task has replaced this one.
 */
package game;

import game.main.GameMain;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable {
	private final String url;
	final ServerConnection owner;

	ConnectTask(ServerConnection owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		// Cleared before the timeout thread starts, so a flag left by an earlier attempt cannot
		// silence this attempt's failure handling.
		ServerConnection.timedOut = false;
		(new Thread(new ConnectTimeout(this))).start();
		this.owner.connecting = true;
		Thread.currentThread().setPriority(1);
		this.owner.running = true;

		try {
			ConnectTask task = this;
			task.owner.setConnection((SocketConnection) Connector.open(this.url));
			task.owner.setOutputStream(task.owner.getConnection().openDataOutputStream());
			task.owner.input = task.owner.getConnection().openDataInputStream();
			(new Thread(task.owner.getWriter())).start();
			task.owner.readThread = new Thread(new Reader(task.owner));
			task.owner.readThread.start();
			task.owner.lastActivity = System.currentTimeMillis();
			task.owner.send(new DataBuffer((byte) -27));
			task.owner.connecting = false;
		} catch (Exception e) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ignored) {
			}

			synchronized (GameMain.canvas) {
				if (ServerConnection.timedOut) {
					return;
				}

				// A newer attempt owns the connection now, so this stale failure must not
				// disconnect it.
				if (this.owner.task != this) {
					return;
				}

				if (this.owner.client.failureAction != null) {
					this.owner.disconnect();
					this.owner.client.failureAction.execute();
				}
			}

		}
	}
}
