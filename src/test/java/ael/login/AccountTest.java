/*
 * Drives the app's account features end to end under Robolectric. Before each test a BookServer is
 * started over a temporary books folder and users file, and Common.host is pointed at it. The
 * tests then step through the library, the account popup, LoginPage and the alert dialogs as a
 * user would. The helpers chain: login fills and taps the login page, loggedIn waits for it to
 * finish and follows it to a ThumbnailView, and shown waits for the list. tapBook, answer and
 * download walk the device check and the download run. setUsers rewrites the users file while the
 * server runs, changing what later requests get, and Common's static download lists are emptied
 * after each test.
 */
package ael.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ael.utility.Common;
import bookserver.BookServer;
import minodex.lektz.FileExplorerBean;
import minodex.lektz.FileManager;
import minodex.lektz.PageDisplaySplit;
import minodex.lektz.StartApp;
import minodex.lektz.ThumbnailAdapter;
import minodex.lektz.TestBooks;
import minodex.lektz.ThumbnailBean;
import minodex.lektz.ThumbnailView;
import minodex.lektzarabic.R;

/** Login, sync, device check, download, DRM record and logout against the stand-in book server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the books and users
	 * files never leak between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * books is the folder handed to BookServer for its book files; users is its account file,
	 * always written through setUsers.
	 */
	File books, users;
	BookServer server;

	@Before
	public void startServer() throws Exception {
		// Builds one EPUB with aelid g1 and a 30x40 PNG cover named after it, then grants ann that
		// book with password secret. Only after that is the server started.
		books = tmp.newFolder("books");
		TestBooks.epub(new File(books, "garden.epub"), "Garden", "Ann Author", "en", "<aelid>g1</aelid>\n");
		TestBooks.write(new File(books, "garden.png"), TestBooks.png(30, 40, 0x22aa22));
		users = tmp.newFile("users.txt");
		setUsers("user ann secret 7 1 garden.epub");
		server = new BookServer(books, users);
		// start(0) returns the address the app must use; storing it in Common.host makes every app
		// request go to this server.
		Common.host = server.start(0);
	}

	@After
	public void stopServer() {
		// Common's download lists are static and outlive the activities, so queued or finished
		// downloads from one test would otherwise show up in the next.
		server.stop();
		Common.DownlinkList.clear();
		Common.DownloadIndicating.clear();
		Common.DownloadCompleteList.clear();
	}

	void setUsers(String... lines) throws Exception {
		// Replaces the whole file, one line per argument. Tests call it while the server runs to
		// change the password, the granted books, the fifth field that devicenotallowed depends
		// on, or a blocked device.
		Files.write(users.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so one that is already true returns at once
		// without idling. Otherwise the method polls every 50 ms and fails with "timed out" once
		// 20 seconds of wall time have passed.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the UI work and background results that were posted to the main looper,
			// which is what lets the condition change at all.
			ShadowLooper.idleMainLooper();
		}
	}

	/** The account button's popup, and in it the view with the given id. */
	static TextView popup(Activity library, int id) {
		// The account button's id is appstore. After idling, the application shadow's latest popup
		// window is the one this click opened.
		library.findViewById(R.id.appstore).performClick();
		ShadowLooper.idleMainLooper();
		return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A finger's tap: the login button answers touches, not clicks. */
	static void tap(View view) {
		// DOWN and UP share one timestamp at point (1,1), so the view receives a complete touch
		// sequence. Idling then runs whatever its touch listener posted.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Popup → Login → LoginPage, fills in the fields and taps Login. */
	static LoginPage login(Activity library, String user, String password) {
		popup(library, R.id.loginBtn).performClick();
		ShadowLooper.idleMainLooper();
		// follow turns the intent started by the popup's Login into a running LoginPage, whose
		// fields are filled next.
		LoginPage page = (LoginPage) StartApp.follow(shadowOf(library).getNextStartedActivity());
		((EditText) page.findViewById(R.id.txt_username)).setText(user);
		((EditText) page.findViewById(R.id.txt_password)).setText(password);
		tap(page.findViewById(R.id.btn_login));
		return page;
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert dialog has been shown. Otherwise it gives the message as a
		// String, so it can be compared with resource strings through equals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Logs in as ann and follows LoginPage back to the library, once it lists the server's books. */
	static ThumbnailView loggedIn() throws Exception {
		LoginPage page = login(StartApp.start(), "ann", "secret");
		// LoginPage finishes itself only after the server accepted the login, and the activity it
		// starts next is the library.
		waitFor(() -> page.isFinishing());
		return shown((ThumbnailView) StartApp.follow(shadowOf(page).getNextStartedActivity()));
	}

	/** The library once its list is loaded. */
	static ThumbnailView shown(ThumbnailView library) throws Exception {
		// Waits for at least one row rather than just an adapter, since the server books are what
		// the tests go on to inspect.
		waitFor(() -> list(library).getAdapter() != null && list(library).getAdapter().getCount() > 0);
		return library;
	}

	static ListView list(Activity library) {
		return library.findViewById(R.id.list);
	}

	static String row(Activity library, int position, int id) {
		ListView list = list(library);
		// The row is built from the adapter for the position, so the text does not depend on which
		// rows the ListView has laid out as children.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static ThumbnailBean book(Activity library, int position) {
		return (ThumbnailBean) list(library).getAdapter().getItem(position);
	}

	/** Taps a book in the library; a server book runs the device check. */
	static void tapBook(Activity library, int position) {
		ListView list = list(library);
		list.performItemClick(list.getChildAt(position), position, 0);
		// Idles 1.5 s of main-looper time, so delayed work posted by the tap, such as the device
		// check's dialog, has run before the caller looks.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
	}

	/** The queue is empty and the library's handler has ended the run (its last refresh done). */
	static boolean downloadRunEnded(Activity library) {
		// "running" defaults to true here, so a missing key counts as still running. Only an
		// explicit false together with an empty queue ends the wait.
		return Common.DownlinkList.isEmpty() && !library.getSharedPreferences("commonVariables", 0).getBoolean("running", true);
	}

	static void answer(int button) {
		// Callers pass the button each dialog uses. In the edit, logout and multiple-download
		// dialogs, the choice that goes ahead is BUTTON_NEGATIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the first book, answers Yes to the device question and waits for the download run to end. */
	static void download(ThumbnailView library) throws Exception {
		tapBook(library, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		// getgoingtoDown turns true for a downloaded row. Also waiting for the run to end keeps
		// the caller's next step from racing the library's final refresh.
		waitFor(() -> book(library, 0).getgoingtoDown() && downloadRunEnded(library));
	}

	@Test
	public void logInListsTheServerBooksWithCovers() throws Exception {
		// Expects the server title, a Download status, a cover drawable made from garden.png, a
		// logout label on the popup and an enabled sync button.
		ThumbnailView library = loggedIn();
		assertEquals("Garden", row(library, 0, R.id.txtViewTitle));
		assertEquals(library.getString(R.string.download), row(library, 0, R.id.status));
		assertFalse(book(library, 0).getgoingtoDown());
		ListView list = list(library);
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.imgViewLogo)).getDrawable());
		assertEquals(library.getString(R.string.logoutletter), popup(library, R.id.loginBtn).getText().toString());
		assertTrue(popup(library, R.id.syncBtn).isEnabled());
	}

	@Test
	public void logInRefusesWrongEmptyAndUnreachable() throws Exception {
		// The same start screen is reused for three attempts. A wrong password gets incorrect_user
		// from the server after a wait. An empty password is refused with enterusername without
		// waiting. With the server stopped, the right password gets unabletoconnect and LoginPage
		// stays open.
		Activity start = StartApp.start();
		login(start, "ann", "wrong");
		waitFor(() -> start.getString(R.string.incorrect_user).equals(dialogMessage()));
		login(start, "ann", "");
		assertEquals(start.getString(R.string.enterusername), dialogMessage());
		server.stop();
		LoginPage page = login(start, "ann", "secret");
		waitFor(() -> start.getString(R.string.unabletoconnect).equals(dialogMessage()));
		assertFalse(page.isFinishing());
	}

	@Test
	public void syncShowsABookAddedOnTheServer() throws Exception {
		ThumbnailView library = loggedIn();
		// River is added to the server's folder and granted; sync then finishes the library and
		// starts a new one listing both books, with River second.
		TestBooks.epub(new File(books, "river.epub"), "River", "Bo", "en", "<aelid>r1</aelid>\n");
		setUsers("user ann secret 7 1 garden.epub river.epub");
		popup(library, R.id.syncBtn).performClick();
		waitFor(() -> library.isFinishing());
		ThumbnailView synced = shown((ThumbnailView) StartApp.follow(shadowOf(library).getNextStartedActivity()));
		assertEquals(2, list(synced).getAdapter().getCount());
		assertEquals("River", row(synced, 1, R.id.txtViewTitle));
	}

	@Test
	public void logInAndSyncWithSlashAndQuestionMarkInThePassword() throws Exception {
		// The password holds '/', '?' and '+'. Login and sync must both still reach the server and
		// succeed with it.
		setUsers("user ann a/b?c+d 7 1 garden.epub");
		LoginPage page = login(StartApp.start(), "ann", "a/b?c+d");
		waitFor(() -> page.isFinishing());
		ThumbnailView library = shown((ThumbnailView) StartApp.follow(shadowOf(page).getNextStartedActivity()));
		popup(library, R.id.syncBtn).performClick();
		waitFor(() -> library.isFinishing());
		ThumbnailView synced = shown((ThumbnailView) StartApp.follow(shadowOf(library).getNextStartedActivity()));
		// The sync is repeated from the grid screen reached through the gridview button.
		synced.findViewById(R.id.gridview).performClick();
		Activity grid = StartApp.follow(shadowOf(synced).getNextStartedActivity());
		popup(grid, R.id.syncBtn).performClick();
		// Taken right after the click, so this is the grid sync's progress dialog. assertSame then
		// checks that no later dialog, such as an error alert, appeared after it closed.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void downloadRegistersTheDeviceAndTheBookOpens() throws Exception {
		ThumbnailView library = loggedIn();
		// On an unregistered device the first tap asks devicenotregistered. Yes queues the
		// download, shows the progress bar and a "1 / 1" counter.
		tapBook(library, 0);
		assertEquals(library.getString(R.string.devicenotregistered), dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, library.findViewById(R.id.progress).getVisibility());
		assertEquals("1 / 1", ((TextView) library.findViewById(R.id.downloadnumber)).getText().toString());
		waitFor(() -> book(library, 0).getgoingtoDown() && downloadRunEnded(library));
		assertEquals(View.INVISIBLE, library.findViewById(R.id.progress).getVisibility());
		// The downloaded EPUB is unpacked, so its first chapter is a file under the book's folder.
		assertTrue(new File(book(library, 0).getFilePath(), "OEBPS/chapter1.xhtml").isFile());
		tapBook(library, 0);
		// The reader is not started synchronously by the tap, so the test waits for the intent
		// before reading it.
		waitFor(() -> shadowOf(library).peekNextStartedActivity() != null);
		assertEquals(PageDisplaySplit.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceCheckAnswersNoNotAllowedAndBlocked() throws Exception {
		ThumbnailView library = loggedIn();
		tapBook(library, 0);
		// No to the device question queues nothing and writes no book file under Arabiclektzbooks.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Common.DownlinkList.isEmpty());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Arabiclektzbooks/garden.epub").exists());
		// With the fifth field at 0 the answer is devicenotallowed. A "blocked" line naming this
		// device's Android id gives deviceblocked, and neither case queues a download.
		setUsers("user ann secret 7 0 garden.epub");
		tapBook(library, 0);
		assertEquals(library.getString(R.string.devicenotallowed), dialogMessage());
		setUsers("user ann secret 7 1 garden.epub", "blocked " + new GetAndroidIDS(library).getAndroidID());
		tapBook(library, 0);
		assertEquals(library.getString(R.string.deviceblocked), dialogMessage());
		assertTrue(Common.DownlinkList.isEmpty());
	}

	@Test
	public void aFailedDownloadShowsItsMessageAndTheNextOneStillWrites() throws Exception {
		ThumbnailView library = loggedIn();
		// The listed book now names a file the server no longer has, so its download ends with
		// filenotfound.
		assertTrue(new File(books, "garden.epub").renameTo(new File(books, "garden2.epub")));
		setUsers("user ann secret 7 1 garden2.epub");
		tapBook(library, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> library.getString(R.string.filenotfound).equals(dialogMessage()));
		popup(library, R.id.syncBtn).performClick();
		waitFor(() -> library.isFinishing());
		ThumbnailView synced = shown((ThumbnailView) StartApp.follow(shadowOf(library).getNextStartedActivity()));
		// After sync the book under its new name downloads straight from the tap, with no dialog
		// answered.
		tapBook(synced, 0);
		waitFor(() -> book(synced, 0).getgoingtoDown() && downloadRunEnded(synced));
		assertTrue(new File(book(synced, 0).getFilePath(), "OEBPS/chapter1.xhtml").isFile());
	}

	@Test
	public void twoBooksDownloadOneAfterAnotherEachUnderItsTitle() throws Exception {
		// Paper is a DRM PDF book granted alongside Garden, so one run has to download two books
		// of different kinds.
		TestBooks.epub(new File(books, "paper.epub"), "Paper", "Cy", "en", "<aelid>p1</aelid>\n<drmbook>1</drmbook>\n<filetype>pdf</filetype>\n");
		setUsers("user ann secret 7 1 paper.epub garden.epub");
		ThumbnailView library = loggedIn();
		tapBook(library, 0);
		// The worker takes each book under the queue's lock: holding it keeps the first book queued
		// until the second is tapped, however fast the first download would be.
		synchronized (Common.DownlinkList) {
			// While the first book is still held in the queue, tapping the second asks
			// multipleDownStart. The wait below requires that BUTTON_NEGATIVE there still leads to
			// both books being downloaded.
			answer(DialogInterface.BUTTON_POSITIVE);
			tapBook(library, 1);
			assertEquals(library.getString(R.string.multipleDownStart), dialogMessage());
			answer(DialogInterface.BUTTON_NEGATIVE);
		}
		waitFor(() -> list(library).getAdapter().getCount() == 2 && book(library, 0).getgoingtoDown()
				&& book(library, 1).getgoingtoDown() && downloadRunEnded(library));
		// Compared as a set: each row must keep its own title after both downloads, whatever the
		// order of the rows.
		Set<String> titles = new HashSet<String>();
		titles.add(row(library, 0, R.id.txtViewTitle));
		titles.add(row(library, 1, R.id.txtViewTitle));
		assertEquals(new HashSet<String>(Arrays.asList("Paper", "Garden")), titles);
	}

	/** Menu → Add books → FileManager at the given folder → tap the book → upload; back at the library. */
	static ThumbnailView importBook(ThumbnailView library, File book) throws Exception {
		// Seeds the file explorer's start folder, so FileManager opens in the folder that holds
		// the book.
		library.getSharedPreferences("commonVariables", 0).edit().putString("file_explorer_path", book.getParent()).commit();
		RoboMenu menu = new RoboMenu(library);
		library.onCreateOptionsMenu(menu);
		// Menu item 1 is Add books.
		library.onOptionsItemSelected(menu.findItem(1));
		FileManager files = (FileManager) StartApp.follow(shadowOf(library).getNextStartedActivity());
		ListView list = files.findViewById(R.id.listview);
		// Taps every row whose path equals the book's path; with the single match this checks just
		// that file.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((FileExplorerBean) list.getAdapter().getItem(i)).getFilePath().equals(book.getPath())) {
				list.performItemClick(list.getChildAt(i), i, 0);
			}
		}
		files.findViewById(R.id.upload_btn).performClick();
		waitFor(() -> files.isFinishing());
		// Drops the toasts recorded so far, so the caller's check of the latest toast sees only
		// those shown from here on.
		ShadowToast.reset();
		ThumbnailView back = (ThumbnailView) StartApp.follow(shadowOf(files).getNextStartedActivity());
		waitFor(() -> list(back).getAdapter() != null);
		return back;
	}

	/** Edit → check the first book → Edit again → Yes; waits for the list shown after the deletion. */
	static void deleteFirstBook(ThumbnailView library) throws Exception {
		// Menu item 2 toggles edit mode; onPrepareOptionsMenu alone fills the menu that is used
		// here.
		RoboMenu menu = new RoboMenu(library);
		library.onPrepareOptionsMenu(menu);
		library.onOptionsItemSelected(menu.findItem(2));
		ShadowLooper.idleMainLooper();
		tapBook(library, 0);
		menu = new RoboMenu(library);
		library.onPrepareOptionsMenu(menu);
		// The second selection asks to delete the checked book, and BUTTON_NEGATIVE confirms.
		library.onOptionsItemSelected(menu.findItem(2));
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The list gets its ThumbnailAdapter back once the deletion is done and edit mode has
		// ended.
		waitFor(() -> list(library).getAdapter() instanceof ThumbnailAdapter);
	}

	@Test
	public void drmBookIsAcceptedOnlyWhileItsIdIsRecorded() throws Exception {
		// Rewrites garden.epub with the drmbook flag before login, so the server serves the DRM
		// version and copy.epub is a byte-for-byte copy of it outside the library.
		TestBooks.epub(new File(books, "garden.epub"), "Garden", "Ann Author", "en", "<aelid>g1</aelid>\n<drmbook>1</drmbook>\n");
		File copy = TestBooks.write(new File(Environment.getExternalStorageDirectory(), "mine/copy.epub"), Files.readAllBytes(new File(books, "garden.epub").toPath()));
		ThumbnailView library = loggedIn();
		library = importBook(library, copy);
		// Before the download the copy is refused with validbook, since its aelid is not yet
		// recorded. After the download the import shows no toast.
		assertEquals(library.getString(R.string.validbook), ShadowToast.getTextOfLatestToast());
		download(library);
		library = importBook(library, copy);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Edit → check the book → Edit again → Yes: the book and its recorded id go.
		deleteFirstBook(library);
		assertEquals(0, list(library).getAdapter().getCount());
		library = importBook(library, copy);
		// Deleting the downloaded book removed its recorded id, so the same copy is refused again.
		assertEquals(library.getString(R.string.validbook), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAnImportedBookKeepsTheServerBooksListed() throws Exception {
		// leaf.epub has no aelid and is an ordinary book. Since deleting row 0 leaves only Garden,
		// the imported book must have been listed first.
		File mine = TestBooks.epub(new File(Environment.getExternalStorageDirectory(), "mine/leaf.epub"), "Leaf", "Lee", "en", "");
		ThumbnailView library = importBook(loggedIn(), mine);
		assertEquals(2, list(library).getAdapter().getCount());
		deleteFirstBook(library);
		assertEquals(1, list(library).getAdapter().getCount());
		assertEquals("Garden", row(library, 0, R.id.txtViewTitle));
	}

	@Test
	public void logoutRemovesTheServerBooksAndTheLogin() throws Exception {
		ThumbnailView library = loggedIn();
		download(library);
		// The folder path is kept so its removal can be checked after logout.
		String folder = book(library, 0).getFilePath();
		popup(library, R.id.loginBtn).performClick();
		ShadowLooper.idleMainLooper();
		// Logout asks continuelogout first, and BUTTON_NEGATIVE goes ahead.
		assertEquals(library.getString(R.string.continuelogout), dialogMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// A final copy for the lambda, since library itself is reassigned below.
		ThumbnailView old = library;
		waitFor(() -> old.isFinishing());
		ThumbnailView after = (ThumbnailView) StartApp.follow(shadowOf(library).getNextStartedActivity());
		waitFor(() -> list(after).getAdapter() != null);
		library = after;
		assertEquals(0, list(library).getAdapter().getCount());
		// Logout deletes the downloaded book's folder, the Arabiclektzbooks download folder and
		// info.dat from app storage. The popup then offers login again with sync disabled.
		assertFalse(new File(folder).exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Arabiclektzbooks").exists());
		assertFalse(new File(library.getFilesDir(), "info.dat").exists());
		assertEquals(library.getString(R.string.loginletter), popup(library, R.id.loginBtn).getText().toString());
		assertFalse(popup(library, R.id.syncBtn).isEnabled());
	}
}
