/*
 * Stand-in for the app's book server, which can't be had: a small HTTP server on this machine that
 * answers the requests the app makes at Common.host, computed from the folder of books and the list
 * of users it is given. Not part of the app; tests and the README start it on a loopback port.
 *
 * Users file, one entry a line:  user NAME PASSWORD USERID MAXDEVICES BOOKFILE...
 *                                blocked ANDROIDID
 * Books folder: the book files (EPUB zips, named by the users file), each with an optional cover
 * image of the same base name (.png or .jpg). Title, author and aelid come from the book's OPF.
 *
 * Run: java -cp target/classes bookserver.BookServer BOOKSDIR USERSFILE [PORT]
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookServer {

	static class User {
		String password, id;
		int maxDevices;
		List<String> books = new ArrayList<String>();
		Set<String> devices = new LinkedHashSet<String>();
	}

	final File booksDir;
	final File usersFile;
	final Map<String, User> users = new HashMap<String, User>();
	final Set<String> blocked = new HashSet<String>();
	HttpServer server;

	public BookServer(File booksDir, File usersFile) {
		this.booksDir = booksDir;
		this.usersFile = usersFile;
	}

	/** Starts on the loopback address; port 0 takes a free one. Returns the base URL, ending in "/". */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Reads the users file again; registered devices are kept. */
	synchronized void load() throws IOException {
		Set<String> seen = new HashSet<String>();
		blocked.clear();
		for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length >= 5 && f[0].equals("user")) {
				User u = users.containsKey(f[1]) ? users.get(f[1]) : new User();
				u.password = f[2];
				u.id = f[3];
				u.maxDevices = Integer.parseInt(f[4]);
				u.books.clear();
				for (int i = 5; i < f.length; i++) {
					u.books.add(f[i]);
				}
				users.put(f[1], u);
				seen.add(f[1]);
			} else if (f.length == 2 && f[0].equals("blocked")) {
				blocked.add(f[1]);
			}
		}
		users.keySet().retainAll(seen);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			List<String> p = new ArrayList<String>();
			for (String s : ex.getRequestURI().getRawPath().split("/")) {
				if (!s.isEmpty()) {
					p.add(URLDecoder.decode(s, "UTF-8"));
				}
			}
			if (p.size() == 2 && (p.get(0).equals("books") || p.get(0).equals("covers"))) {
				File f = new File(booksDir, p.get(1));
				if (!f.isFile() || p.get(1).contains("..")) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
				}
				return;
			}
			load();
			String body;
			if ((p.size() == 3 || p.size() == 4) && p.get(0).equals("login")) {
				body = login(p.get(1), p.get(2), "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
			} else if ((p.size() == 5 || p.size() == 6) && p.get(0).equals("sync")) {
				body = "{\"result\":\"" + sync(p.get(1), p.get(2), p.get(3), p.size() == 6 && p.get(5).equals("1")) + "\"}";
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json", body.getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	synchronized String login(String name, String password, String base) throws Exception {
		User u = users.get(name);
		if (u == null || !u.password.equals(password)) {
			return "{\"output\":{\"log\":{\"status\":\"rejected\"},\"details\":[]}}";
		}
		StringBuilder out = new StringBuilder("{\"output\":{\"log\":{\"status\":\"approved\",\"user_id\":")
				.append(quote(u.id)).append("},\"details\":[");
		for (int i = 0; i < u.books.size(); i++) {
			String file = u.books.get(i);
			Map<String, String> opf = opf(new File(booksDir, file));
			String dot = file.lastIndexOf('.') < 0 ? file : file.substring(0, file.lastIndexOf('.'));
			String cover = new File(booksDir, dot + ".png").isFile() ? dot + ".png" : dot + ".jpg";
			out.append(i == 0 ? "" : ",").append("{\"books\":{\"path\":").append(quote(base + "books/" + file))
					.append(",\"aelid\":").append(quote(opf.getOrDefault("aelid", dot)))
					.append(",\"title\":").append(quote(opf.getOrDefault("title", dot)))
					.append(",\"author\":").append(quote(opf.getOrDefault("creator", "")))
					.append(",\"ext\":").append(quote(file.substring(file.lastIndexOf('.') + 1)))
					.append("},\"book_image\":{\"book_image_path\":").append(quote(base + "covers/" + cover)).append("}}");
		}
		return out.append("]}}").toString();
	}

	/** 0 not registered, 1 registered, 2 device not allowed, 3 blocked (or not this user's book). */
	synchronized String sync(String aelid, String userid, String device, boolean register) throws Exception {
		User u = null;
		for (User each : users.values()) {
			if (each.id.equals(userid)) {
				u = each;
			}
		}
		if (u == null || blocked.contains(device) || !ownsBook(u, aelid)) {
			return "3";
		}
		if (u.devices.contains(device)) {
			return "1";
		}
		if (u.devices.size() >= u.maxDevices) {
			return "2";
		}
		if (register) {
			u.devices.add(device);
			return "1";
		}
		return "0";
	}

	boolean ownsBook(User u, String aelid) throws Exception {
		for (String file : u.books) {
			String dot = file.lastIndexOf('.') < 0 ? file : file.substring(0, file.lastIndexOf('.'));
			if (aelid.equals(opf(new File(booksDir, file)).getOrDefault("aelid", dot))) {
				return true;
			}
		}
		return false;
	}

	/** The title, creator and aelid elements of the book's OPF, found through its container.xml. */
	static Map<String, String> opf(File book) throws Exception {
		Map<String, String> out = new HashMap<String, String>();
		try (ZipFile zip = new ZipFile(book)) {
			Document container = parse(zip, zip.getEntry("META-INF/container.xml"));
			String path = ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
			Document opf = parse(zip, zip.getEntry(path));
			for (String name : new String[] { "title", "creator", "aelid" }) {
				NodeList found = opf.getElementsByTagNameNS("*", name);
				if (found.getLength() > 0) {
					out.put(name, found.item(0).getTextContent().trim());
				}
			}
		}
		return out;
	}

	static Document parse(ZipFile zip, ZipEntry entry) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try (InputStream in = zip.getInputStream(entry)) {
			return factory.newDocumentBuilder().parse(in);
		}
	}

	/** A JSON string with every character past ASCII \\u-escaped, as the app reads lines of bytes. */
	static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		BookServer server = new BookServer(new File(args[0]), new File(args[1]));
		System.out.println("book server at " + server.start(args.length > 2 ? Integer.parseInt(args[2]) : 8080));
	}
}
