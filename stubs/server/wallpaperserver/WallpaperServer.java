/*
 * Stand-in for the wallpaper server, which can't be had here: an HTTP server on loopback over a
 * folder of pictures (JPEG, PNG). The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it answers absolute-URI requests for any host name, and the addresses it
 * hands out use the host that the request named. For https, a second port answers the CONNECT
 * requests that the JVM's https.proxyHost and https.proxyPort send, and tunnels them to the same
 * pages behind TLS, with a self-signed certificate for wallpapers.example and its subdomains that
 * routeHere() makes this JVM trust.
 *
 *   /wallpaper_cats/.../browse_pics.php?tab=new|hot|random&page=N  12 pictures a page, as a JSON
 *       array of {"serial", "thumb", "full"}; new: newest file first, hot: most downloads first,
 *       random: one shuffled order
 *   /wallpaper_cats/.../stat.php?id=N   counts one download of picture N
 *   /wallpaper_cats/.../ping.php        the folder's ping.json, else {"status":0}
 *   /wallpaper_cats/thumb/N             a scaled-down copy of picture N
 *   /wallpaper_cats/full/N              picture N itself
 * Anything else answers 404.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WallpaperServer {
	public static final int PAGE_SIZE = 12;
	private static final Pattern PATH = Pattern.compile("/wallpaper_cats/(?:.*/)?(browse_pics|stat|ping)\\.php|/wallpaper_cats/(thumb|full)/(\\d+)");

	private final File folder;
	/** The pictures by serial: serial N is pictures.get(N - 1), in name order. */
	private final List<File> pictures = new ArrayList<File>();
	private final List<Integer> shuffled = new ArrayList<Integer>();
	private final Map<Integer, Integer> downloads = new ConcurrentHashMap<Integer, Integer>();
	private final HttpServer server;
	private static SSLContext tls;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnels;

	public WallpaperServer(File folder, int port) throws Exception {
		this.folder = folder;
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
		if (files == null) {
			throw new IOException("no folder " + folder);
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			pictures.add(files[i]);
			shuffled.add(i + 1);
		}
		Collections.shuffle(shuffled);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		tlsServer.createContext("/", this::handle);
		tlsServer.start();
		tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = tunnels.accept();
					new Thread(() -> tunnel(client)).start();
				}
			} catch (IOException e) {
				// stopped
			}
		}).start();
	}

	/** Sends this JVM's http and https requests here, and has it trust this server's certificate. */
	public void routeHere() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
	}

	/** A key and self-signed certificate made once by the JDK's keytool, as server key and as trust. */
	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("wallpaperserver", ".p12");
			store.delete();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storepass", "stand-in", "-alias", "server", "-keyalg", "EC",
					"-dname", "CN=wallpapers.example", "-ext", "SAN=dns:wallpapers.example,dns:*.wallpapers.example")
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance(store, "stand-in".toCharArray());
			store.delete();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "stand-in".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		return tls;
	}

	/** Answers one CONNECT request, then carries the bytes both ways between its client and the TLS port. */
	private void tunnel(Socket client) {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// the request's head ends with an empty line: the last four bytes read are CR LF CR LF
			for (int last = 0, c = 0; last != 0x0d0a0d0a; last = last << 8 | c) {
				if ((c = in.read()) < 0) {
					return;
				}
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			Thread back = new Thread(() -> copy(target, client));
			back.start();
			copy(client, target);
			back.join();
		} catch (IOException | InterruptedException e) {
			// the client or the TLS port went away
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getDownloads(int serial) {
		return downloads.getOrDefault(serial, 0);
	}

	public void stop() throws IOException {
		server.stop(0);
		tlsServer.stop(0);
		tunnels.close();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getRawAuthority() != null ? uri.getRawAuthority() : exchange.getRequestHeaders().getFirst("Host");
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		Matcher m = PATH.matcher(uri.getPath());
		try {
			if (!m.matches()) {
				send(exchange, 404, "text/plain", "not found".getBytes());
			} else if ("browse_pics".equals(m.group(1))) {
				send(exchange, 200, "application/json", page(host, param(query, "tab"), Integer.parseInt(param(query, "page"))));
			} else if ("stat".equals(m.group(1))) {
				downloads.merge(picture(param(query, "id")), 1, Integer::sum);
				send(exchange, 200, "application/json", "{\"status\":1}".getBytes());
			} else if ("ping".equals(m.group(1))) {
				File ping = new File(folder, "ping.json");
				send(exchange, 200, "application/json", ping.exists() ? Files.readAllBytes(ping.toPath()) : "{\"status\":0}".getBytes());
			} else {
				File file = pictures.get(picture(m.group(3)) - 1);
				boolean png = file.getName().toLowerCase().endsWith(".png");
				if ("full".equals(m.group(2))) {
					send(exchange, 200, png ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 200, "image/png", thumbnail(file));
				}
			}
		} catch (IllegalArgumentException e) {
			send(exchange, 404, "text/plain", "not found".getBytes());
		}
	}

	/** The serial N of an existing picture; anything else is an IllegalArgumentException. */
	private int picture(String id) {
		int serial = Integer.parseInt(id);
		if (serial < 1 || serial > pictures.size()) {
			throw new IllegalArgumentException("no picture " + id);
		}
		return serial;
	}

	private byte[] page(String host, String tab, int page) {
		List<Integer> order = new ArrayList<Integer>();
		if ("random".equals(tab)) {
			order.addAll(shuffled);
		} else {
			for (int i = 1; i <= pictures.size(); i++) {
				order.add(i);
			}
			if ("new".equals(tab)) {
				order.sort(Comparator.comparingLong((Integer s) -> pictures.get(s - 1).lastModified()).reversed());
			} else if ("hot".equals(tab)) {
				order.sort(Comparator.comparingInt((Integer s) -> getDownloads(s)).reversed());
			} else {
				throw new IllegalArgumentException("no tab " + tab);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(order.size(), page * PAGE_SIZE); i++) {
			int serial = order.get(i);
			json.append(json.length() > 1 ? "," : "").append("{\"serial\":").append(serial)
					.append(",\"thumb\":\"http://").append(host).append("/wallpaper_cats/thumb/").append(serial)
					.append("\",\"full\":\"http://").append(host).append("/wallpaper_cats/full/").append(serial).append("\"}");
		}
		return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A copy of the picture scaled down to a quarter of each side, as PNG. */
	private static byte[] thumbnail(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		int w = Math.max(1, image.getWidth() / 4);
		int h = Math.max(1, image.getHeight() / 4);
		BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "png", out);
		return out.toByteArray();
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		throw new IllegalArgumentException("no " + name);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
