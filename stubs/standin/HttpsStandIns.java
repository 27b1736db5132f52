// Stand-in for the public HTTPS hosts api.razorpay.com and graph.instagram.com: a local HTTP proxy
// answers CONNECT for those two names and tunnels to a local HttpsServer holding a self-made certificate,
// which serves RazorpayStandIn and InstagramStandIn. The project's code stays unchanged; it is only pointed
// at the proxy and the truststore through the JVM's standard system properties.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Starts the HTTPS stand-ins inside the current JVM and points the JVM's HTTPS clients at them. Call it
 * before anything in the JVM has used TLS: the JDK's default SSLContext (HttpURLConnection, RestTemplate)
 * and razorpay-java's OkHttp client read the truststore only once.
 */
public final class HttpsStandIns implements AutoCloseable {

	public static final List<String> HOSTS = List.of("api.razorpay.com", "graph.instagram.com");
	public static final String TLS_PASSWORD = "standin-tls";
	public static final String DEFAULT_INSTAGRAM_TOKEN = "standin-instagram-token";

	static final ObjectMapper JSON = new ObjectMapper();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Path TLS_DIR = Paths.get("target", "standin-tls").toAbsolutePath();

	// The certificate is made once per JVM: TLS clients in this JVM keep the truststore they first read,
	// so a second start() in the same JVM must serve the same certificate.
	private static SSLContext serverTls;

	private final RazorpayStandIn razorpay = new RazorpayStandIn();
	private final InstagramStandIn instagram;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "https-standin");
		t.setDaemon(true);
		return t;
	});
	private HttpsServer https;
	private ServerSocket proxy;

	private HttpsStandIns(String instagramToken, Path mediaFile) throws IOException {
		this.instagram = new InstagramStandIn(instagramToken, mediaFile);
	}

	/**
	 * Makes the certificate (first call in this JVM), starts the HTTPS server and the proxy, and sets the
	 * https.proxy* and javax.net.ssl.trustStore* system properties.
	 *
	 * @param proxyPort          port of the proxy on 127.0.0.1, 0 for any free port
	 * @param instagramToken     the access token the Instagram stand-in accepts
	 * @param instagramMediaFile JSON array of the account's posts (e.g. stubs/instagram-media.json)
	 */
	public static synchronized HttpsStandIns start(int proxyPort, String instagramToken, String instagramMediaFile)
			throws IOException {
		HttpsStandIns s = new HttpsStandIns(instagramToken, Paths.get(instagramMediaFile));
		if (serverTls == null) {
			serverTls = makeTls();
		}
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		s.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
		s.https.createContext("/", s::dispatch);
		s.https.setExecutor(s.threads);
		s.https.start();

		s.proxy = new ServerSocket();
		s.proxy.setReuseAddress(true);
		s.proxy.bind(new InetSocketAddress(loopback, proxyPort));
		s.threads.execute(s::acceptLoop);

		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.getProxyPort()));
		System.setProperty("javax.net.ssl.trustStore", TLS_DIR.resolve("truststore.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return s;
	}

	public int getProxyPort() {
		return proxy.getLocalPort();
	}

	/** Absolute path of the stand-in certificate in PEM form (for curl --cacert). */
	public String getCertificatePemPath() {
		return TLS_DIR.resolve("standin.pem").toString();
	}

	/** Stops the proxy and the HTTPS server; the system properties are left as they are. */
	@Override
	public void close() {
		try {
			proxy.close();
		} catch (IOException ignored) {
			// closing anyway
		}
		https.stop(0);
		threads.shutdownNow();
	}

	// ---- certificate ---------------------------------------------------------------------------------

	private static SSLContext makeTls() throws IOException {
		Files.createDirectories(TLS_DIR);
		Path keystore = TLS_DIR.resolve("keystore.p12");
		Path pem = TLS_DIR.resolve("standin.pem");
		Path truststore = TLS_DIR.resolve("truststore.p12");
		for (Path p : List.of(keystore, pem, truststore)) {
			Files.deleteIfExists(p);
		}
		String san = "SAN=" + String.join(",", HOSTS.stream().map(h -> "dns:" + h).toList());
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + HOSTS.get(0) + ", OU=stand-in, O=tunefortwo", "-ext", san, "-ext", "EKU=serverAuth",
				"-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", TLS_PASSWORD,
				"-keypass", TLS_PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keystore.toString(), "-storetype", "PKCS12",
				"-storepass", TLS_PASSWORD, "-file", pem.toString());
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", pem.toString(), "-keystore",
				truststore.toString(), "-storetype", "PKCS12", "-storepass", TLS_PASSWORD);
		try (InputStream in = Files.newInputStream(keystore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, TLS_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, TLS_PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot load " + keystore, e);
		}
	}

	private static void keytool(String... args) throws IOException {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0) {
				throw new IOException("keytool " + args[0] + " failed: " + out.trim());
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted", e);
		}
	}

	// ---- HTTPS server --------------------------------------------------------------------------------

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			if (String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("graph.instagram.com")) {
				instagram.handle(ex);
			} else {
				razorpay.handle(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, 500, Map.of("error", String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	// ---- proxy ---------------------------------------------------------------------------------------

	private void acceptLoop() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				threads.execute(() -> tunnel(client));
			} catch (IOException e) {
				// proxy closed
			} catch (RejectedExecutionException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String head = readHead(in);
			String[] requestLine = head.split("\r\n", 2)[0].split(" ");
			String target = requestLine.length > 1 ? requestLine[1].toLowerCase(Locale.ROOT) : "";
			String host = target.replaceFirst(":443$", "");
			if (!requestLine[0].equals("CONNECT") || !target.endsWith(":443") || !HOSTS.contains(host)) {
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: text/plain\r\nConnection: close\r\n"
						+ "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
				client.close();
				return;
			}
			Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort());
			client.getOutputStream()
					.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			client.getOutputStream().flush();
			AtomicInteger open = new AtomicInteger(2);
			threads.execute(() -> pipe(client, server, open));
			pipe(server, client, open);
		} catch (IOException e) {
			closeQuietly(client);
		}
	}

	/** Reads the proxy request up to the empty line, one byte at a time so nothing after it is consumed. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int b;
		while (!head.toString().endsWith("\r\n\r\n") && head.length() < 16384 && (b = in.read()) != -1) {
			head.append((char) b);
		}
		return head.toString();
	}

	private static void pipe(Socket from, Socket to, AtomicInteger open) {
		byte[] buf = new byte[16384];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			closeQuietly(from);
			closeQuietly(to);
		}
		if (open.decrementAndGet() == 0) {
			closeQuietly(from);
			closeQuietly(to);
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	// ---- small helpers shared by the stand-ins -------------------------------------------------------

	static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
		byte[] bytes = JSON.writeValueAsBytes(body);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String randomAlnum(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
		}
		return sb.toString();
	}
}
