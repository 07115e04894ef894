/*
 * Callback for any code that consumes an incoming packet as a DataBuffer.
 */
package game;

public interface MessageHandler {
	void handlePacket(DataBuffer packet);
}
