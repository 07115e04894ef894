package game;

import game.main.GameMain;

public final class Worker implements Runnable {
	private final ConnectTask task;

	Worker(ConnectTask task) {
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
				ServerConnection.shuttingDown = true;
				owner.disconnect();
				if (owner.client.pending != null) {
					owner.client.pending.execute();
				}
			}
		}
	}
}
