/*
 * Blocking HTTP helpers. Both methods form-encode the map, send it as the GET query or the POST
 * body, and read the whole response as UTF-8 text; each call blocks until the response is fully
 * read.
 */
package cn.ralremex.wisdom.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求，参数按UTF-8表单编码，返回响应内容
 */
public class HttpUtils {

	/**
	 * This timeout applies separately to connecting and to reading, in milliseconds (15 s).
	 */
	private static final int TIMEOUT = 15000;

	public static String httpGet(String url, Map<String, String> params) throws Exception {
		String query = encode(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				query.length() == 0 ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	public static String httpPost(String url, Map<String, String> params) throws Exception {
		byte[] body = encode(params).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(conn);
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: {"name": "a b", "x": null} gives name=a+b&x=, with pairs in the map's
				// iteration order.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// A status of 400 or above makes getInputStream throw, so the error body is never read
			// and the caller gets the exception.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs after success and failure alike, releasing the connection.
			conn.disconnect();
		}
	}
}
