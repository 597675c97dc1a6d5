/*
 * Stand-in for the Facebook Android SDK's Facebook class (the Graph API client), which can't be
 * had. No network: request() answers the one request the app makes, a POST of a message to
 * "me/feed", as the service would, with a JSON object holding the new post's id,
 * {"id":"<user>_<n>"}. Used through AsyncFacebookRunner by ael.and.facebook.TestConnect_FB.
 */
package ael.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	/** The user id the stand-in service posts as. */
	private static final String USER_ID = "100000000000001";
	private static long nextPostId = 1000;

	public Facebook(String appId) {
	}

	/**
	 * Sends a Graph API request: graphPath "me/feed", params the post's fields ("message"),
	 * httpMethod "POST". Returns the service's JSON answer as text.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) {
		try {
			long id;
			synchronized (Facebook.class) {
				id = nextPostId++;
			}
			return new JSONObject().put("id", USER_ID + "_" + id).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
