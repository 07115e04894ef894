/*
 * Queues incoming buffers and hands each to ServerConnection.handleMessage on its own thread, in
 * arrival order, polling every 10 ms.
 */
package game;

import java.io.IOException;
import java.util.Vector;

public final class MessageQueue implements Runnable {
	private final Vector messages;
	private ServerConnection owner;

	public MessageQueue(ServerConnection owner) {
		this.owner = owner;
		this.messages = new Vector();
	}

	public final void enqueue(DataBuffer message) {
		this.messages.addElement(message);
	}

	public final void run() {
		try {
			// Stops once the owner stops running or installs another writer; buffers wait queued
			// while disconnected.
			while(this.owner.running && this.owner.getWriter() == this) {
				if(this.owner.connected) {
					while(this.messages.size() > 0) {
						DataBuffer message = (DataBuffer)this.messages.elementAt(0);
						this.messages.removeElementAt(0);
						ServerConnection.handleMessage(this.owner, message);
					}
				}

				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
