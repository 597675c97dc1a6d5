package ael.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.BaseAdapter;

import java.util.Locale;
import java.util.Vector;

/**
 * Values shared by every screen of the app: the database version, the book server, the screen
 * and adapter that are showing now, and the queue of downloads.
 */
public class Common {

	/** Version of the "epub" database; DBhelper.onUpgrade does nothing, so raising it adds nothing. */
	public static int dbversion = 1;

	/**
	 * Base URL of the book server, ending in "/". Taken from the system property "lektz.host" when it
	 * is set, so a test or a local server can stand in for the real one.
	 */
	public static String host = hostUrl(System.getProperty("lektz.host", "http://127.0.0.1:8080/"));

	/** Folder under external storage that holds the cover images (and "dummyfileheader" for the server's covers). */
	public static String imagepaths = "/.lektz_images_arabic";

	/** The library screen last shown (ThumbnailView or GridViewPage); the reader returns to it. */
	public static Activity currentActivity;

	/** The adapter of the library screen last shown (ThumbnailAdapter or GridViewPage.ImageAdapter). */
	public static BaseAdapter currentAdapter;

	/** Cleared on logout, which stops a running download after its current block. */
	public static volatile boolean downloadChkLogout = true;

	/**
	 * The download queue: the links still to fetch, the aelids of those books (same order), and the
	 * aelids of the books already stored. Vectors, because the download thread and the screens use
	 * them at the same time.
	 */
	public static Vector<String> DownlinkList = new Vector<String>();
	public static Vector<String> DownloadIndicating = new Vector<String>();
	public static Vector<String> DownloadCompleteList = new Vector<String>();

	/** Page count of the chapter before the screen was turned, so the reader can keep its place. */
	public static int total_pagecount = 0;

	/**
	 * The first queued link and its aelid, taken from both lists at once under their locks, so lists
	 * cleared or changed on the UI thread meanwhile are not misread; null when either list is empty.
	 */
	public static String[] firstQueued() {
		synchronized (DownlinkList) {
			synchronized (DownloadIndicating) {
				if (DownlinkList.isEmpty() || DownloadIndicating.isEmpty()) {
					return null;
				}
				return new String[] { DownlinkList.get(0), DownloadIndicating.get(0) };
			}
		}
	}

	private static String hostUrl(String url) {
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}

	/**
	 * Sets the language of the app's resources ("ar" or "en"), so strings and layouts read after this
	 * call come from values-ar/ or values/. The application's resources are changed too, so screens
	 * opened later start in the same language.
	 */
	@SuppressWarnings("deprecation")
	public static void changeLanguage(Context context, String language) {
		Locale locale = new Locale(language);
		setLocale(context.getResources(), locale);
		Context app = context.getApplicationContext();
		if (app != null && app.getResources() != context.getResources()) {
			setLocale(app.getResources(), locale);
		}
	}

	@SuppressWarnings("deprecation")
	private static void setLocale(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
