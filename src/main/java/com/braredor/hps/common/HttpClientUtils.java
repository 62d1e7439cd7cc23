/*
 * Sends UTF-8 form POSTs or query-string GETs over HttpURLConnection and returns the body as text.
 * Both public methods only encode their parameters and then hand off to request. request rewrites
 * the host through serverUrl, applies 15-second connect and read timeouts, and turns any exception
 * or non-200 status into null.
 */
package com.braredor.hps.common;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：HTTP请求工具，以UTF-8表单提交，返回响应内容；出错或状态码不是200时返回null
 * <p>
 * When the system property "hps.server" is set (e.g. http://127.0.0.1:8080), it replaces the
 * scheme, host and port of every request URL, so the app can be pointed at another server.
 */
public class HttpClientUtils {

	private static final String SERVER_PROPERTY = "hps.server";

	private static final int TIMEOUT = 15000;

	/**
	 * POST请求
	 */
	public static String postRequest(String url, List<BasicNameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			// Pairs are joined with & and each name and value is URL-encoded, so the name "a b"
			// with the value "x&y" becomes a+b=x%26y. An empty list still gives an empty, non-null
			// body and therefore a POST. A null name or value throws, and the method returns null.
			for (BasicNameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return request(url, form.toString());
	}

	/**
	 * GET请求，参数拼接在地址后
	 */
	public static String getRequest(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder(url);
		try {
			if (params != null) {
				for (Map.Entry<String, String> en : params.entrySet()) {
					// The builder is searched on every pass, so the first parameter gets ? unless
					// the URL already had one, and later parameters get &. For example, /a with
					// k=v and m=n gives /a?k=v&m=n, in the map's iteration order.
					query.append(query.indexOf("?") < 0 ? '?' : '&')
							.append(URLEncoder.encode(en.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(en.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return request(query.toString(), null);
	}

	/**
	 * Sends the form body when it is not null (POST), else a GET.
	 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any other status, including 201 or 204, is reported as null, the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The URL with its scheme, host and port taken from the "hps.server" property, if set.
	 */
	private static String serverUrl(String url) throws Exception {
		String server = System.getProperty(SERVER_PROPERTY);
		if (!StringUtils.isNotEmpty(server)) {
			return url;
		}
		URL original = new URL(url);
		// getFile keeps the path and query but drops any fragment. Trailing slashes are stripped
		// from the server value first, so a value ending in / joined to /api/x?a=1 gives a single
		// slash, and any path in the server value becomes a prefix.
		String file = original.getFile();
		return server.replaceAll("/+$", "") + file;
	}
}
