package ru.telrenor.exhibition.event.service;

/**
 * A hook that ApiService runs on the main thread with the response of its request.
 */
public abstract class ApiResponseRunnable implements Runnable {

	public ApiHttpClient.ApiResponse response;

	/**
	 * The server's "message", or null when it sent none.
	 */
	public String getApiMessage() {
		if (response == null || response.data.isNull("message")) {
			return null;
		}
		return response.data.optString("message");
	}
}
