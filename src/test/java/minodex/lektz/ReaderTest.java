/*
 * Drives the reader activity, PageDisplaySplit, under Robolectric on a large screen, with a
 * two-chapter book that ReaderFixture imports and opens from the library's first row. page()
 * finishes each load and feeds the reader's JavaScript interface a page count and a column width.
 * Swipes, taps, clicks and dialog rows then move the reader. Each test checks the labels, the last
 * loaded URL, the toasts, the dialogs or the shared preferences that result. All waiting advances
 * the main looper in steps, and release() lets the reader's pending tasks end after each test.
 */
package minodex.lektz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ael.bookmark.BookmarkView;
import minodex.lektzarabic.R;

/** The EPUB reader's jobs, each opened from the library; the test plays the page's script. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large", shadows = { ReaderTest.RealTabHost.class, ReaderTest.RealTabSpec.class, ReaderTest.SizedWebView.class })
public class ReaderTest {

	/** The framework's own TabHost (Robolectric's stand-in finds no TabWidget in a dialog). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// With no @Implementation methods, this shadow lets TabSpec's framework code run, as
	// RealTabHost does for TabHost.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A WebView that takes the room its layout gives it, as a device's does. */
	@Implements(WebView.class)
	public static class SizedWebView extends ShadowWebView {
		/**
		 * Robolectric injects the WebView this shadow belongs to, so the methods below can reach
		 * its real fields.
		 */
		@RealObject
		WebView web;

		/**
		 * Measures to the full size in each MeasureSpec whatever its mode, so a spec of AT_MOST
		 * 1080 gives 1080 rather than zero.
		 */
		@Implementation
		protected void onMeasure(int width, int height) {
			// setMeasuredDimension is protected and final on View, so it is reached by reflection
			// on View.class.
			ReflectionHelpers.callInstanceMethod(View.class, web, "setMeasuredDimension",
					ClassParameter.from(int.class, View.MeasureSpec.getSize(width)),
					ClassParameter.from(int.class, View.MeasureSpec.getSize(height)));
		}

		/**
		 * Stores the bounds straight into View's fields so that getWidth() returns right minus
		 * left. The tests build the column width and the expected translate offset from that
		 * value. Returning true reports the frame as changed.
		 */
		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			ReflectionHelpers.setField(web, "mLeft", left);
			ReflectionHelpers.setField(web, "mTop", top);
			ReflectionHelpers.setField(web, "mRight", right);
			ReflectionHelpers.setField(web, "mBottom", bottom);
			return true;
		}
	}

	// The activity under test: open() sets it, the library tests replace it, and release() reads
	// it after each test.
	PageDisplaySplit reader;

	// Imports the book with the given dc:language, which the tests see setting the reader's locale
	// and the order of its bar.
	void open(String language) throws Exception {
		ReaderFixture.importBook("garden.epub", "Garden", language);
		reader = ReaderFixture.open(0);
		waitFor(() -> url().endsWith("chapter1.xhtml"));
	}

	/** Lets the page that is loading finish as the WebView and the page's script would. */
	void page(int pages) {
		WebView web = web();
		// Ends the load through the WebViewClient that the reader installed on the view.
		shadowOf(web).getWebViewClient().onPageFinished(web, url());
		// One second of looper time lets the work the reader posts after the load run before the
		// callbacks below.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The reader registers this object under the name "interface", so the page's calls can be
		// made on it directly.
		PageDisplaySplit.JSInterface js = (PageDisplaySplit.JSInterface) shadowOf(web).getJavascriptInterface("interface");
		js.setColumnGap(10);
		js.setPageCount(pages, 0, 0, 0, 0);
		// The column width equals the view's width, so one page is one WebView wide, which the
		// translate checks rely on.
		js.setColumnWidth(web.getWidth(), 0, 0, 0);
		settle();
	}

	WebView web() {
		return (WebView) reader.findViewById(R.id.web1);
	}

	// Before any load the shadow holds no URL; the empty string makes endsWith and contains return
	// false inside waitFor instead of throwing.
	String url() {
		String url = shadowOf(web()).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	String text(int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	// Thirty rounds of 100 ms give the main looper three seconds, with ReaderFixture.sleep()
	// between the rounds.
	void settle() {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ReaderFixture.sleep();
		}
	}

	// Runs at most 100 rounds, ten seconds of looper time, and stops early once done holds. The
	// final assert fails the test if it never does.
	void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ReaderFixture.sleep();
		}
		assertTrue(done.getAsBoolean());
	}

	/** A quick swipe across the page, from one x to another. */
	static void swipe(Activity reader, float fromX, float toX) {
		// Sends down, one move at the midpoint and up within 40 ms, all at y 200, then idles the
		// looper so the handlers the gesture posted run.
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
		ShadowLooper.idleMainLooper();
	}

	void next() {
		// A leftward swipe: with a width of 1000 it runs from x 960 to x 40.
		swipe(reader, reader.width - 40, 40);
	}

	void previous() {
		swipe(reader, 40, reader.width - 40);
	}

	/** A tap at x, halfway down the page. */
	void tapAt(float x) {
		// Down and up 50 ms apart at one point, with no move, so the gesture travels nowhere.
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
		ShadowLooper.idleMainLooper();
	}

	Dialog tap(int button) {
		reader.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		// Returns the latest dialog shown, which is this click's dialog only if the click opened
		// one.
		return ShadowDialog.getLatestDialog();
	}

	/** The reader's contents dialog on one of its tabs: 0 notes, 1 bookmarks, 2 contents. */
	ListView contents(int tab) {
		// The TabHost lives in the dialog, so it is looked up through the dialog that tap returns.
		TabHost tabs = (TabHost) tap(R.id.toc).findViewById(R.id.my_tabhost);
		tabs.getTabWidget().getChildTabViewAt(tab).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) tabs.getCurrentView();
	}

	void click(ListView list, int row) {
		// Passes row as both position and id; getChildAt(row) is that row's view only while the
		// list shows from row 0.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowLooper.idleMainLooper();
	}

	@After
	public void release() {
		// No page script waits on: let the reader's waiting tasks end.
		if (reader != null) {
			// Math.max keeps a page count the test already set. This runs only if open() got as
			// far as setting reader.
			reader.PageCount = Math.max(reader.PageCount, 1);
			reader.pageBack = true;
			settle();
		}
	}

	@Test
	public void opensABookAtItsFirstChapter() throws Exception {
		open("en");
		page(3);
		assertEquals("Chapter One", text(R.id.chapter_name));
		assertEquals("Page 1/3", text(R.id.pagedis));
		// The reader shows page 1 of 3 in the first of the two chapters as 17 %.
		assertEquals("17 %", text(R.id.overallchapter));
		assertEquals("en", reader.getResources().getConfiguration().getLocales().get(0).getLanguage());
		View home = reader.findViewById(R.id.homeBtn);
		// In an English book the home button comes first in its bar; the Arabic test expects it
		// last.
		assertEquals(0, ((ViewGroup) home.getParent()).indexOfChild(home));
	}

	@Test
	public void anArabicBookReadsRightToLeft() throws Exception {
		open("ar");
		page(3);
		assertEquals("ar", reader.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("صفحة 3/1", text(R.id.pagedis));
		View home = reader.findViewById(R.id.homeBtn);
		ViewGroup bar = (ViewGroup) home.getParent();
		assertEquals(bar.getChildCount() - 1, bar.indexOfChild(home));
		// a swipe to the right goes on in a right-to-left book
		previous();
		assertEquals("صفحة 3/2", text(R.id.pagedis));
	}

	@Test
	public void turnsPagesAndChapters() throws Exception {
		open("en");
		page(3);
		next();
		assertEquals("Page 2/3", text(R.id.pagedis));
		// The URL carries the script that shifts the content one view width left, which is where
		// page 2 sits.
		assertTrue(url().contains("translate(-" + web().getWidth() + "px"));
		tapAt(reader.width - 20);
		assertEquals("Page 3/3", text(R.id.pagedis));
		// A forward turn on the last page loads chapter two instead.
		next();
		waitFor(() -> url().endsWith("chapter2.xhtml"));
		page(2);
		assertEquals("Chapter Two", text(R.id.chapter_name));
		assertEquals("Page 1/2", text(R.id.pagedis));
		// Turning back from chapter two's first page reopens chapter one at its last page.
		previous();
		waitFor(() -> url().endsWith("chapter1.xhtml"));
		page(3);
		assertEquals("Chapter One", text(R.id.chapter_name));
		assertEquals("Page 3/3", text(R.id.pagedis));
	}

	@Test
	public void quickChapterChangesLeaveNoLoadingDialog() throws Exception {
		open("en");
		page(3);
		next();
		next();
		// on to chapter two and back at once: each change shows a loading dialog
		tapAt(reader.width - 20);
		tapAt(20);
		waitFor(() -> url().endsWith("chapter1.xhtml"));
		page(3);
		// Every ProgressDialog shown along the way must be closed by now.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void goesToAPage() throws Exception {
		open("en");
		page(3);
		Dialog dialog = tap(R.id.gotoBtn);
		((EditText) dialog.findViewById(R.id.editText)).setText("2");
		// "2" lies within the 3 pages, so the reader moves to page 2 and closes the dialog.
		dialog.findViewById(R.id.Go).performClick();
		assertEquals("Page 2/3", text(R.id.pagedis));
		assertTrue(url().contains("translate(-" + web().getWidth() + "px"));
		assertTrue(!dialog.isShowing());
		dialog = tap(R.id.gotoBtn);
		((EditText) dialog.findViewById(R.id.editText)).setText("4");
		// 4 is past the last page, so the reader only shows a toast and stays on page 2.
		dialog.findViewById(R.id.Go).performClick();
		assertEquals("Please enter a valid page number", ShadowToast.getTextOfLatestToast());
		assertEquals("Page 2/3", text(R.id.pagedis));
	}

	@Test
	public void contentsOpenAChapterAtItsAnchor() throws Exception {
		open("en");
		page(3);
		ListView list = contents(2);
		// The adapter and the click listener arrive after the dialog opens, so the list is waited
		// for.
		waitFor(() -> list.getAdapter() != null && list.getOnItemClickListener() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Chapter Two", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.post)).getText().toString());
		click(list, 1);
		waitFor(() -> url().endsWith("chapter2.xhtml"));
		WebView web = web();
		shadowOf(web).getWebViewClient().onPageFinished(web, url());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The second contents entry targets chapter2.xhtml#part, so after the load the reader runs
		// a script that looks up the element with id part.
		assertTrue(url().contains("getElementById('part')"));
		// the page's script gives the anchor's place, which can have a fraction
		PageDisplaySplit.JSInterface js = (PageDisplaySplit.JSInterface) shadowOf(web).getJavascriptInterface("interface");
		js.setPageCount(2, 0, 0, 0, 0);
		js.setColumnWidth(web.getWidth(), 0, 0, 0);
		// The anchor's place comes back in braces. With a width of 1000 the string is {1010.5},
		// just past one page, and the test expects page 2/2.
		js.setxy("{" + (web.getWidth() + 10.5) + "}");
		settle();
		assertEquals("Chapter Two", text(R.id.chapter_name));
		assertEquals("Page 2/2", text(R.id.pagedis));
	}

	@Test
	public void bookmarksAPageAndOpensIt() throws Exception {
		open("en");
		page(3);
		next();
		View bookmark = reader.findViewById(R.id.bookmarkbut);
		bookmark.performClick();
		assertEquals("Page bookmarked", ShadowToast.getTextOfLatestToast());
		// The button's tag tracks the state: "0" after bookmarking, "1" after removing.
		assertEquals("0", bookmark.getTag());
		bookmark.performClick();
		assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
		assertEquals("1", bookmark.getTag());
		// The third click bookmarks page 2 again, so only one bookmark exists.
		bookmark.performClick();
		next();
		next();
		waitFor(() -> url().endsWith("chapter2.xhtml"));
		page(2);
		ListView list = contents(1);
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		waitFor(() -> url().endsWith("chapter1.xhtml"));
		page(3);
		assertEquals("Chapter One", text(R.id.chapter_name));
		assertEquals("Page 2/3", text(R.id.pagedis));
		// Back on the bookmarked page, the button shows the bookmarked tag again.
		assertEquals("0", bookmark.getTag());
	}

	@Test
	public void notesAPageAndDeletesTheNote() throws Exception {
		open("en");
		page(3);
		next();
		Dialog dialog = tap(R.id.addnote);
		// Adding a note with an empty text box brings a toast and leaves the dialog open.
		dialog.findViewById(R.id.addNote).performClick();
		assertEquals("Please enter the valid text !!!", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.addnotetextbox)).setText("Old trees");
		dialog.findViewById(R.id.addNote).performClick();
		assertTrue(!dialog.isShowing());
		// Turns back to page 1, so opening the note has to move the reader.
		previous();
		ListView notes = contents(0);
		assertEquals(1, notes.getAdapter().getCount());
		click(notes, 0);
		waitFor(() -> url().endsWith("chapter1.xhtml"));
		page(3);
		// the chapter is counted, then loaded again at the note's page
		page(3);
		assertEquals("Page 2/3", text(R.id.pagedis));
		dialog = tap(R.id.addnote);
		assertEquals("Old trees", ((EditText) dialog.findViewById(R.id.addnotetextbox)).getText().toString());
		dialog.findViewById(R.id.deleteNote).performClick();
		// With its only note deleted, the notes tab has no adapter at all.
		assertEquals(null, contents(0).getAdapter());
	}

	@Test
	public void keepsTheLastPageAndReturnsToTheLibrary() throws Exception {
		open("en");
		page(3);
		next();
		next();
		next();
		waitFor(() -> url().endsWith("chapter2.xhtml"));
		// Chapter two is given three pages here, so the next turn lands on page 2.
		page(3);
		next();
		reader.findViewById(R.id.homeBtn).performClick();
		Intent library = shadowOf(reader).getNextStartedActivity();
		assertEquals(ThumbnailView.class.getName(), library.getComponent().getClassName());
		assertTrue(reader.isFinishing());
		// Runs onPause by hand, as the system would when the reader leaves, before the library
		// reopens the book.
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(reader);
		reader = (PageDisplaySplit) ReaderFixture.tapRow(StartApp.follow(library), 0);
		waitFor(() -> url().endsWith("chapter2.xhtml"));
		page(3);
		assertEquals("Chapter Two", text(R.id.chapter_name));
		assertEquals("Page 2/3", text(R.id.pagedis));
		// a volume key goes on to the window
		assertFalse(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ThumbnailView.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingBeforeTheChapterIsLaidOutLetsTheNextBookOpen() throws Exception {
		open("en");
		// larger text at once, then back to the library while the chapter is still being laid out
		Dialog font = tap(R.id.fontsettings);
		// Touches the seek bar at half its track and applies the change while chapter one still
		// has no page count.
		ReaderSettingsTest.touch((SeekBar) font.findViewById(R.id.seekBar1), 0.5f);
		font.findViewById(R.id.applyBtn).performClick();
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Instrumentation steps = ActivityThread.currentActivityThread().getInstrumentation();
		// The old reader is paused and destroyed before its layout ends; the new one must still
		// reach page 1/3.
		steps.callActivityOnPause(reader);
		steps.callActivityOnDestroy(reader);
		reader = (PageDisplaySplit) ReaderFixture.tapRow(StartApp.follow(shadowOf(reader).getNextStartedActivity()), 0);
		waitFor(() -> url().endsWith("chapter1.xhtml"));
		page(3);
		assertEquals("Page 1/3", text(R.id.pagedis));
	}

	@Test
	public void contentsAndBookmarkScreensSetThePlace() throws Exception {
		open("en");
		page(3);
		next();
		reader.findViewById(R.id.bookmarkbut).performClick();
		TitleOfContent contents = (TitleOfContent) StartApp.follow(new Intent(reader, TitleOfContent.class));
		ListView list = (ListView) contents.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getOnItemClickListener() != null);
		assertEquals(2, list.getAdapter().getCount());
		click(list, 1);
		assertTrue(contents.isFinishing());
		// Each check's default differs from the expected value, so a key that was never written
		// fails it.
		assertEquals(1, prefs().getInt("index", 0));
		BookmarkView bookmarks = (BookmarkView) StartApp.follow(new Intent(reader, BookmarkView.class));
		ListView marks = (ListView) bookmarks.findViewById(R.id.bookmarklist);
		assertEquals(1, marks.getAdapter().getCount());
		// The bookmark of chapter one's page 2 sets index to 0 and bookmarkpagenumber to 2.
		click(marks, 0);
		assertTrue(bookmarks.isFinishing());
		assertEquals(0, prefs().getInt("index", 1));
		assertEquals(2, prefs().getInt("bookmarkpagenumber", 0));
	}

	static android.content.SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the contents and bookmark screens write index and
		// bookmarkpagenumber to this file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("commonVariables", 0);
	}
}
