/*
 * Runs on its own thread, reading framed messages (a tag byte, an int length, then that many
 * payload bytes) from the owner's input until running goes false or a read fails.
 */
package game;

import game.main.GameMain;

import java.io.DataInputStream;
import java.io.IOException;

public final class Reader implements Runnable {
	private final ServerConnection owner;

	Reader(ServerConnection owner) {
		this.owner = owner;
	}

	public final void run() {
		DataInputStream in = this.owner.input;
		try {
			while (this.owner.running) {
				byte tag = in.readByte();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				// Any frame counts as activity, including the -27 frame, which only marks the
				// connection as established and is not dispatched.
				this.owner.lastActivity = System.currentTimeMillis();
				if (tag == -27) {
					this.owner.connected = true;
				} else {
					// Holds the canvas lock so message handling never overlaps other code locked
					// on the canvas.
					synchronized (GameMain.canvas) {
						this.owner.client.onMessage(new DataBuffer(tag, data));
					}
				}
			}
		} catch (IOException e) {
			synchronized (GameMain.canvas) {
				// Only a failure of the live connection is reported; after a deliberate stop or
				// once input has been replaced by a newer stream, the old reader exits quietly.
				if (this.owner.running && in == this.owner.input) {
					this.owner.disconnect();
					if (this.owner.client.failureAction != null) {
						this.owner.client.failureAction.execute();
					}
				}
			}
		}
	}
}
