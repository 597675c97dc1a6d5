/*
 * Tests the reader's settings dialogs, orientation handling, search, sharing and media playback
 * under Robolectric. Most tests start from openBook, which imports a sample book and opens its
 * first chapter through the library. The layout helper then plays the web page's part: it finishes
 * the load and reports column and page figures through the page's JavaScript interface, because
 * Robolectric's shadowed WebView runs no script. Dialogs are reached with tap, seek bars are moved
 * with touch, and waitFor spins the main looper until the reader's asynchronous work settles. The
 * results are checked in the "commonVariables" preferences, in the page label's "n/total" text and
 * in the scripts loaded into the WebView.
 */
package minodex.lektz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import ael.PinchZoom.PinchZoomImageActivity;
import ael.external.ContentCreator;
import minodex.lektzarabic.R;

/** Jobs 7-12 of the reader: font size, appearance, orientation, search, share, media. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

	/**
	 * The book is imported under the name garden.epub and opened from row 0 of the library, then
	 * laid out as four pages, so every test that uses this helper starts on page 1 of 4 of chapter
	 * one.
	 */
	static PageDisplaySplit openBook() throws Exception {
		ReaderFixture.importBook("garden.epub", "Garden", "en");
		PageDisplaySplit reader = ReaderFixture.open(0);
		layout(reader, 4);
		return reader;
	}

	static WebView web(Activity reader) {
		return (WebView) reader.findViewById(R.id.web1);
	}

	static PageDisplaySplit.JSInterface page(Activity reader) {
		// The reader registers this object with the WebView under the name "interface", and the
		// shadow hands back that same instance. Calling its methods directly is how the tests
		// deliver what the page's layout script would report.
		return (PageDisplaySplit.JSInterface) shadowOf(web(reader)).getJavascriptInterface("interface");
	}

	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE. The reader keeps its settings and its reading state in
		// this file, so the tests assert on it directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("commonVariables", 0);
	}

	static String label(Activity reader) {
		// The label ends in "page/total"; tests match its suffix or strip everything up to the
		// last space.
		return ((TextView) reader.findViewById(R.id.pagedis)).getText().toString();
	}

	/** Plays the page's part once the chapter is loaded: its layout script reports pages and column width; returns that script. */
	static String layout(PageDisplaySplit reader, int pages) {
		// The first idle lets delayed work queued by the reader run before the load is finished by
		// hand.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WebView web = web(reader);
		// The shadowed WebView never finishes a load by itself, so the client's onPageFinished is
		// called with the last URL, as a real WebView would do.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The URL is read before the figures are reported, so the returned script is the one the
		// reader loaded on finishing the page, such as the one that marks search hits.
		String script = shadowOf(web).getLastLoadedUrl();
		page(reader).setColumnGap(10);
		page(reader).setPageCount(pages, 0, 0, 0, 0);
		page(reader).setColumnWidth(320, 320, 480, 480);
		// The reader only updates the label after it has the gap, the page count and the widths.
		// Waiting on the "/pages" suffix therefore confirms that all three were taken in, for
		// example "1/4" when pages is 4.
		waitFor(() -> label(reader).endsWith("/" + pages));
		return script;
	}

	static void waitFor(BooleanSupplier done) {
		// The loop makes at most 100 rounds of idling plus a 50 ms sleep, so background work gets
		// about five seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			ReaderFixture.sleep();
		}
		// One final idle runs anything posted by the last check. The assertion then fails the test
		// if the condition never held.
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	static Dialog tap(Activity reader, int button) {
		reader.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		// The latest dialog is returned even if the click showed none, in which case it is
		// whatever dialog was shown before.
		return ShadowDialog.getLatestDialog();
	}

	/** Touches a seek bar at a fraction of its length, as a finger does. */
	static void touch(SeekBar bar, float fraction) {
		// Only the track between the paddings counts. For example, a width of 200 with 10 px
		// padding on each side gives 10 + 0.5 × 180 = 100 for a fraction of 0.5.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		// A down and an up event at the same x, 50 ms apart and at mid height, make a tap that the
		// seek bar treats as a jump to that point.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void fontSizeAppliesToThePageAndIsKept() throws Exception {
		PageDisplaySplit reader = openBook();
		Dialog font = tap(reader, R.id.fontsettings);
		SeekBar bar = (SeekBar) font.findViewById(R.id.seekBar1);
		// The bar reads 20 on opening and 10 after the half-way touch has been applied, which
		// fixes where that touch lands.
		assertEquals(20, bar.getProgress());
		touch(bar, 0.5f);
		WebView preview = (WebView) font.findViewById(R.id.samplewebView1);
		assertEquals(33, preview.getSettings().getDefaultFontSize());
		font.findViewById(R.id.applyBtn).performClick();
		assertEquals(33, prefs().getInt("fontsize", 0));
		// The font change makes the reader lay the chapter out again, so six pages are reported
		// this time.
		layout(reader, 6);
		assertEquals(33, web(reader).getSettings().getDefaultFontSize());
		assertEquals(10, ((SeekBar) tap(reader, R.id.fontsettings).findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void appearanceKeepsThemeColumnsAndBrightness() throws Exception {
		PageDisplaySplit reader = openBook();
		// onStart wrote the system brightness (0.3 of 255) without throwing
		assertEquals(76, Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		Dialog look = tap(reader, R.id.appearancesettings);
		look.findViewById(R.id.themebut3).performClick();
		// The third theme button gives a black background with white text, and the second layout
		// button turns on two columns. The test also expects that choice to lock the reader in
		// landscape.
		look.findViewById(R.id.pagelaybut2).performClick();
		touch((SeekBar) look.findViewById(R.id.seekBar1), 0.4f);
		look.findViewById(R.id.applyBtn).performClick();
		assertTrue(shadowOf(web(reader)).getLastLoadedUrl().contains("setProperty('background-color', '#000000', 'important')"));
		ShadowLooper.idleMainLooper();
		assertEquals("#000000", prefs().getString("backgroundcolor", ""));
		assertEquals("#FFFFFF", prefs().getString("textcolor", ""));
		assertTrue(prefs().getBoolean("doublecoulmn", false));
		assertEquals(0.6f, prefs().getFloat("brightness", 0), 0.001f);
		assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		// The settings icon switches to its white drawable to match the dark theme.
		assertEquals(R.drawable.whitesettings, shadowOf(reader.findViewById(R.id.settings).getBackground()).getCreatedFromResId());
		layout(reader, 4);
		// the book opened again: a theme alone keeps the brightness chosen
		PageDisplaySplit again = ReaderFixture.open(0);
		layout(again, 4);
		look = tap(again, R.id.appearancesettings);
		look.findViewById(R.id.themebut1).performClick();
		look.findViewById(R.id.applyBtn).performClick();
		assertEquals(0.6f, again.getWindow().getAttributes().screenBrightness, 0.001f);
		layout(again, 4);
	}

	@Test
	public void orientationApplyReopensTheReaderLocked() throws Exception {
		PageDisplaySplit reader = openBook();
		Dialog turn = tap(reader, R.id.settings);
		// The first toggle click turns automatic rotation off, which lets the landscape radio
		// button take effect.
		turn.findViewById(R.id.automatictoggle).performClick();
		turn.findViewById(R.id.radioland).performClick();
		turn.findViewById(R.id.applyBtn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertTrue(prefs().getBoolean("orientationon", false));
		assertTrue(prefs().getBoolean("landscapeorientation", false));
		// Applying an orientation restarts the reader, so the new reader activity shows up as a
		// started intent.
		Intent again = shadowOf(reader).getNextStartedActivity();
		assertEquals(PageDisplaySplit.class.getName(), again.getComponent().getClassName());
		// The configuration is switched to landscape before the new reader is created, as the
		// device would be once the lock applies.
		RuntimeEnvironment.setQualifiers("+land");
		PageDisplaySplit reopened = (PageDisplaySplit) StartApp.follow(again);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reopened.getRequestedOrientation());
		layout(reopened, 4);
		// and back to automatic rotation
		Dialog auto = tap(reopened, R.id.settings);
		auto.findViewById(R.id.automatictoggle).performClick();
		auto.findViewById(R.id.applyBtn).performClick();
		assertFalse(prefs().getBoolean("orientationon", true));
		// Going back to automatic rotation restarts the reader again, and the restarted reader
		// asks for SCREEN_ORIENTATION_USER rather than a fixed orientation.
		PageDisplaySplit free = (PageDisplaySplit) StartApp.follow(shadowOf(reopened).getNextStartedActivity());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, free.getRequestedOrientation());
		layout(free, 4);
	}

	@Test
	public void automaticRotationTurnedBackOnLocksNoOrientation() throws Exception {
		PageDisplaySplit reader = openBook();
		Dialog turn = tap(reader, R.id.settings);
		// Two toggle clicks leave automatic rotation on, so applying must clear both orientation
		// preferences.
		turn.findViewById(R.id.automatictoggle).performClick();
		turn.findViewById(R.id.automatictoggle).performClick();
		turn.findViewById(R.id.applyBtn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, reader.getRequestedOrientation());
		assertFalse(prefs().getBoolean("orientationon", true));
		assertFalse(prefs().getBoolean("landscapeorientation", true));
	}

	@Test
	public void turningTheDeviceKeepsTheReadingPosition() throws Exception {
		PageDisplaySplit reader = openBook();
		// away and back: the book now has a last-read row, at chapter one
		Instrumentation steps = ActivityThread.currentActivityThread().getInstrumentation();
		steps.callActivityOnPause(reader);
		steps.callActivityOnResume(reader);
		Dialog go = tap(reader, R.id.gotoBtn);
		((EditText) go.findViewById(R.id.editText)).setText("4");
		go.findViewById(R.id.Go).performClick();
		// A swipe on the last page moves on to chapter two, which is then laid out as three pages.
		ReaderTest.swipe(reader, 300, 100);
		layout(reader, 3);
		go = tap(reader, R.id.gotoBtn);
		((EditText) go.findViewById(R.id.editText)).setText("2");
		go.findViewById(R.id.Go).performClick();
		// Stripping up to the last space leaves just "2/3", whatever text comes before it on the
		// label.
		assertEquals("2/3", label(reader).replaceAll(".* ", ""));
		RuntimeEnvironment.setQualifiers("+land");
		reader.onConfigurationChanged(reader.getResources().getConfiguration());
		// After the rotation the chapter reports six pages, and the test expects page 2 of 3 to
		// become page 4 of 6, the same fraction of the chapter. Index 1 is the second chapter, so
		// the chapter itself is kept.
		layout(reader, 6);
		waitFor(() -> label(reader).endsWith(" 4/6"));
		assertEquals(1, prefs().getInt("index", 0));
	}

	@Test
	public void searchMarksTheTextAndGoesToTheHit() throws Exception {
		PageDisplaySplit reader = openBook();
		EditText search = (EditText) reader.findViewById(R.id.search);
		search.setText("gar");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "gar" is rejected with the plsenterchar toast, while "Garden" is accepted, and the
		// search text is saved in lower case.
		assertEquals(reader.getString(R.string.plsenterchar), ShadowToast.getTextOfLatestToast());
		search.setText("Garden");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> String.valueOf(shadowOf(web(reader)).getLastLoadedUrl()).contains("getRectValue"));
		assertTrue(prefs().getBoolean("search", false));
		assertEquals("garden", prefs().getString("searchText", ""));
		// the page's script reports the first hit, on the third page
		page(reader).getRectValue("x:700,y:40,w:50,h:20");
		waitFor(() -> label(reader).endsWith(" 3/4"));
		assertTrue(layout(reader, 4).contains("aelsearchmark"));
		// the jump to the hit's page lands once the layout has reported its columns
		waitFor(() -> shadowOf(web(reader)).getLastLoadedUrl().contains("translate("));
		search.setText("");
		// Emptying the search box reloads a script that still touches the aelsearchmark elements
		// but no longer paints them yellow.
		waitFor(() -> shadowOf(web(reader)).getLastLoadedUrl().contains("aelsearchmark")
				&& !shadowOf(web(reader)).getLastLoadedUrl().contains("yellow"));
		assertFalse(prefs().getBoolean("search", true));
	}

	@Test
	public void sharePostsTheProgressOrSaysItCannotConnect() throws Exception {
		PageDisplaySplit reader = openBook();
		tap(reader, R.id.share).findViewById(R.id.FBBtn).performClick();
		// The Facebook button needs no network here and shows the progress text in a toast.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Reading progress: 13% - An Author"));
		ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the Twitter button shows an alert with the unabletoconnect
		// message instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(reader, R.id.share).findViewById(R.id.twitBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(reader.getString(R.string.unabletoconnect),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** What the chapter's script passes to AndroidFunction for the element with this id. */
	static String clicked(int chapter, String id) throws Exception {
		// The chapter path may use backslashes, so it is turned into a form that java.io.File can
		// open on any host.
		String file = PageDisplaySplit.links[chapter].replace("\\", "/");
		String html = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
		Matcher m = Pattern.compile("<img[^>]*id='" + id + "'[^>]*>").matcher(html);
		assertTrue(m.find());
		return attr(m.group(), "chapname") + "/////" + attr(m.group(), "bookname") + "/////"
				+ attr(m.group(), id.startsWith("aelimage") ? "imagenum" : "videonum") + "/////" + attr(m.group(), "src");
	}

	static String attr(String tag, String name) {
		// This only matches attributes that are single-quoted and preceded by a space, and a
		// missing attribute fails the test.
		Matcher m = Pattern.compile(" " + name + "='([^']*)'").matcher(tag);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void aDrmBookShowsItsImageAndRecordsEachAudioAndVideoOnce() throws Exception {
		File plain = TestBooks.epub(new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.epub"), "Vault", "Keeper", "en",
				"<aelid>47</aelid><drmbook>1</drmbook>",
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n",
				"<audio controls=\"controls\" src=\"media/a.mp3\"></audio>\n<audio controls=\"controls\" src=\"media/b.mp3\"></audio>\n"
						+ "<video poster=\"images/a.png\" src=\"media/a.mp4\"></video>\n<video poster=\"images/cover.png\" src=\"media/b.mp4\"></video>");
		// the chapters as the book server sends them, encrypted with the key the reader builds
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		// Each entry of the plain EPUB is copied. Only .xhtml chapters are encrypted, and the
		// LinkedHashMap keeps the entries in the order they were read.
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(plain))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] data = in.readAllBytes();
				entries.put(e.getName(), e.getName().endsWith(".xhtml") ? TestBooks.encrypt(new String(data, "UTF-8"), "47KEY_SUFFIX_PLACEHOLDER") : data);
			}
		}
		File book = TestBooks.zip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "vault.epub"), entries);
		new ContentCreator(RuntimeEnvironment.getApplication(), book.getPath(), true, "epub", "vault.epub");
		PageDisplaySplit reader = ReaderFixture.open(0);
		layout(reader, 4);
		// The data shown on the page has the poster rewritten into a single-quoted src, so the
		// encrypted chapter was decrypted and rendered.
		assertTrue(shadowOf(web(reader)).getLastLoadDataWithBaseURL().data.contains("src='images/a.png'"));

		Dialog go = tap(reader, R.id.gotoBtn);
		((EditText) go.findViewById(R.id.editText)).setText("4");
		go.findViewById(R.id.Go).performClick();
		ReaderTest.swipe(reader, 300, 100);
		layout(reader, 4);
		// Each audio and video element of chapter two is recorded exactly once, numbered 1 and 2
		// in page order, and each video is stored with its poster.
		assertEquals(Arrays.asList("media/a.mp3 1", "media/b.mp3 2"), LibraryTest.rows("select audiopathdetails||' '||audiocount from audiocontentdetails"));
		assertEquals(Arrays.asList("media/a.mp4 images/a.png 1", "media/b.mp4 images/cover.png 2"),
				LibraryTest.rows("select videopathdetails||' '||posterImage||' '||videocount from videocontentdetails"));
	}

	@Test
	public void imageOpensZoomAudioPlaysAndVideoPlays() throws Exception {
		PageDisplaySplit reader = openBook();
		PageDisplaySplit.JavaScriptInterface script =
				(PageDisplaySplit.JavaScriptInterface) shadowOf(web(reader)).getJavascriptInterface("AndroidFunction");
		script.showToastImage(clicked(0, "aelimage1"));
		Intent zoom = shadowOf(reader).getNextStartedActivity();
		assertEquals(PinchZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
		Activity image = StartApp.follow(zoom);
		// The zoom activity's first content child is an ImageView, and a drawable on it means the
		// image file was found and decoded.
		assertNotNull(((ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());

		// the last page, then a fling on to the second chapter, with the audio and the video
		Dialog go = tap(reader, R.id.gotoBtn);
		((EditText) go.findViewById(R.id.editText)).setText("4");
		go.findViewById(R.id.Go).performClick();
		ReaderTest.swipe(reader, 300, 100);
		assertEquals(1, prefs().getInt("index", 0));
		layout(reader, 4);
		// Every media source is given a duration of 10000 ms and no preparation delay, so the seek
		// check below can expect 0.5 × 10000 = 5000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		script.showToastAudio(clicked(1, "aelaudio1"));
		ShadowLooper.idleMainLooper();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser plays the audio inside the app, on the reader's static player.
		shadowOf(choose).clickOnItem(0);
		assertTrue(PageDisplaySplit.mp.isPlaying());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(reader);
		assertFalse(PageDisplaySplit.mp.isPlaying());

		PlayVideo video = openVideo(script);
		video.findViewById(R.id.playvideoplayer).performClick();
		// Playback starts after a delay, so the looper is advanced by one second before the check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(video.mediaPlayer.isPlaying());
		video.findViewById(R.id.pausevideoplayer).performClick();
		assertFalse(video.mediaPlayer.isPlaying());
		touch(video.timelineBar, 0.5f);
		ShadowLooper.idleMainLooper();
		assertEquals(5000, video.mediaPlayer.getCurrentPosition());
		video.findViewById(R.id.pausevideoplayer).performClick();
		video.findViewById(R.id.cancelBtn).performClick();
		// Cancelling dismisses the dialog and releases the player, which leaves the field null.
		assertFalse(video.isShowing());
		assertEquals(null, video.mediaPlayer);

		// played to its end and played again: one poll loop; paused and closed: released, the loop
		// ends; closed before the delayed start: playback never starts
		video = openVideo(script);
		video.findViewById(R.id.playvideoplayer).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Thread poll = video.thread;
		// Ten seconds covers the full 10000 ms duration, so the video plays to its end.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(video.mediaPlayer.isPlaying());
		video.findViewById(R.id.playvideoplayer).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Playing again after the end reuses the same polling thread rather than starting a second
		// one.
		assertSame(poll, video.thread);
		video.findViewById(R.id.pausevideoplayer).performClick();
		video.findViewById(R.id.cancelBtn).performClick();
		assertNull(video.mediaPlayer);
		assertFalse(poll.isAlive());
		video = openVideo(script);
		video.findViewById(R.id.playvideoplayer).performClick();
		// This time cancel comes before the delayed start has run, and the player must still be
		// null once that delay has passed.
		video.findViewById(R.id.cancelBtn).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(video.mediaPlayer);
	}

	static PlayVideo openVideo(PageDisplaySplit.JavaScriptInterface script) throws Exception {
		script.showToast(clicked(1, "aelvideo1"));
		ShadowLooper.idleMainLooper();
		// Item 0 of the chooser opens the in-app player, which is a dialog and is therefore
		// returned as the latest one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		return (PlayVideo) ShadowDialog.getLatestDialog();
	}
}
