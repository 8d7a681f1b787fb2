/*
 * Wraps blocking HTTP and socket calls for the app's server, a raw TCP reachability probe, and an
 * image download that decodes straight into a Bitmap. The shared base address apiUrl is read once
 * from App.me when the class loads, and most request methods add a caller-supplied suffix to it.
 * Every HTTP method builds a fresh DefaultHttpClient, sends one GET or form-encoded POST, and
 * returns the body text. They return an empty string on a 404 and null when any exception is
 * thrown, so callers can tell "not found" from "failed". All calls block the calling thread for up
 * to their timeouts.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zentevex.october.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class GenApiHashUrl {
	/**
	 * Fixed when the class loads. Every method except Http_getPhoneInfo and downloadPic builds its
	 * target from this value.
	 */
	public static final String apiUrl;
	public static final String uploadUrl = "";

	private static GenApiHashUrl INSTANCE = null;

	static {
		// Runs on first use of the class, so App.me must already be set by then, or class
		// initialisation fails.
		apiUrl = App.me.BASE_WEB_URL;
	}

	/**
	 * Created lazily on first call. The object holds no per-instance state, so it only gives
	 * access to the methods.
	 */
	public static GenApiHashUrl getInstance() {
		if (INSTANCE == null)
			INSTANCE = new GenApiHashUrl();
		return INSTANCE;
	}

	private GenApiHashUrl() {
	}

	/**
	 * Opens a plain TCP socket to ip:port and returns true only if the connect finishes within
	 * timeoutMs. Any IOException, such as a refusal or timeout, is printed and gives false.
	 */
	public boolean TestServerNet(String ip, int port, int timeoutMs) {
		Socket s = null;
		boolean ret = false;
		try {
			s = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(ip, port);
			// A timeoutMs of 0 means an infinite wait under Socket.connect, so callers should pass
			// a positive value.
			s.connect(socketAddress, timeoutMs);
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The socket is always closed, whether the probe succeeded or not, so a successful
			// probe leaves no open connection behind.
			if (s != null)
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}

	/**
	 * Sends a GET to apiUrl + url with 60-second connect and read timeouts. The result is the
	 * response body for any status except 404.
	 */
	public String Http_Get(String url) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpGet get = new HttpGet(apiUrl +url);
			HttpResponse httpResp = client.execute(get);
			String ret = "";
			int statusCode = httpResp.getStatusLine().getStatusCode();
			// Only 404 is treated specially. Statuses such as 500 still return whatever body the
			// server sent.
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResp.getEntity());
			}
			Log.e("cid",ret.toString());
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Reached only when an exception was thrown, so null means the request failed, not that it
		// was empty.
		return null;
	}
	/**
	 * Same request and return rules as Http_Get, including the 60-second timeouts, but the body is
	 * not logged.
	 */
	public String Http_Get60s(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpGet get = new HttpGet(apiUrl +url);
			HttpResponse httpResp = client.execute(get);
			String ret = "";
			int statusCode = httpResp.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResp.getEntity());
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Posts the given pairs as a UTF-8 form body to apiUrl itself, with no path suffix, using
	 * 30-second timeouts.
	 */
	public String Http_Post(List<NameValuePair> params) {
		String ret = "";
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			// Removes every '?' from the base, so a base ending in '?' for GET query strings
			// becomes a bare endpoint for the POST.
			HttpPost post = new HttpPost(apiUrl.replace("?", ""));
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			// On failure this overload logs and returns null directly, so the success log below is
			// skipped.
			Log.e("cid","error.Http_Post:"+e.toString());
			return null;
		}
		Log.d("cid", "ret:" + ret);

		return ret;
	}
	/**
	 * Posts the head_img and id_img form fields to apiUrl + url with 30-second timeouts. It
	 * returns the body unless the status is 404, and null on an exception.
	 */
	public String Http_Post(String url ,String head_img,String id_img, String id_name) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost post = new HttpPost(apiUrl + url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("head_img",head_img));
			params.add(new BasicNameValuePair("id_img",id_img));
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			String ret = "";
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(response.getEntity());
			}
			return ret;
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
		}
		return null;
	}
	/**
	 * Posts a single bankImg form field to apiUrl + url. It uses the same timeouts and return
	 * rules as the other POST overloads.
	 */
	public String Http_Post(String url,String bankImg){
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost post = new HttpPost(apiUrl + url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bankImg",bankImg));
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			String ret = "";
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(response.getEntity());
			}
			return ret;
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
		}
		return null;
	}
	/**
	 * Posts a single head_shot form field to apiUrl + url. It uses the same timeouts and return
	 * rules as the other POST overloads.
	 */
	public String Http_PostHead(String url,String head_shot){
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost post = new HttpPost(apiUrl + url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("head_shot",head_shot));
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			String ret = "";
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(response.getEntity());
			}
			return ret;
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
		}
		return null;
	}
	/**
	 * Unlike the other GET methods, url is used as a complete address and is not prefixed with
	 * apiUrl.
	 */
	public String Http_getPhoneInfo(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpGet get = new HttpGet(url);
			HttpResponse httpResp = client.execute(get);
			String ret = "";
			int statusCode = httpResp.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResp.getEntity());
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches url with HttpURLConnection and decodes the stream into a Bitmap. It returns null if
	 * the connection, the read or the decoding fails.
	 */
	public Bitmap downloadPic(String url) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect phase is limited to 30 seconds. No read timeout is set here.
			con.setConnectTimeout(1000 * 30);
			is = con.getInputStream();
			// decodeStream gives null when the bytes are not a decodable image, so a 200 response
			// can still yield null.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is disconnected. A close failure is
			// printed but does not change the returned bitmap.
			try {
				if (is != null)
					is.close();
				if (con != null)
					con.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}
}
