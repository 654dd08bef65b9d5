/*
 * Maps each API call to a path and an optional JSON body, then hands both to execute. execute runs
 * the request on an AsyncTask and calls one hook on the main thread. The body chooses the method:
 * null means GET and anything else POST, both carrying the token given at construction. Hooks of
 * type ApiResponseRunnable get the response before they run; plain Runnables and null hooks get
 * nothing. Some calls also change shared model objects in their success hooks.
 */
package ru.telrenor.exhibition.event.service;

import android.os.AsyncTask;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.telrenor.exhibition.event.model.ChatInfo;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.PollInfo;
import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.exhibition.event.application.EventApplication;

/**
 * The event API calls. Each runs in the background; its success hook (HTTP 2xx) or failure hook
 * then runs on the main thread with the response.
 */
public class ApiService {

	private final ApiHttpClient mClient;

	public ApiService(String token) {
		mClient = new ApiHttpClient(token);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros,
			// so the hex string is always 32 characters long.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Rethrows the checked exceptions of getInstance and getBytes as unchecked.
			throw new IllegalStateException(e);
		}
	}

	public void getEvent(ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("event", null, successHook, failureHook);
	}

	public void getUser(ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("user", null, successHook, failureHook);
	}

	public void postRegistration(JSONObject form, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("registration", form, successHook, failureHook);
	}

	public void postQrConnect(String code, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("qr/connect", object("code", code), successHook, failureHook);
	}

	public void postQrRedeem(String code, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("qr/redeem", object("code", code), successHook, failureHook);
	}

	/**
	 * Reloads the polls into the event data, then runs the hook whatever the outcome.
	 */
	public void getUpdateForPolls(final Runnable hook) {
		execute("polls", null, new ApiResponseRunnable() {
			@Override
			public void run() {
				// Needs the event data to be loaded already in EventApplication.
				ConferenceInfo event = EventApplication.getInstance().getEventInfo();
				JSONArray list = response.data.optJSONArray("data");
				// Cleared even when "data" is missing, which leaves the event with no polls.
				event.polls.clear();
				for (int i = 0; list != null && i < list.length(); i++) {
					event.polls.add(new PollInfo(list.optJSONObject(i).toString()));
				}
				// Runs after the list is rebuilt; on failure the same hook runs directly, with the
				// polls left as they were.
				hook.run();
			}
		}, hook);
	}

	public void postEmailReports(ArrayList<Integer> reportIds, ArrayList<Integer> presentationIds) {
		JSONObject body = object("report_ids", new JSONArray(reportIds));
		put(body, "presentation_ids", new JSONArray(presentationIds));
		// No hooks, so the outcome never reaches the caller.
		execute("materials/email", body, null, null);
	}

	/**
	 * The chat gets the id the server gives it.
	 */
	public void postStartChat(final ChatInfo chat, int contactId) {
		execute("chats", object("contact_id", contactId), new ApiResponseRunnable() {
			@Override
			public void run() {
				// Runs only on success; on failure the chat keeps id 0.
				chat.id = response.data.optJSONObject("data").optInt("id");
			}
		}, null);
	}

	public void postChatInvite(int chatId, int contactId) {
		execute("chats/" + chatId + "/invite", object("contact_id", contactId), null, null);
	}

	public void getReportQuestions(int reportId, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("reports/" + reportId + "/questions", null, successHook, failureHook);
	}

	public void postQuestionLike(int reportId, int questionId, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		// The empty body, rather than null, is what makes this a POST.
		execute("reports/" + reportId + "/questions/" + questionId + "/like", new JSONObject(), successHook, failureHook);
	}

	public void postQuestionToReport(int reportId, String text, int speakerId, boolean anonymous,
			Runnable successHook, Runnable failureHook) {
		// The hooks of this call are plain Runnables, so they learn success or failure but not the
		// response.
		JSONObject body = object("text", text);
		put(body, "speaker_id", speakerId);
		put(body, "anonymous", anonymous);
		execute("reports/" + reportId + "/questions", body, successHook, failureHook);
	}

	public void postReportRegistration(ViewableScheduleItem item, String action,
			ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("reports/" + item.id + "/registration", object("action", action), successHook, failureHook);
	}

	public void postPersonalReports(ArrayList<Integer> reportIds, ApiResponseRunnable successHook,
			ApiResponseRunnable failureHook) {
		execute("personal", object("report_ids", new JSONArray(reportIds)), successHook, failureHook);
	}

	public void postProfile(JSONObject profile, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("user", profile, successHook, failureHook);
	}

	public void getChatMessages(int chatId, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("chats/" + chatId + "/messages", null, successHook, failureHook);
	}

	public void postChatMessage(int chatId, String text, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("chats/" + chatId + "/messages", object("text", text), successHook, failureHook);
	}

	public void postReportMark(int reportId, int mark, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("reports/" + reportId + "/mark", object("mark", mark), successHook, failureHook);
	}

	public void postPollAnswers(int pollId, JSONArray answers, ApiResponseRunnable successHook, ApiResponseRunnable failureHook) {
		execute("polls/" + pollId + "/answers", object("answers", answers), successHook, failureHook);
	}

	/**
	 * GET when body is null, POST otherwise. Null hooks are skipped.
	 */
	void execute(final String path, final JSONObject body, final Runnable successHook, final Runnable failureHook) {
		new AsyncTask<Void, Void, ApiHttpClient.ApiResponse>() {
			@Override
			protected ApiHttpClient.ApiResponse doInBackground(Void... params) {
				// Both branches send the token, since getRequest always passes it.
				return body == null ? mClient.getRequest(path) : mClient.postRequest(path, body, true);
			}

			@Override
			protected void onPostExecute(ApiHttpClient.ApiResponse response) {
				// An exception response has isSuccess false, so it goes to the failure hook.
				Runnable hook = response.isSuccess ? successHook : failureHook;
				// Set before run, so the hook reads this response and not an earlier one.
				if (hook instanceof ApiResponseRunnable) {
					((ApiResponseRunnable) hook).response = response;
				}
				if (hook != null) {
					hook.run();
				}
			}
		}.execute();
	}

	private static JSONObject object(String key, Object value) {
		return put(new JSONObject(), key, value);
	}

	private static JSONObject put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (Exception e) {
			// JSONObject.put throws JSONException, for example on NaN or infinite numbers; it is
			// rethrown as unchecked.
			throw new IllegalArgumentException(e);
		}
		return object;
	}
}
