/*
 * Blocking HTTP helpers that return the response body as a string: httpGet for plain GETs,
 * httpPost for bodies sent with a fixed Basic Authorization header, and httpPostJSON, which
 * serialises a JSONObject into that same post. They do network I/O on the calling thread.
 */
package cz.mirivik.android.financnikalkulacky.util;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils {

	private static final int CONN_TIMEOUT = 10000;

	public static String httpGet (String url) {
		URL _url;
		InputStream is = null;
		HttpURLConnection conn = null;
		String response = null;

		try {
			_url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			int responseCode = conn.getResponseCode();
			Log.d("HttpUtils", "Response code:" + responseCode);
			// Only 200 yields a body; other codes and exceptions return null.
			if(responseCode == 200) {
				is = conn.getInputStream();
				response = readStream(is);
				Log.d("HttpUtils", "Response:" + response);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}

	public static String readStream(InputStream inStream) {
		BufferedReader r = null;
		StringBuffer sb = new StringBuffer();
		try {
			r = new BufferedReader(new InputStreamReader(inStream));

			for (String line = null; (line = r.readLine()) != null; ) {
				sb.append(line);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return sb.toString();
	}


	public static String httpPost (String url, String postBody) {
		HttpURLConnection conn = null;
		String response = null;
		try {
			// Encoding first makes Content-Length count bytes, not characters: "č" is one
			// character but two UTF-8 bytes.
			byte[] bytes = postBody.getBytes("UTF-8");

			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );

			conn.setRequestProperty("Authorization", "Basic " + new String(Base64.encode("jmeno:heslo".getBytes(), Base64.NO_WRAP)));

			conn.setRequestMethod("POST");
			conn.setRequestProperty( "Content-Length", Integer.toString(bytes.length));

			OutputStream os = conn.getOutputStream();
			os.write(bytes);
			os.close();

			int responseCode = conn.getResponseCode();
			// 200 and 201 count as success. An empty success body becomes "OK", so callers can
			// tell it from the null returned after an exception.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
				response = readStream(conn.getInputStream());
				if (response == null || response.isEmpty())
					response = "OK";
			} else {
				// Other status codes return the error stream prefixed with "error:", so callers
				// check that prefix rather than null.
				String errToLog = readStream(conn.getErrorStream());
				response = "error:" + errToLog;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}


	public static String httpPostJSON (String url, JSONObject jsonBody) {
		// The JSON text goes out with the form-encoded Content-Type that httpPost sets.
		return httpPost(url, jsonBody.toString());
	}
}
