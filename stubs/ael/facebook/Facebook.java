/*
 * Stand-in for the Facebook Android SDK's Facebook class (the Graph API client), which can't be
 * had. No network: request() answers a POST to a feed ("me/feed", "<id>/feed") as the service
 * would, with a JSON object holding the new post's id, {"id":"<user>_<n>"}, or with a JSON error
 * object {"error":{"message":…,"type":…}} when the post has no "message" parameter or the path or
 * method is not one it knows. Used through AsyncFacebookRunner by ael.and.facebook.TestConnect_FB.
 */
package ael.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	/** The user id the stand-in service posts as. */
	private static final String USER_ID = "100000000000001";
	private static long nextPostId = 1000;

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Sends a Graph API request: graphPath such as "me/feed", params the post's fields (e.g.
	 * "message"), httpMethod "GET" or "POST". Returns the service's JSON answer as text.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) {
		try {
			if (appId == null || appId.length() == 0) {
				return error("(#101) Missing client_id parameter", "OAuthException");
			}
			if (!"POST".equalsIgnoreCase(httpMethod) || graphPath == null || !graphPath.endsWith("/feed")) {
				return error("Unsupported request: " + httpMethod + " " + graphPath, "GraphMethodException");
			}
			String message = params == null ? null : params.getString("message");
			if (message == null || message.trim().length() == 0) {
				return error("(#100) Missing message or attachment", "OAuthException");
			}
			long id;
			synchronized (Facebook.class) {
				id = nextPostId++;
			}
			return new JSONObject().put("id", USER_ID + "_" + id).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String error(String message, String type) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type))
				.toString();
	}
}
