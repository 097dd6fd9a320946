/*
 * STAND-IN: the app's chat line server, which is not to be had. A TCP server on 127.0.0.1 at a free
 * port: each connection sends text lines; "@frdID <id>" names the user of that connection, so the
 * ids online can be read; handle() relays a line to a friend's or the group mates' connections and
 * understands the keep-alive and logout lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatLineServer {

	/** One client connection; id is null until it sends "@frdID <id>". */
	public final class Connection {
		public volatile String id;
		final Socket socket;
		final PrintWriter out;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		}

		/** Writes one line to this client. */
		public void send(String line) {
			out.println(line);
		}
	}

	private final ServerSocket server;
	/** The connections by the user id they named (the latest one per id). */
	public final Map<String, Connection> online = Collections.synchronizedMap(new LinkedHashMap<String, Connection>());
	/** Every open connection, named or not (a user may have several: presence and chat). */
	public final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
	/** Every line received, in order. */
	public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	private ChatLineServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static ChatLineServer start() throws IOException {
		final ChatLineServer s = new ChatLineServer();
		Thread accept = new Thread(s::acceptAll, "chat-line-server");
		accept.setDaemon(true);
		accept.start();
		return s;
	}

	public int port() {
		return server.getLocalPort();
	}

	public boolean isOnline(String id) {
		return online.containsKey(id);
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		synchronized (connections) {
			for (Connection c : connections) {
				try {
					c.socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void acceptAll() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "chat-line");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Connection c = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			c = new Connection(socket);
			connections.add(c);
			for (String line; (line = in.readLine()) != null;) {
				lines.add(line);
				handle(c, line);
			}
		} catch (IOException ignored) {
		} finally {
			connections.remove(c);
			if (c != null && c.id != null) {
				online.remove(c.id, c);
			}
		}
	}

	/** The keep-alive ChatService writes every minute; it needs no answer. */
	static final String KEEP_ALIVE = "!@#$%^&*()?<>:{}0123456987?<>:}{+_)(*&^%$#@!)";
	/** Written on logout: the user's connections are no longer theirs. */
	static final String LOGOUT = "*/DiAlUzLoGoUt/*";
	/** Begins a group chat line (ChatGroupActivity); the group is known by its sender's groups. */
	static final String GROUP = "#12345ObviTixGrOuPcHaT67890#";
	/** The ids a user's group line goes to (set by StandIns from the groups stored). */
	volatile java.util.function.Function<String, java.util.Set<String>> groupMates;

	/** One line from a client. */
	void handle(Connection c, String line) {
		if (line.startsWith("@frdID ")) {
			c.id = line.substring(7).trim();
			online.put(c.id, c);
		} else if (line.equals(LOGOUT) && c.id != null) {
			String id = c.id;
			online.remove(id);
			for (Connection other : snapshot()) {
				if (id.equals(other.id)) {
					other.id = null;
				}
			}
		} else if (line.equals(KEEP_ALIVE)) {
			return;
		} else if (line.startsWith(GROUP + ">>>") && groupMates != null) {
			// "<GROUP>>>><myId>>>><type>>>><name>>>><img>>>><text>": "<myId>>>>...<text>" goes to every
			// connection of the members of my groups (GroupsEndpoints), not to mine
			String rest = line.substring(GROUP.length() + 3);
			java.util.Set<String> to = groupMates.apply(rest.split(">>>")[0].trim());
			for (Connection other : snapshot()) {
				if (other.id != null && to.contains(other.id)) {
					other.send(rest);
				}
			}
		} else if (line.startsWith("@") && line.contains(">>>")) {
			// "@<friendId>>>><myId>>>><type>>>><name>>>><img>>>><text>": the rest goes to every
			// connection of the friend as "<myId>>>><type>>>><name>>>><img>>>><text>"
			int at = line.indexOf(">>>");
			String to = line.substring(1, at).trim();
			for (Connection other : snapshot()) {
				if (to.equals(other.id)) {
					other.send(line.substring(at + 3));
				}
			}
		}
	}

	private List<Connection> snapshot() {
		synchronized (connections) {
			return new ArrayList<Connection>(connections);
		}
	}
}
