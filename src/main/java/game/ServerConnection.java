package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ServerConnection {
	private static ServerConnection instance;
	public static boolean timedOut;
	public boolean connecting;
	public boolean connected;
	public boolean running;
	public DataInputStream input;
	private DataOutputStream output;
	private SocketConnection connection;
	public Thread readThread;
	public long lastActivity;
	public NetClient client = NetClient.getInstance();
	public int onlineCount;
	private MessageQueue writer;
	ConnectTask task;

	public static ServerConnection getInstance() {
		if (instance == null) {
			instance = new ServerConnection();
		}
		return instance;
	}

	public final void connect(String host, int port) {
		this.reset();
		this.writer = new MessageQueue(this);
		this.task = new ConnectTask(this, "socket://" + host + ":" + port);
		new Thread(this.task).start();
	}

	/**
	 * After disconnect() the writer is null, so the message is dropped without an error.
	 */
	public final void enqueue(DataBuffer message) {
		MessageQueue queue = this.writer;
		if (queue != null) {
			queue.enqueue(message);
		}
	}

	/**
	 * Each frame is one tag byte, the payload length as a 4-byte big-endian int, then the payload,
	 * so a 3-byte payload takes 8 bytes. The method is synchronized so frames written from
	 * different threads never interleave.
	 */
	public final synchronized void send(DataBuffer message) throws IOException {
		if (this.output == null) {
			throw new IOException("not connected");
		}
		byte[] data = message.getBytes();
		this.output.writeByte(message.tag);
		this.output.writeInt(data.length);
		this.output.write(data);
		this.output.flush();
	}

	static void handleMessage(ServerConnection owner, DataBuffer message) throws IOException {
		owner.send(message);
	}

	public final synchronized void disconnect() {
		this.running = false;
		this.connected = false;
		this.connecting = false;
		this.writer = null;
		// Each close has its own try, so a failure closing one stream still lets the others close
		// and the fields still get cleared.
		try {
			if (this.output != null) {
				this.output.close();
			}
		} catch (IOException e) {
		}
		try {
			if (this.input != null) {
				this.input.close();
			}
		} catch (IOException e) {
		}
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (IOException e) {
		}
		this.output = null;
		this.input = null;
		this.connection = null;
	}

	public final void reset() {
		this.disconnect();
		this.onlineCount = 0;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final void setConnection(SocketConnection connection) {
		this.connection = connection;
	}

	public final SocketConnection getConnection() {
		return this.connection;
	}

	public final void setOutputStream(DataOutputStream output) {
		this.output = output;
	}

	public final MessageQueue getWriter() {
		return this.writer;
	}
}
