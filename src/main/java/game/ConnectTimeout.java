/*
 * Waits 20 seconds, then checks under the canvas lock whether the same connect attempt is still in
 * progress. If it is, it marks a timeout, disconnects and runs the client's failure action.
 */
package game;

import game.main.GameMain;

public final class ConnectTimeout implements Runnable {
	private final ConnectTask task;

	ConnectTimeout(ConnectTask task) {
		this.task = task;
	}

	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}
		ServerConnection owner = this.task.owner;
		synchronized (GameMain.canvas) {
			if (owner.connecting && owner.task == this.task) {
				ServerConnection.timedOut = true;
				owner.disconnect();
				if (owner.client.failureAction != null) {
					owner.client.failureAction.execute();
				}
			}
		}
	}
}
