/*
 * Stand-in for PayPal's NVP API, for tests and tries on this machine; it is not PayPal and holds
 * no real payments. It answers GetTransactionDetails from a store that starts empty: only a test's
 * own call to putTransaction fills it, so every other query gets ACK=Failure.
 * Run: java stubs/PaypalNvpStandIn.java (listens on http://localhost:8090/nvp, as paypal.properties says).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaypalNvpStandIn {

	private static final int PORT = 8090;
	private static final String ENCODE_TYPE = "UTF-8";
	private static final Map<String, Map<String, String>> store = new ConcurrentHashMap<String, Map<String, String>>();

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("PayPal NVP stand-in listening on http://localhost:" + PORT + "/nvp");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/nvp", PaypalNvpStandIn::handle);
		server.start();
		return server;
	}

	/**
	 * Stores one transaction's fields (AMT, CURRENCYCODE, PAYMENTSTATUS, INVNUM, ...) under its id.
	 */
	public static void putTransaction(String transactionId, Map<String, String> fields) {
		store.put(transactionId, new LinkedHashMap<String, String>(fields));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> request = parse(readBody(exchange.getRequestBody()));
		// No USER, PWD or SIGNATURE is checked in this stub, unlike PayPal, which answers
		// ACK=Failure when API credentials are missing or wrong.
		String transactionId = request.get("TRANSACTIONID");
		Map<String, String> fields = transactionId == null ? null : store.get(transactionId);
		Map<String, String> response = new LinkedHashMap<String, String>();
		if (!"GetTransactionDetails".equals(request.get("METHOD"))) {
			fail(response, "81002", "Unsupported method", "Method " + request.get("METHOD") + " is not supported");
		} else if (fields == null) {
			fail(response, "10004", "Invalid transaction ID", "Transaction ID " + transactionId + " is not valid");
		} else {
			response.put("ACK", "Success");
			response.put("TRANSACTIONID", transactionId);
			// Only ACK, TRANSACTIONID and the stored fields are returned, unlike PayPal, which
			// also sends fields such as TIMESTAMP, CORRELATIONID, VERSION and BUILD.
			response.putAll(fields);
		}
		byte[] body = encode(response).getBytes(ENCODE_TYPE);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + ENCODE_TYPE);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void fail(Map<String, String> response, String code, String shortMessage, String longMessage) {
		response.put("ACK", "Failure");
		response.put("L_ERRORCODE0", code);
		response.put("L_SHORTMESSAGE0", shortMessage);
		response.put("L_LONGMESSAGE0", longMessage);
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		return body.toString(ENCODE_TYPE);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String part : form.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				pairs.put(URLDecoder.decode(part.substring(0, eq), ENCODE_TYPE), URLDecoder.decode(part.substring(eq + 1), ENCODE_TYPE));
			}
		}
		return pairs;
	}

	private static String encode(Map<String, String> pairs) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : pairs.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(URLEncoder.encode(e.getKey(), ENCODE_TYPE)).append('=').append(URLEncoder.encode(e.getValue(), ENCODE_TYPE));
		}
		return text.toString();
	}
}
