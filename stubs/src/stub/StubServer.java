package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the game's server, for running and testing the client on this machine.
 * It listens on 127.0.0.1, speaks the client's framing (tag byte, int length, payload), keeps what the
 * clients told it and computes each reply from the request. Each area's messages are in its own Handler.
 * It also serves the city (server) list over HTTP on port+1 at /cities, in the text form that the
 * client's CitySelectMenu parses: "header*group\nname:host:port\r\n" (section 0 and the last line ignored).
 * Start: java -cp target/test-classes stub.StubServer [port]
 */
public final class StubServer implements Runnable {
	public static final int DEFAULT_PORT = 19128;

	private final ServerSocket socket;
	private HttpServer http;
	private final List<Session> sessions = new ArrayList<Session>();
	public final Handler[] handlers;
	public final LoginHandler login;
	public final SocialHandler social = new SocialHandler();
	public final ShopHandler shop = new ShopHandler();
	public final WorldHandler world = new WorldHandler();

	public StubServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		login = new LoginHandler();
		login.attach(this);
		handlers = new Handler[] { login, world, social, shop, new FarmHandler(), new CardHandler() };
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The city list: one group holding this server. */
	public String cityList() {
		return "1.8.4*Thành phố\nMáy chủ 1:127.0.0.1:" + port() + "\r\n";
	}

	/** Serves the city list on port+1 (at /cities); false when that port is taken. */
	public boolean startHttp() {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port() + 1), 10);
		} catch (IOException e) {
			System.err.println("stub: no city list server: " + e);
			return false;
		}
		http.createContext("/cities", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = cityList().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		http.start();
		return true;
	}

	public StubServer start() {
		startHttp();
		Thread t = new Thread(this, "stub-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				Session session = new Session(this, s);
				synchronized (sessions) {
					sessions.add(session);
				}
				Thread t = new Thread(session, "stub-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		for (Session s : sessions()) {
			s.close();
		}
	}

	/** The connected clients. */
	public List<Session> sessions() {
		synchronized (sessions) {
			return new ArrayList<Session>(sessions);
		}
	}

	/** The logged-in session of a user, or null. */
	public Session find(String user) {
		for (Session s : sessions()) {
			if (user.equals(s.user)) {
				return s;
			}
		}
		return null;
	}

	void dispatch(Session session, int tag, DataInputStream in) throws IOException {
		in.mark(Integer.MAX_VALUE);
		for (Handler h : handlers) {
			in.reset();
			if (h.handle(session, tag, in)) {
				return;
			}
		}
		System.err.println("stub: no handler for tag " + tag);
	}

	void left(Session session) {
		synchronized (sessions) {
			sessions.remove(session);
		}
		for (Handler h : handlers) {
			h.left(session);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stand-in game server on 127.0.0.1:" + server.port());
		if (server.startHttp()) {
			System.out.println("city list on http://127.0.0.1:" + (server.port() + 1) + "/cities");
		}
		server.run();
	}
}
