/*
 * Stand-in for net.londatiga.android.TestConnect, the Twitter poster the app was built with,
 * which can't be had. Not an Activity: constructing it posts the reading progress. The tweet is
 * "Reading progress: <progress>% - <name>" (progress kept within 0..100, name left out when empty,
 * cut to 140 characters). No network: the stand-in service accepts the tweet and answers with a
 * new status id, and a Toast on the given activity says it was posted. Called by
 * PageDisplaySplit's and PdfDisplayView's share panels with (activity, progress, author or book).
 */
package net.londatiga.android;

import android.app.Activity;
import android.widget.Toast;

public class TestConnect {
	private static final int MAX_TWEET = 140;
	private static long nextStatusId = 500000000000000000L;

	public TestConnect(Activity activity, int progress, String name) {
		int percent = Math.max(0, Math.min(100, progress));
		String tweet = "Reading progress: " + percent + "%";
		if (name != null && name.trim().length() > 0) {
			tweet += " - " + name.trim();
		}
		if (tweet.length() > MAX_TWEET) {
			tweet = tweet.substring(0, MAX_TWEET);
		}
		long statusId;
		synchronized (TestConnect.class) {
			statusId = nextStatusId++;
		}
		System.out.println("Twitter stand-in: status " + statusId + " \"" + tweet + "\"");
		Toast.makeText(activity, "Posted to Twitter: " + tweet, Toast.LENGTH_SHORT).show();
	}
}
