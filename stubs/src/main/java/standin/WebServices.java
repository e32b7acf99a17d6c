// Stand-in for the profile and update web services that the plug-in asks over https (none can be
// reached from here). It serves 127.0.0.1:443, under the host names that the JVM's hosts file
// (-Djdk.net.hosts.file) points there, from plain files in the server folder:
// profiles.txt ("<name> <uuid>" a line) and versions.txt ("<resource> <version>" a line).
// Its key pair is made with keytool at first start in the file of -Djavax.net.ssl.trustStore.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WebServices {

	private static File folder;
	private static HttpsServer https;

	/** Serves the files of this server folder from now on; binds the port at the first call. */
	public static void start(File serverFolder, Logger logger) {
		folder = serverFolder;
		if (https != null) {
			return;
		}
		try {
			File store = new File(System.getProperty("javax.net.ssl.trustStore"));
			String password = System.getProperty("javax.net.ssl.trustStorePassword");
			if (!store.exists()) {
				new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
						"-validity", "3650", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
						"-storepass", password, "-ext", "SAN=dns:localhost,dns:api.mojang.com,dns:sessionserver.mojang.com,dns:api.spigotmc.org")
						.inheritIO().start().waitFor();
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
			keys.init(KeyStore.getInstance(store, password.toCharArray()), password.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", WebServices::answer);
			https.start();
		} catch (Exception e) {
			https = null;
			logger.warning("Web stand-in not started: " + e);
		}
	}

	/** Profiles by name or by id: 204 when unknown; versions by resource: 404 when unknown. */
	private static void answer(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		String key = uri.substring(uri.lastIndexOf('/') + 1).replaceFirst(".*=", "");
		String body = null;
		int missing = 404;
		if (uri.startsWith("/legacy/update.php?resource=")) {
			String[] line = find("versions.txt", 0, key);
			body = line == null ? null : line[1];
		} else if (uri.startsWith("/users/profiles/minecraft/") || uri.startsWith("/session/minecraft/profile/")) {
			String[] line = find("profiles.txt", uri.startsWith("/users/") ? 0 : 1, key);
			body = line == null ? null : "{\"id\":\"" + line[1].replace("-", "") + "\",\"name\":\"" + line[0] + "\"}";
			missing = 204;
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? missing : 200, body == null ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The line of the file whose field at column matches key, in any case and with or without dashes. */
	public static String[] find(String file, int column, String key) throws IOException {
		Path path = new File(folder, file).toPath();
		if (Files.exists(path)) {
			for (String line : Files.readAllLines(path)) {
				String[] fields = line.trim().split("\\s+", 2);
				if (fields.length == 2 && fields[column].replace("-", "").equalsIgnoreCase(key.replace("-", ""))) {
					return fields;
				}
			}
		}
		return null;
	}
}
