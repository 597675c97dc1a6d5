/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner (runs Graph API requests on a
 * background thread and reports to a listener), which can't be had. request() runs
 * Facebook.request on a new thread, then calls the listener there: onComplete(response) with the
 * JSON answer, or onFacebookError when the answer is a JSON error object. The listener interface is
 * the one BaseRequestListener implements; used by ael.and.facebook.TestConnect_FB.
 */
package ael.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/** Runs the request on a background thread; the listener is called on that thread. */
	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener) {
		new Thread("AsyncFacebookRunner") {
			@Override
			public void run() {
				String response = facebook.request(graphPath, params, httpMethod);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject error = json.optJSONObject("error");
					if (error != null) {
						listener.onFacebookError(new FacebookError(error.optString("message")));
						return;
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		}.start();
	}

	/** Answers of an asynchronous request, called on the request's thread. */
	public interface RequestListener {
		/** The request succeeded; response is the service's JSON answer. */
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);

		void onFacebookError(FacebookError e);
	}
}
