package com.cyvolio.payproxy.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetAndPostSender {

	private static final String ENCODE_TYPE = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Posts param, an already encoded name=value&... string, as a form body to url and returns
	 * the response body. A refused connection, an HTTP error status or a timeout throws.
	 */
	public static String sendPost(String url, String param) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODE_TYPE);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(param.getBytes(ENCODE_TYPE));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				return body.toString(ENCODE_TYPE);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
