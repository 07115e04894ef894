package stub;

import java.io.DataInputStream;
import java.io.IOException;

/** One area of the stand-in game server: answers the client messages whose tags it knows. */
public interface Handler {
	/** Handles one client message; returns false when the tag is not this handler's. */
	boolean handle(Session session, int tag, DataInputStream in) throws IOException;

	/** Called when a client disconnects. */
	void left(Session session);
}
