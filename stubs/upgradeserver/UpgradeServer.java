/*
 * Stand-in for the app's registration and upgrade server, which can't be had here. A plain Java
 * program on a loopback port:
 *   java stubs/upgradeserver/UpgradeServer.java PORT VERSION_CODE VERSION_NAME FILE DISPLAY_AD [REMARK]
 * POST / takes the app's registration JSON and answers with DisplayAD, and with NewVer, NewAPK and
 * VersionRemark when the request's VerCode is below VERSION_CODE. GET /NAME serves FILE's name from
 * FILE's folder, honouring "Range: bytes=N-"; a missing file is a 404.
 */
package upgradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpgradeServer {
	private final HttpServer server;
	private final int versionCode;
	private final String versionName;
	private final File file;
	private final boolean displayAd;
	private final String remark;

	public UpgradeServer(int port, int versionCode, String versionName, File file, boolean displayAd, String remark) throws IOException {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.file = file;
		this.displayAd = displayAd;
		this.remark = remark;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod()))
				register(exchange);
			else
				serveFile(exchange);
		} finally {
			exchange.close();
		}
	}

	private void register(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher code = Pattern.compile("\"VerCode\"\\s*:\\s*\"?(\\d+)").matcher(request);
		if (!code.find()) {
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		StringBuilder answer = new StringBuilder("{\"DisplayAD\":").append(displayAd);
		if (Integer.parseInt(code.group(1)) < versionCode)
			answer.append(",\"NewVer\":").append(quote(versionName))
				.append(",\"NewAPK\":").append(quote(getAddress() + file.getName()))
				.append(",\"VersionRemark\":").append(quote(remark));
		byte[] body = answer.append('}').toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File wanted = new File(file.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
		if (!wanted.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long start = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher from = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (from != null && from.find())
			start = Long.parseLong(from.group(1));
		long length = Math.max(0, wanted.length() - start);
		if (start > 0)
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (wanted.length() - 1) + "/" + wanted.length());
		exchange.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
		try (RandomAccessFile in = new RandomAccessFile(wanted, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	public static void main(String[] args) throws IOException {
		UpgradeServer server = new UpgradeServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
				new File(args[3]), Boolean.parseBoolean(args[4]), args.length > 5 ? args[5] : "");
		System.out.println("Upgrade server at " + server.getAddress());
	}
}
