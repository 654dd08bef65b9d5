/*
 * Sends one request per call on the calling thread and returns an ApiResponse instead of throwing.
 * A status in the 2xx range marks success. A transport or read failure gives a response with
 * isException set, isSuccess false and empty data. The body is read as UTF-8 and parsed as a JSON
 * object.
 */
package ru.telrenor.exhibition.event.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import ru.telrenor.exhibition.event.utils.Utils;
import ru.telrenor.mea.eldorado2018.BuildConfig;

/**
 * Blocking JSON client of the event API. The host is the system property api.host, or
 * BuildConfig.API_HOST; the session token goes in the X-Auth-Token header.
 */
public class ApiHttpClient {

	public static class ApiResponse {
		public JSONObject data;
		public boolean isSuccess;
		public boolean isException;

		/**
		 * A body that is not a JSON object gives an empty data object.
		 */
		public ApiResponse(int status, String body) {
			// For example, 204 is a success and 302 or 404 is not; the status 0 used for failures
			// is never a success.
			this.isSuccess = status >= 200 && status < 300;
			try {
				// A null body, or one that is not a JSON object, makes the constructor throw; the
				// throw is caught, so data is never null.
				data = new JSONObject(body);
			} catch (Exception e) {
				data = new JSONObject();
			}
		}
	}

	private final String mToken;

	public ApiHttpClient(String token) {
		mToken = token;
	}

	public static String getHost() {
		return System.getProperty("api.host", BuildConfig.API_HOST);
	}

	public ApiResponse getRequest(String path) {
		return request("GET", path, null, true);
	}

	public ApiResponse postRequest(String path, JSONObject params, boolean withToken) {
		return request("POST", path, params, withToken);
	}

	private ApiResponse request(String method, String path, JSONObject params, boolean withToken) {
		String host = getHost();
		// A host ending in "/" and a path starting with "/" drop one slash: "host/" and "/event"
		// give "host/event".
		String url = host + (host.endsWith("/") && path.startsWith("/") ? path.substring(1) : path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (withToken && mToken != null) {
				conn.setRequestProperty("X-Auth-Token", mToken);
			}
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(params.toString().getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			// Statuses from 400 up come on the error stream, which can be null, so the body may
			// stay empty and data become an empty object.
			InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (is != null) {
				Utils.CopyStream(is, body);
				is.close();
			}
			return new ApiResponse(status, body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("SBE/Api", method + " " + url, e);
			ApiResponse response = new ApiResponse(0, null);
			response.isException = true;
			return response;
		}
	}
}
