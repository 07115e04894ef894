/*
 * Subclasses start a message with begin or createMessage, append fields with the put methods, then
 * call send or sendMessage. That queues the buffer on the shared ServerConnection and clears it.
 * Put calls before begin or after send reach a null message.
 */
package game;

import java.io.IOException;

// Builds one client message (tag, payload) and hands it to the connection's writer.
public class BaseSender {
	protected DataBuffer message;

	protected final void createMessage(byte tag) {
		this.message = new DataBuffer(tag);
	}

	protected final void begin(byte tag) {
		this.createMessage(tag);
	}

	protected final void putByte(int value) {
		try {
			this.message.getOutput().writeByte(value);
		} catch (IOException e) {
		}
	}

	protected final void putBoolean(boolean value) {
		try {
			this.message.getOutput().writeBoolean(value);
		} catch (IOException e) {
		}
	}

	protected final void putShort(int value) {
		try {
			this.message.getOutput().writeShort(value);
		} catch (IOException e) {
		}
	}

	protected final void putInt(int value) {
		try {
			this.message.getOutput().writeInt(value);
		} catch (IOException e) {
		}
	}

	protected final void putString(String value) {
		try {
			this.message.getOutput().writeUTF(value == null ? "" : value);
		} catch (IOException e) {
		}
	}

	protected final void sendMessage() {
		ServerConnection.getInstance().enqueue(this.message);
		// Clearing the field means each buffer is queued once, and the next message needs a new
		// begin.
		this.message = null;
	}

	protected final void send() {
		this.sendMessage();
	}
}
