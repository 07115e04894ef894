package stub;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** One connected client of the stand-in server: reads its frames (tag byte, int length, payload) and hands them to the handlers. */
public final class Session implements Runnable {
	public final StubServer server;
	private final Socket socket;
	private final DataOutputStream out;
	/** The logged-in account's user name, or null. */
	public String user;
	/** Per-area state that a handler keeps for this connection. */
	public final Map<String, Object> state = new HashMap<String, Object>();

	Session(StubServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int tag = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				if (tag == -27) {
					send(new Packet(-27));
					server.login.connected(this);
					continue;
				}
				server.dispatch(this, tag, new DataInputStream(new ByteArrayInputStream(payload)));
			}
		} catch (IOException e) {
		} finally {
			close();
			server.left(this);
		}
	}

	public synchronized void send(Packet p) {
		try {
			byte[] data = p.payload();
			out.writeByte(p.tag);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
