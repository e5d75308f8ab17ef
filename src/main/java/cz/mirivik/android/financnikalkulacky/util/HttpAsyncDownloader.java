/*
 * Runs one authenticated HTTPS GET off the main thread and hands the body or an error to a
 * listener on the main thread. doInBackground wraps the outcome in a BasicMsg, code 0 with the
 * body or 1000 with a fixed message, and onPostExecute picks the listener method by that code. The
 * Basic credentials come from the native methods u() and p() of the library loaded in the static
 * block.
 */
package cz.mirivik.android.financnikalkulacky.util;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpAsyncDownloader extends AsyncTask<Object,Object,BasicMsg> {

	String _url = null;
	HttpDownloadListener _listener = null;

	private static final int CONN_TIMEOUT = 10000;

	static {
		try {
			// A load failure is swallowed here. Calling u() or p() then throws
			// UnsatisfiedLinkError, which httpsGet catches, so the download ends in onDownloadErr.
			System.loadLibrary("native-lib");
		} catch (Exception | UnsatisfiedLinkError ex) {}
	}

	public HttpAsyncDownloader (String url) {
		_url = url;
	}

	public void setListener(HttpDownloadListener _listener) {
		this._listener = _listener;
	}


	@Override
	protected BasicMsg doInBackground(Object... params) {
		String response = httpsGet(_url);

		if (response != null)
			return new BasicMsg(0, response);
		else
			return new BasicMsg(1000, "Neznámá chyba.");
	}

	protected void onPostExecute(BasicMsg msg) {
		if (_listener != null) {
			// With no listener set, the result is dropped.
			if (msg.get_code() == 0)
				_listener.onDownloadComplet(msg.get_msg());
			else
				_listener.onDownloadErr(msg.get_msg());
		}
	}



	private String httpsGet (String url) {
		URL _url;
		InputStream is = null;
		HttpsURLConnection conn = null;
		String response = null;

		try {
			_url = new URL(url);
			conn = (HttpsURLConnection)_url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			// Přihlašovací údaje dodává nativní knihovna
			conn.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((u() + ":" + p()).getBytes(), Base64.NO_WRAP)));
			int responseCode = conn.getResponseCode();
			Log.d("HttpUtils", "Response code:" + responseCode);
			// Any status other than 200 leaves response null, which doInBackground turns into code
			// 1000.
			if(responseCode == 200) {
				is = conn.getInputStream();
				response = readStream(is);
				Log.d("HttpUtils", "Response:" + response);
			}
		}
		catch (Exception | UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}

	public static String readStream (InputStream inStream) {
		BufferedReader r = null;
		StringBuffer sb = new StringBuffer();
		try
		{
			r = new BufferedReader(new InputStreamReader(inStream));

			// Line breaks are dropped while the lines are joined.
			for (String line = null; (line = r.readLine()) != null; )
			{
				sb.append(line);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		finally {
			if (r != null) {
				try {
					r.close();
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return sb.toString();
	}


	public native String p();
	public native String u();


	interface HttpDownloadListener {
		public void onDownloadComplet(String msg);
		public void onDownloadErr(String errMsg);
	}

}
