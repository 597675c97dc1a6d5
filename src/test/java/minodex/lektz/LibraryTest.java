/*
 * Runs the library's user jobs under Robolectric from a fresh start. They cover the splash screen,
 * importing through FileManager, sorting, the grid and list views, the info page, editing and
 * deleting, opening each book in its reader, and the exit question. makeBooks puts an EPUB, a
 * one-page PDF, a text file and a nested EPUB in a Books folder on external storage before each
 * test. The helpers drive screens as a user does: menu builds the options menu as a real open
 * would, started waits for the next activity, and loaded waits for the list. rows queries the
 * app's "epub" database directly, so the tests check both what is shown and what is stored.
 */
package minodex.lektz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.PdfDisplayView;

import ael.bookmark.AddAutoLoadLastPage;
import ael.external.ContentCreator;
import ael.login.DownloadInfo;
import ael.utility.Common;
import ael.utility.DBhelper;
import minodex.lektzarabic.R;

/** The library screens and the import of books, each job run as a user runs it from the start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	File books;

	@Before
	public void makeBooks() throws Exception {
		// All of the test books live under this one folder on Robolectric's external storage.
		books = new File(Environment.getExternalStorageDirectory(), "Books");
		TestBooks.epub(new File(books, "garden.epub"), "Garden", "Zed Author", "en", "");
		TestBooks.write(new File(books, "atlas.pdf"), TestBooks.pdf(1, null));
		TestBooks.write(new File(books, "notes.txt"), new byte[] { 'x' });
		// bees.epub sits in the subfolder more, so checking that folder imports it.
		TestBooks.epub(new File(books, "more/bees.epub"), "Bees", "Adams", "en", "");
	}

	// ---- helpers: tapping through the app's screens

	static void waitUntil(BooleanSupplier done) {
		// At most 300 polls of 50 ms, about 15 s, idling the main looper before each sleep. An
		// interrupt is rethrown unchecked, so lambdas and helpers need no throws clause.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 300);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The next activity that a screen starts, waiting for its background work. */
	static Intent started(Activity from) {
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent it returns, so it may be called only once for each start.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Selects an item of the screen's options menu as it is when the user opens it. */
	static void menu(Activity screen, int id) {
		// Runs both create and prepare, as the system does when the menu is opened. It fails on a
		// disabled item, so a test cannot select what a user could not.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertTrue(item.isEnabled());
		screen.onOptionsItemSelected(item);
		ShadowLooper.idleMainLooper();
	}

	static void back(Activity screen) {
		// A full DOWN and UP pair of BACK, so key handling on either event runs.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A row (or cover) as the list's adapter makes it, with the listeners the app sets on it. */
	static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(AbsListView list, int position) {
		// Passes the item id for the position too, as a real click would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** What the rows of a list or grid show in the given text view. */
	static List<String> shown(AbsListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static ListView files(Activity fileManager) {
		return (ListView) fileManager.findViewById(R.id.listview);
	}

	static int position(ListView files, String name) {
		// Matches on the file name alone and fails by naming the file when it is not listed.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (((FileExplorerBean) files.getAdapter().getItem(i)).getFilename().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Menu "Add books" on a library screen, then down from "/" to the books folder (unless it opens there). */
	FileManager addBooks(Activity library) {
		// Menu item 1 is Add books.
		menu(library, 1);
		FileManager fm = (FileManager) StartApp.follow(started(library));
		// tempfilename holds FileManager's current folder. Unless that is already Books, the
		// absolute path is walked from "/" one component per tap: a path /a/b/Books taps a, then
		// b, then Books.
		if (!books.getPath().equals(fm.tempfilename)) {
			for (String folder : books.getAbsolutePath().substring(1).split("/")) {
				tap(files(fm), position(files(fm), folder));
			}
		}
		return fm;
	}

	/** Checks the named files (a row tap) or folders (their check box), then Upload. */
	static ThumbnailView upload(FileManager fm, String... names) {
		for (String name : names) {
			int at = position(files(fm), name);
			// A folder row's tap opens the folder, so a folder is checked through the check box of
			// its FileExplorerViewHolder, kept as the row's tag.
			if (new File(fm.tempfilename, name).isDirectory()) {
				((FileExplorerViewHolder) row(files(fm), at).getTag()).getCheckBox().performClick();
			} else {
				tap(files(fm), at);
			}
		}
		click(fm, R.id.upload_btn);
		// Upload finishes the file manager, which starts the library; this waits for that start
		// and for the new library's list.
		return loaded(StartApp.follow(started(fm)));
	}

	/** The library once its list is loaded (in the background after each start). */
	static ThumbnailView loaded(Activity library) {
		waitUntil(() -> list(library).getAdapter() != null);
		return (ThumbnailView) library;
	}

	ThumbnailView importAll() {
		// Checks the more folder first, then atlas.pdf and garden.epub, which gives the library
		// order Bees, atlas, Garden.
		return upload(addBooks(StartApp.start()), "more", "atlas.pdf", "garden.epub");
	}

	static ListView list(Activity library) {
		return (ListView) library.findViewById(R.id.list);
	}

	static List<String> rows(String sql) {
		// Opens the app's "epub" database at Common.dbversion and returns column 0 of each row as
		// a string, closing it on each call.
		SQLiteDatabase db = new DBhelper(RuntimeEnvironment.getApplication(), "epub", null, Common.dbversion).getReadableDatabase();
		List<String> values = new ArrayList<String>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		db.close();
		return values;
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getResources().getString(id);
	}

	// ---- the jobs

	@Test
	public void splashSwitchesToArabicAndOpensTheList() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Three seconds of looper time let the splash's delayed start run.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		Activity library = StartApp.follow(started(splash));
		assertTrue(library instanceof ThumbnailView);
		// The library comes up in the Arabic locale and, while empty, shows the clickmenu hint.
		assertEquals("ar", library.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals(text(R.string.clickmenu), ((TextView) library.findViewById(R.id.ltext)).getText().toString());
	}

	@Test
	public void addBooksFromStorage() {
		FileManager fm = addBooks(StartApp.start());
		// The folder more is listed before the files and notes.txt is left out, so only .epub and
		// .pdf files are offered.
		assertEquals(Arrays.asList("more", "atlas.pdf", "garden.epub"), shown(files(fm), R.id.txtViewTitle));
		tap(files(fm), 0);
		assertEquals(Arrays.asList("bees.epub"), shown(files(fm), R.id.txtViewTitle));
		// a book ticked and unticked: up still goes to the folder above
		tap(files(fm), 0);
		tap(files(fm), 0);
		// back_btn goes up from more to Books, which lists its three entries again.
		click(fm, R.id.back_btn);
		assertEquals(3, files(fm).getAdapter().getCount());
		Activity library = upload(fm, "more", "atlas.pdf", "garden.epub");

		assertTrue(library instanceof ThumbnailView);
		// Bees comes from the folder, then atlas and Garden in the order they were checked.
		assertEquals(Arrays.asList("Bees", "atlas", "Garden"), shown(list(library), R.id.txtViewTitle));
		// Garden's author, its unpacked folder, its cover image, its two content urls and its two
		// table-of-contents titles are all stored.
		assertEquals(Arrays.asList("Zed Author"), rows("select authorname from openedfiles where bookname='Garden'"));
		String folder = rows("select filepath from openedfiles where bookname='Garden'").get(0);
		assertTrue(new File(folder, "OEBPS/chapter1.xhtml").isFile());
		assertTrue(new File(rows("select imagespath from openedfiles where bookname='Garden'").get(0)).isFile());
		assertEquals(2, rows("select url from bookcontents where fileid=(select fileid from openedfiles where bookname='Garden')").size());
		assertEquals(Arrays.asList("Chapter One", "Chapter Two"),
				rows("select title from titleofcontents where fileid=(select fileid from openedfiles where bookname='Garden')"));
		// The PDF is recorded by the path it was imported from.
		assertEquals(Arrays.asList(new File(books, "atlas.pdf").getPath()), rows("select filepath from openedfiles where filetype='pdf'"));
	}

	@Test
	public void importRefusesABookAlreadyThereAnUnrecordedDrmBookAndABrokenFile() throws Exception {
		Activity library = upload(addBooks(StartApp.start()), "garden.epub");
		TestBooks.epub(new File(books, "locked.epub"), "Locked", "Nobody", "en", "<aelid>900</aelid><drmbook>1</drmbook>");
		TestBooks.write(new File(books, "broken.epub"), new byte[] { 'n', 'o', 't', ' ', 'a', ' ', 'z', 'i', 'p' });
		// Garden again gives alreadylibrary, and locked.epub's aelid 900 was never recorded, so it
		// gives validbook. broken.epub is not a zip, and none of the three adds a row.
		upload(addBooks(library), "garden.epub", "locked.epub", "broken.epub");
		assertTrue(ShadowToast.showedToast(text(R.string.alreadylibrary)));
		assertTrue(ShadowToast.showedToast(text(R.string.validbook)));
		assertEquals(Arrays.asList("Garden"), rows("select bookname from openedfiles"));

		// a copy cut off part way is no valid book either
		byte[] whole = Files.readAllBytes(TestBooks.epub(new File(books, "cut.epub"), "Cut", "Nobody", "en", "").toPath());
		// Keeps only the first half of a real EPUB's bytes.
		TestBooks.write(new File(books, "cut.epub"), Arrays.copyOf(whole, whole.length / 2));
		ShadowToast.reset();
		upload(addBooks(library), "cut.epub");
		assertTrue(ShadowToast.showedToast(text(R.string.validbook)));
		assertEquals(Arrays.asList("Garden"), rows("select bookname from openedfiles"));
	}

	@Test
	public void importRecordsEachMediaOfAnXhtmlChapterOnce() throws Exception {
		// The chapter has an XHTML 1.1 doctype, two audio elements and two videos with posters.
		TestBooks.epub(new File(books, "songs.epub"), "Songs", "Tom", "en", "",
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n",
				"<audio controls=\"controls\" src=\"media/a.mp3\"></audio>\n<audio controls=\"controls\" src=\"media/b.mp3\"></audio>\n"
						+ "<video poster=\"images/a.png\" src=\"media/a.mp4\"></video>\n<video poster=\"images/cover.png\" src=\"media/b.mp4\"></video>");
		upload(addBooks(StartApp.start()), "songs.epub");
		// Only images/a.png is recorded as an image. Each audio and video is recorded once with a
		// running count per kind, and each video keeps its poster.
		assertEquals(Arrays.asList("images/a.png"), rows("select imgpathdetails from imagecontentdetails"));
		assertEquals(Arrays.asList("media/a.mp3 1", "media/b.mp3 2"), rows("select audiopathdetails||' '||audiocount from audiocontentdetails"));
		assertEquals(Arrays.asList("media/a.mp4 images/a.png 1", "media/b.mp4 images/cover.png 2"),
				rows("select videopathdetails||' '||posterImage||' '||videocount from videocontentdetails"));
	}

	@Test
	public void aBookNamedWithAQuoteKeepsItsPagesWellFormed() throws Exception {
		// The apostrophe in the file name must reach the chapter pages intact. The chapter is
		// parsed as XML, and each img must carry the full name in its bookname attribute.
		TestBooks.epub(new File(books, "tom's garden.epub"), "Garden", "Tom", "en", "");
		upload(addBooks(StartApp.start()), "tom's garden.epub");
		// the reader's WebView reads a chapter as XHTML; its audio and video keep the book's name
		File chapter = new File(rows("select filepath from openedfiles").get(0), "OEBPS/chapter2.xhtml");
		NodeList media = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(chapter).getElementsByTagName("img");
		assertEquals(2, media.getLength());
		assertEquals("tom's garden.epub", ((Element) media.item(0)).getAttribute("bookname"));
		assertEquals("tom's garden.epub", ((Element) media.item(1)).getAttribute("bookname"));
		assertEquals(Arrays.asList("media/sound.mp3"), rows("select audiopathdetails from audiocontentdetails"));
	}

	@Test
	public void anUploadCancelledWhileTheFileManagerStaysOpenLetsTheNextOneLoad() {
		// opened with no library screen behind it, the file manager stays open after an upload
		Common.currentActivity = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("commonVariables", 0).edit().putString("file_explorer_path", books.getPath()).commit();
		FileManager fm = (FileManager) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), FileManager.class));
		// PausedExecutorService holds the AsyncTask work until runAll, so the upload's dialog can
		// be answered before its task has run.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		tap(files(fm), position(files(fm), "garden.epub"));
		click(fm, R.id.upload_btn);
		// BUTTON_POSITIVE cancels this upload; after its task runs, no book is stored.
		button(DialogInterface.BUTTON_POSITIVE);
		tasks.runAll();
		ShadowLooper.idleMainLooper();
		assertTrue(rows("select bookname from openedfiles").isEmpty());
		// The file manager is still open. Back goes up from Books, and Books is opened again
		// before the second upload, which must load Garden.
		click(fm, R.id.back_btn);
		tap(files(fm), position(files(fm), "Books"));
		tap(files(fm), position(files(fm), "garden.epub"));
		click(fm, R.id.upload_btn);
		tasks.runAll();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Garden"), rows("select bookname from openedfiles"));
	}

	@Test
	public void sortByNameAndAuthorAndShowLastRead() throws Exception {
		ThumbnailView library = importAll();
		click(library, R.id.name);
		// Name order puts both capitalised titles before atlas, so the sort is case-sensitive. The
		// author sort puts atlas between Adams and Zed Author.
		assertEquals(Arrays.asList("Bees", "Garden", "atlas"), shown(list(library), R.id.txtViewTitle));
		click(library, R.id.author);
		assertEquals(Arrays.asList("Bees", "atlas", "Garden"), shown(list(library), R.id.txtViewTitle));

		// the readers stamp a book when it is read
		AddAutoLoadLastPage reads = new AddAutoLoadLastPage(library);
		// Bees gets the later time. The reading sort lists only the stamped books, newest first,
		// so atlas drops out.
		reads.updateTimeStampWithPgNo(0, 1, "Dec 18, 2026, 9:05:00 AM", Integer.parseInt(rows("select fileid from openedfiles where bookname='Garden'").get(0)));
		Thread.sleep(5);
		reads.updateTimeStampWithPgNo(0, 1, "Dec 18, 2026, 10:00:00 AM", Integer.parseInt(rows("select fileid from openedfiles where bookname='Bees'").get(0)));
		click(library, R.id.reading);
		assertEquals(Arrays.asList("Bees", "Garden"), shown(list(library), R.id.txtViewTitle));
	}

	@Test
	public void gridShowsTheSameBooksAndReturnsToTheList() {
		ThumbnailView library = importAll();
		// The grid button finishes the list screen and starts GridViewPage.
		click(library, R.id.gridview);
		assertTrue(library.isFinishing());
		Activity grid = StartApp.follow(started(library));
		assertTrue(grid instanceof GridViewPage);
		AbsListView covers = (AbsListView) grid.findViewById(R.id.bookCaseView);
		assertTrue(covers instanceof KKGridView);
		// A KKGridView shows the same order and has the same toolbar buttons. Its name sort
		// matches the list's, and thumbnailview returns to ThumbnailView.
		assertEquals(Arrays.asList("Bees", "atlas", "Garden"), shown(covers, R.id.titletext));
		for (int id : new int[] { R.id.name, R.id.author, R.id.reading, R.id.info_icon, R.id.appstore }) {
			assertNotNull(grid.findViewById(id));
		}
		click(grid, R.id.name);
		assertEquals(Arrays.asList("Bees", "Garden", "atlas"), shown(covers, R.id.titletext));
		click(grid, R.id.thumbnailview);
		assertTrue(StartApp.follow(started(grid)) instanceof ThumbnailView);
	}

	@Test
	public void infoShowsItsPageAndCloses() {
		Activity library = StartApp.start();
		click(library, R.id.info_icon);
		Activity info = StartApp.follow(started(library));
		assertTrue(info instanceof LektzInfo);
		// The info page loads the Arabic HTML asset; backbutton finishes it.
		assertEquals("file:///android_asset/info_ar.html", shadowOf((WebView) info.findViewById(R.id.info_webview)).getLastLoadedUrl());
		click(info, R.id.backbutton);
		assertTrue(info.isFinishing());
	}

	@Test
	public void infoPageFinishedBeforeItsLoadingDialogLeavesNoDialog() {
		// Created but not resumed. The test waits until the main looper has pending work, the
		// posted loading dialog.
		LektzInfo info = Robolectric.buildActivity(LektzInfo.class).create().get();
		waitUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		WebView page = (WebView) info.findViewById(R.id.info_webview);
		// Reports the page as finished before that work runs. Afterwards no dialog may be left
		// showing.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/info_ar.html");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void editBooksOnTheListDeletesTheCheckedOnes() {
		ThumbnailView library = importAll();
		String folder = rows("select filepath from openedfiles where bookname='Garden'").get(0);
		String cover = rows("select imagespath from openedfiles where bookname='Garden'").get(0);
		// Menu item 2 enters edit mode and disables the grid button. Row 2, Garden, is then
		// checked, and item 2 again asks to delete it, with BUTTON_NEGATIVE confirming.
		menu(library, 2);
		assertFalse(library.findViewById(R.id.gridview).isEnabled());
		tap(list(library), 2);
		menu(library, 2);
		button(DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> list(library).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("bees.epub", "atlas"), rows("select filename from openedfiles"));
		// The deletion removes Garden's folder, its cover file and its bookcontents rows, not just
		// the list entry.
		assertFalse(new File(folder).exists());
		assertFalse(new File(cover).exists());
		assertTrue(rows("select url from bookcontents where fileid not in (select fileid from openedfiles)").isEmpty());
		assertEquals(Arrays.asList("Bees", "atlas"), shown(list(library), R.id.txtViewTitle));

		// Item 2 twice enters and leaves edit mode, which brings back the ThumbnailAdapter and the
		// grid button.
		menu(library, 2);
		menu(library, 2);
		assertTrue(list(library).getAdapter() instanceof ThumbnailAdapter);
		assertTrue(library.findViewById(R.id.gridview).isEnabled());
	}

	@Test
	public void editBooksOnTheGridDeletesATappedCover() {
		ThumbnailView library = importAll();
		click(library, R.id.gridview);
		GridViewPage grid = (GridViewPage) StartApp.follow(started(library));
		AbsListView covers = (AbsListView) grid.findViewById(R.id.bookCaseView);
		menu(grid, 2);
		// In edit mode a tap on a cover asks at once to delete that book.
		row(covers, 2).findViewById(R.id.bookCover).performClick();
		ShadowLooper.idleMainLooper();
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("bees.epub", "atlas"), rows("select filename from openedfiles"));
		assertEquals(Arrays.asList("Bees", "atlas"), shown(covers, R.id.titletext));
		menu(grid, 2);
		assertTrue(grid.findViewById(R.id.thumbnailview).isEnabled());
	}

	@Test
	public void openBooksFromTheList() {
		ThumbnailView library = importAll();
		// Row 2 is Garden. It opens in PageDisplaySplit, and its fileid is written both to the
		// bookid preference and to ThumbnailView.Videofileid.
		tap(list(library), 2);
		Intent reader = started(library);
		assertEquals(PageDisplaySplit.class.getName(), reader.getComponent().getClassName());
		int garden = Integer.parseInt(rows("select fileid from openedfiles where bookname='Garden'").get(0));
		assertEquals(garden, library.getSharedPreferences("commonVariables", 0).getInt("bookid", 0));
		assertEquals(garden, ThumbnailView.Videofileid);

		library = loaded(StartApp.start());
		// Row 1 is atlas, which goes to MuPDFActivity with its path as the data and "atlas" as the
		// bookname extra.
		tap(list(library), 1);
		Intent pdf = started(library);
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals(new File(books, "atlas.pdf").getPath(), pdf.getData().toString());
		assertEquals("atlas", pdf.getStringExtra("bookname"));
	}

	/** A DRM PDF book as the download stores and records it (ContentCreator, then DownloadInfo). */
	static int downloadDrmPdf() throws Exception {
		File file = TestBooks.epub(new File(RuntimeEnvironment.getApplication().getCacheDir(), "secret.epub"), "Secret", "Keeper", "en",
				"<aelid>4711</aelid><drmbook>1</drmbook><filetype>pdf</filetype>");
		// With the true flag, the book is unpacked from the cache directory. DownloadInfo then
		// records its OPF, and the book is found again by aelid 4711.
		ContentCreator cc = new ContentCreator(RuntimeEnvironment.getApplication(), file.getPath(), true, "epub", "Secret");
		new DownloadInfo(cc.getOpfpath(), RuntimeEnvironment.getApplication());
		return Integer.parseInt(rows("select fileid from openedfiles where aelid='4711'").get(0));
	}

	@Test
	public void openDrmPdfAndEpubFromTheGrid() throws Exception {
		int secret = downloadDrmPdf();
		Activity library = loaded(StartApp.start());
		// The DRM book is the only row, and it opens in PdfDisplayView with its fileid and name.
		tap(list(library), 0);
		Intent fromList = started(library);
		assertEquals(PdfDisplayView.class.getName(), fromList.getComponent().getClassName());
		assertEquals(secret, fromList.getIntExtra("bookid", 0));
		assertEquals("Secret", fromList.getStringExtra("bookname"));

		// After importAll, the DRM book is cover 0 in the grid and Garden is cover 3.
		library = importAll();
		click(library, R.id.gridview);
		GridViewPage grid = (GridViewPage) StartApp.follow(started(library));
		AbsListView covers = (AbsListView) grid.findViewById(R.id.bookCaseView);
		row(covers, 0).findViewById(R.id.bookCover).performClick();
		Intent fromGrid = started(grid);
		assertEquals(PdfDisplayView.class.getName(), fromGrid.getComponent().getClassName());
		assertEquals(secret, fromGrid.getIntExtra("bookid", 0));
		assertEquals("Secret", fromGrid.getStringExtra("bookname"));

		// Reset so the check below shows that the grid tap itself sets Videofileid to Garden's
		// fileid.
		ThumbnailView.Videofileid = -1;
		row(covers, 3).findViewById(R.id.bookCover).performClick();
		assertEquals(PageDisplaySplit.class.getName(), started(grid).getComponent().getClassName());
		assertEquals(Integer.parseInt(rows("select fileid from openedfiles where bookname='Garden'").get(0)), ThumbnailView.Videofileid);
	}

	@Test
	public void aBookWhoseFileIsGoneIsRemoved() {
		ThumbnailView library = importAll();
		// Once atlas.pdf is deleted from disk, tapping its row asks with filenotfound.
		assertTrue(new File(books, "atlas.pdf").delete());
		tap(list(library), 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.filenotfound), shadowOf(dialog).getMessage().toString());
		SQLiteDatabase db = new DBhelper(library, "epub", null, Common.dbversion).getWritableDatabase();
		// A PDF bookmark titled atlas is added before answering, so the removal of related rows
		// can be checked.
		db.execSQL("insert into BookMarkTablePDF(fld_bmtext,fld_booktitle) values('p1','atlas')");
		db.close();
		// BUTTON_POSITIVE removes the book, its sortingbooks row and that bookmark, leaving Bees
		// and Garden.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("bees.epub", "garden.epub"), rows("select filename from openedfiles"));
		assertTrue(rows("select fileid from sortingbooks where filetype='pdf'").isEmpty());
		assertTrue(rows("select fld_bmtext from BookMarkTablePDF").isEmpty());
		assertEquals(Arrays.asList("Bees", "Garden"), shown(list(library), R.id.txtViewTitle));
	}

	@Test
	public void aRecordedDrmBookIsNamedAlikeAloneOrInItsFolder() throws Exception {
		File opf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.opf");
		TestBooks.write(opf, "<package><aelid>4711</aelid></package>".getBytes("UTF-8"));
		// Records aelid 4711 from a bare OPF, so that the DRM book in vault is accepted.
		new DownloadInfo(opf.getPath(), RuntimeEnvironment.getApplication());
		TestBooks.epub(new File(books, "vault/secret.epub"), "Secret", "Keeper", "en",
				"<aelid>4711</aelid><drmbook>1</drmbook><filetype>pdf</filetype>");
		FileManager fm = addBooks(StartApp.start());
		tap(files(fm), position(files(fm), "vault"));
		ThumbnailView library = upload(fm, "secret.epub");
		List<String> alone = rows("select filename from openedfiles where aelid='4711'");
		assertEquals(Arrays.asList("secret.epub"), alone);

		menu(library, 2);
		tap(list(library), 0);
		menu(library, 2);
		button(DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> list(library).getAdapter().getCount() == 0);
		// Deleting the book dropped its recorded id, so it is recorded again before the second
		// import.
		new DownloadInfo(opf.getPath(), RuntimeEnvironment.getApplication());
		menu(library, 1);
		fm = (FileManager) StartApp.follow(started(library));
		// The file manager reopens in vault, the folder last used; back_btn goes up to Books, so
		// the whole vault folder can be checked.
		click(fm, R.id.back_btn);
		upload(fm, "vault");
		// Importing through the folder must store the same file name as the single-file import
		// did.
		assertEquals(alone, rows("select filename from openedfiles where aelid='4711'"));
	}

	@Test
	public void backAsksBeforeExitingTheListAndTheGrid() {
		Activity library = StartApp.start();
		back(library);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.exit), shadowOf(question).getMessage().toString());
		assertFalse(library.isFinishing());
		// BUTTON_POSITIVE on the exit question keeps the library open.
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(library.isFinishing());

		back(library);
		// Turns System.exit into a SecurityException that the catch below swallows, so the test
		// JVM survives. checkPermission is overridden empty, so every other permission check
		// passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			button(DialogInterface.BUTTON_NEGATIVE);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// On the way out, the library starts DummyActivity and finishes.
		assertEquals(DummyActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
		assertTrue(library.isFinishing());

		Activity grid = StartApp.follow(new Intent(library, GridViewPage.class));
		// The grid screen asks the same exit question on Back and stays open.
		back(grid);
		assertEquals(text(R.string.exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(grid.isFinishing());
	}

	@Test
	public void backFromTheFileManagerReturnsToTheScreenThatOpenedIt() {
		Activity library = StartApp.start();
		click(library, R.id.gridview);
		Activity grid = StartApp.follow(started(library));
		menu(grid, 1);
		Activity fm = StartApp.follow(started(grid));
		back(fm);
		// A FileManager opened from the grid goes back to GridViewPage on Back, and finishes
		// itself.
		assertEquals(GridViewPage.class.getName(), started(fm).getComponent().getClassName());
		assertTrue(fm.isFinishing());
	}
}
