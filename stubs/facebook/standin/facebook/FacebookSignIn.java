/*
 * Stand-in for Facebook sign-in (no Facebook service is reached): it signs in the account it is
 * configured with, the system property facebook.account holding that account's profile as JSON
 * (id, access_token, email, first_name, last_name). Without one, sign-in fails (null).
 */
package standin.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignIn {

	public static JSONObject signIn() {
		String account = System.getProperty("facebook.account");
		try {
			return account == null ? null : new JSONObject(account);
		} catch (JSONException e) {
			return null;
		}
	}
}
