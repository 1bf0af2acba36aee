// Stand-in for the app's chat server (TCP 203.0.113.10:1234), reached through a SOCKS5 port:
// a CONNECT to port 1234 (any host) opens a chat session, any other CONNECT is refused.
// The client sends frames "<length>\r\n<json>"; each is acknowledged with the JSON line
// {"State":"1","CurrentTime":".."}. A Login frame registers the sender's SenderUniqueID; a Send
// frame is passed, as one JSON line, to the connected client whose UniqueID is ResciverUniquID;
// a picture or voice (MessageType 2 or 3) goes with its Base64 MessageInfo replaced by the URL
// where the HTTP side serves the decoded file, text as it is.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Chat {

	private static final int CHAT_PORT = 1234;

	private final Map<String, Socket> clients = new ConcurrentHashMap<String, Socket>();
	private final CarService service;
	private ExecutorService threads;

	Chat(CarService service) {
		this.service = service;
	}

	/** Listens for SOCKS5 on the address; returns the port. */
	int start(InetAddress address, int port, ThreadFactory factory) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(address, port));
		threads = Executors.newCachedThreadPool(factory);
		threads.submit(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						threads.submit(new Runnable() {
							public void run() {
								serve(s);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return server.getLocalPort();
	}

	private void serve(Socket s) {
		String uniqueId = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (!connect(in, out)) {
				return;
			}
			String frame;
			while ((frame = frame(in)) != null) {
				String method = field(frame, "Method");
				if ("Login".equals(method)) {
					uniqueId = field(frame, "SenderUniqueID");
					if (uniqueId != null) {
						clients.put(uniqueId, s);
					}
				}
				send(s, "{\"State\":\"1\",\"CurrentTime\":"
						+ StandInServer.json(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "}");
				String receiver = field(frame, "ResciverUniquID");
				if ("Send".equals(method) && receiver != null && clients.containsKey(receiver)) {
					send(clients.get(receiver), relayed(frame));
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			if (uniqueId != null) {
				clients.remove(uniqueId, s);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The SOCKS5 greeting (no authentication) and CONNECT; true when it asked for the chat port. */
	private static boolean connect(DataInputStream in, OutputStream out) throws IOException {
		if (in.readUnsignedByte() != 5) {
			return false;
		}
		in.skipBytes(in.readUnsignedByte());
		out.write(new byte[] { 5, 0 });
		int version = in.readUnsignedByte();
		int command = in.readUnsignedByte();
		in.readUnsignedByte();
		int type = in.readUnsignedByte();
		in.skipBytes(type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte());
		int port = in.readUnsignedShort();
		boolean chat = version == 5 && command == 1 && port == CHAT_PORT;
		// reply: succeeded, or "connection refused" (5); bound address 127.0.0.1 and the port
		out.write(new byte[] { 5, (byte) (chat ? 0 : 5), 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port });
		out.flush();
		return chat;
	}

	/** One frame "<length>\r\n<json>", or null at the end of the stream. */
	private static String frame(DataInputStream in) throws IOException {
		StringBuilder length = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				return null;
			}
			if (Character.isDigit(c)) {
				length.append((char) c);
			}
		}
		if (length.length() == 0) {
			return "";
		}
		byte[] json = new byte[Integer.parseInt(length.toString())];
		in.readFully(json);
		return new String(json, StandardCharsets.UTF_8);
	}

	private static void send(Socket s, String line) {
		try {
			synchronized (s) {
				OutputStream out = s.getOutputStream();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the receiver went away
		}
	}

	/** The Send frame as it is passed on: a picture or voice becomes the URL of the file kept. */
	private String relayed(String frame) {
		String type = field(frame, "MessageType");
		String url = "2".equals(type) || "3".equals(type) ? service.image(service.picture(field(frame, "MessageInfo"), "chat")) : "";
		if (url.isEmpty()) {
			return frame;
		}
		return value("MessageInfo").matcher(frame).replaceFirst(Matcher.quoteReplacement("\"MessageInfo\":" + StandInServer.json(url)));
	}

	/** The pattern of a string field; its group 1 is the escaped value. */
	private static Pattern value(String name) {
		return Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*+)\"");
	}

	/** A string field of a flat JSON object, unescaped; null when absent. */
	static String field(String json, String name) {
		Matcher m = value(name).matcher(json);
		if (!m.find()) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		String v = m.group(1);
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char e = v.charAt(++i);
				if (e == 'u' && i + 4 < v.length()) {
					s.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					s.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
				}
			} else {
				s.append(c);
			}
		}
		return s.toString();
	}
}
