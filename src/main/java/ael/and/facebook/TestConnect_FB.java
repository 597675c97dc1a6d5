/*
 * Shares the reader's progress on Facebook. Not an Activity: the share panels of PageDisplaySplit
 * and PdfDisplayView construct it with the activity, the progress in percent and a name (the
 * book's author from PageDisplaySplit, the book name from PdfDisplayView), and construction posts
 * "Reading progress: <progress>% - <name>" to the user's feed through AsyncFacebookRunner. The
 * answer arrives on the runner's thread; a Toast on the UI thread then says whether it was posted.
 */
package ael.and.facebook;

import ael.facebook.AsyncFacebookRunner;
import ael.facebook.BaseRequestListener;
import ael.facebook.Facebook;
import ael.facebook.FacebookError;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class TestConnect_FB {
	/** The Facebook application id the posts are made under. */
	private static final String APP_ID = "lektzarabic";

	private final String message;

	public TestConnect_FB(Activity activity, int progress, String name) {
		int percent = Math.max(0, Math.min(100, progress));
		String text = "Reading progress: " + percent + "%";
		if (name != null && name.trim().length() > 0) {
			text += " - " + name.trim();
		}
		message = text;

		Bundle params = new Bundle();
		params.putString("message", message);
		new AsyncFacebookRunner(new Facebook(APP_ID)).request("me/feed", params, "POST",
				new PostListener(activity));
	}

	/** Reports the answer to the user; called on the runner's thread. */
	private class PostListener extends BaseRequestListener {
		private final Activity activity;
		private final Context appContext;

		PostListener(Activity activity) {
			this.activity = activity;
			this.appContext = activity.getApplicationContext();
		}

		@Override
		public void onComplete(String response) {
			show("Posted to Facebook: " + message);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			show("Facebook: " + e.getMessage());
		}

		private void show(final String text) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
