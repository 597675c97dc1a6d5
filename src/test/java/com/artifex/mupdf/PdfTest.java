/*
 * Exercises the PDF readers. A plain PDF opens in MuPDFActivity, while a DRM book opens in
 * PdfDisplayView. Such a book is an EPUB whose OPF marks it as a PDF book, with each page as a
 * separate password-locked PDF encrypted with AES. importDrmBook builds the book, records its
 * aelid with DownloadInfo and imports it with ContentCreator. libraryWithDrmBook then starts a
 * library holding it, and openDrm taps its row and waits for the page label. The tests turn pages
 * with fling, use the bookmark, note, appearance and share panels, and check what persists once
 * the viewer is closed and reopened. The Config registers ReaderTest's RealTabHost and RealTabSpec
 * shadows.
 */
package com.artifex.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ael.external.ContentCreator;
import ael.external.pdfContentCreator;
import ael.login.DownloadInfo;
import minodex.lektz.ReaderTest;
import minodex.lektz.StartApp;
import minodex.lektz.TestBooks;
import minodex.lektzarabic.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ReaderTest.RealTabHost.class, ReaderTest.RealTabSpec.class })
public class PdfTest {
	/** 4 characters: with the code's key literal the AES key is 16 bytes long. */
	static final String AELID = "A101";
	// The book's password: it goes into the OPF's aelpass as Base64, and every page PDF is locked
	// with it followed by the literal appended in importDrmBook.
	static final String PASS = "pw";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A DRM book of three pages as the server gives it: an EPUB whose OPF marks it a DRM PDF book,
	 * and 1.pdf … 3.pdf, each locked with the password the viewer builds and encrypted with the
	 * key it builds. Its aelid is recorded with DownloadInfo, then it is imported as FileManager does.
	 */
	static void importDrmBook(String name, String title) throws Exception {
		// Built in the Download folder of Robolectric's external storage, like a file the user
		// fetched.
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		// drmbook and filetype pdf mark the book as the DRM PDF kind, aelid names it, and aelpass
		// carries PASS as Base64 without line breaks.
		String drm = "<drmbook>1</drmbook><filetype>pdf</filetype><aelid>" + AELID + "</aelid><aelpass>"
				+ Base64.encodeToString(PASS.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "</aelpass>\n";
		// LinkedHashMap keeps the entries in the order they were read from the plain EPUB, with
		// the three page PDFs added after them.
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (ZipFile zip = new ZipFile(TestBooks.epub(new File(dir, "plain-" + name), title, "An Author", "en", drm))) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
			}
		}
		// ECB without padding takes input only in whole 16-byte blocks, which is why each page is
		// padded below.
		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((AELID + "<KEY_SUFFIX>").getBytes(StandardCharsets.UTF_8), "AES"));
		for (int i = 1; i <= 3; i++) {
			byte[] page = TestBooks.pdf(1, PASS + "<PASSWORD_SUFFIX>");
			// Rounds the length up to a multiple of 16: a 1000-byte page gives (1000 + 15) / 16 *
			// 16 = 1008 bytes, and the 8 extra bytes are filled with newlines.
			byte[] padded = Arrays.copyOf(page, (page.length + 15) / 16 * 16);
			Arrays.fill(padded, page.length, padded.length, (byte) '\n');
			entries.put(i + ".pdf", aes.doFinal(padded));
		}
		File book = TestBooks.zip(new File(dir, name), entries);
		// The OPF is written beside the book, so DownloadInfo records this aelid before the import
		// checks it.
		new DownloadInfo(TestBooks.write(new File(dir, name + ".opf"), entries.get("OEBPS/content.opf")).getPath(), app());
		new ContentCreator(app(), book.getPath(), false, "epub", book.getName());
	}

	/** Waits for the library's list to hold the row, taps it and starts the activity it opens. */
	static Activity tapRow(Activity library, int row) throws InterruptedException {
		ListView list = (ListView) library.findViewById(R.id.list);
		// The library loads its list in the background, so the test waits until it holds more than
		// row entries.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		tap(list, row);
		ShadowLooper.idleMainLooper();
		return StartApp.follow(shadowOf(library).getNextStartedActivity());
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 400 times at 50 ms each, about 20 s, idling the main looper each round. It
		// then asserts once more, so a timeout fails the test instead of returning silently.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String label(Activity viewer) {
		// The label reads " Page n/m" with a leading space, which is the exact form the tests
		// compare against.
		return ((TextView) viewer.findViewById(R.id.pageNumber)).getText().toString();
	}

	/** Opens the DRM book at row from the library and waits for its page to show. */
	static PdfDisplayView openDrm(Activity library, int row, String page) throws InterruptedException {
		final PdfDisplayView viewer = (PdfDisplayView) tapRow(library, row);
		waitFor(() -> label(viewer).equals(page));
		return viewer;
	}

	/** A quick horizontal swipe over the page: forward goes right to left. */
	static void fling(PdfDisplayView viewer, boolean forward) {
		View v = find(viewer.getWindow().getDecorView(), ReaderView.class);
		// Forward moves 240 px from x 280 to x 40 at y 200, and backward moves the opposite way.
		// One move event halfway makes the whole gesture last 20 ms.
		float from = forward ? 280 : 40, to = forward ? 40 : 280;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 200, 0));
		ShadowLooper.idleMainLooper();
	}

	static boolean pageDrawn(Activity viewer) {
		ReaderView reader = find(viewer.getWindow().getDecorView(), ReaderView.class);
		View page = reader == null ? null : reader.getSelectedView();
		// True only when the ReaderView's selected view is a PageView with a non-null bitmap, that
		// is, when the page was decoded and drawn. It is false while there is no reader yet.
		return page instanceof PageView && ((PageView) page).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((PageView) page).getDrawable()).getBitmap() != null;
	}

	/** The library after a DRM book was imported into it (the import checks the aelid the app recorded). */
	static Activity libraryWithDrmBook(String... names) throws Exception {
		// One start runs before the import and one after it, so the library that is returned loads
		// with the imported books.
		StartApp.start();
		for (String name : names) {
			importDrmBook(name, "Locked " + name);
		}
		return StartApp.start();
	}

	static Dialog panel(PdfDisplayView viewer, int button) {
		// The latest dialog after the click is the panel that this button opened.
		viewer.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static ListView list(Dialog toc, int id) {
		return (ListView) toc.findViewById(id);
	}

	/** Closes the viewer with Back; the system then pauses it. */
	static void back(Activity viewer) {
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
		// Robolectric does not move a finishing activity through onPause by itself, so it is
		// called here; the resume tests depend on what the viewer does when it is paused.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(viewer);
	}

	static void tap(ListView list, int row) {
		// The row view comes from the adapter, and the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	static String rowText(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.bookmarktitle)).getText().toString();
	}

	@Test
	public void plainPdfOpensFromTheLibrary() throws Exception {
		File pdf = TestBooks.write(new File(Environment.getExternalStorageDirectory(), "Download/plain.pdf"),
				TestBooks.pdf(3, null));
		// A three-page unencrypted PDF is registered through pdfContentCreator and must open in
		// MuPDFActivity with its path as the intent data.
		new pdfContentCreator(app(), pdf.getPath(), "pdf");
		Activity viewer = tapRow(StartApp.start(), 0);
		assertTrue(viewer instanceof MuPDFActivity);
		assertEquals(pdf.getPath(), viewer.getIntent().getData().toString());
	}

	@Test
	public void drmPdfOpensTurnsPagesAndResumes() throws Exception {
		Activity library = libraryWithDrmBook("drm.epub");
		PdfDisplayView viewer = openDrm(library, 0, " Page 1/3");
		assertTrue(pageDrawn(viewer));
		// Kept in order to check, once page 2 shows, that the core that opened page 1 reports 0
		// pages.
		MuPDFCore first = viewer.core;
		// A backward fling on page 1, like a forward fling on page 3 below, leaves the label
		// unchanged.
		fling(viewer, false);
		assertEquals(" Page 1/3", label(viewer));
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 2/3") && pageDrawn(viewer));
		assertEquals("the first page's core is released", 0, first.countPages());
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 3/3"));
		fling(viewer, true);
		assertEquals(" Page 3/3", label(viewer));
		fling(viewer, false);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		// Leaving through the library button and then pausing must make the next opening resume at
		// page 2.
		viewer.findViewById(R.id.library).performClick();
		assertTrue(viewer.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(viewer);
		PdfDisplayView again = openDrm(library, 0, " Page 2/3");
		back(again);
	}

	@Test
	public void bookmarkIsAddedListedOpenedAndRemoved() throws Exception {
		PdfDisplayView viewer = openDrm(libraryWithDrmBook("drm.epub"), 0, " Page 1/3");
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		// BMButton asks for a name in an alert dialog with a text field. The bookmark saved on
		// page 2 is then listed first in the toc panel's bookmarklist.
		viewer.findViewById(R.id.BMButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		find(ask.getWindow().getDecorView(), EditText.class).setText("Garden scene");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(viewer.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		fling(viewer, false);
		waitFor(() -> label(viewer).equals(" Page 1/3"));
		ListView marks = list(panel(viewer, R.id.toc), R.id.bookmarklist);
		assertEquals("Garden scene", rowText(marks, 0));
		tap(marks, 0);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		// The tag is "0" on a bookmarked page; clicking the button there removes the bookmark, and
		// afterwards the list has no adapter at all.
		assertEquals("0", viewer.findViewById(R.id.BMButton).getTag());
		viewer.findViewById(R.id.BMButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(viewer.getString(R.string.removebookmark), ShadowToast.getTextOfLatestToast());
		assertNull(list(panel(viewer, R.id.toc), R.id.bookmarklist).getAdapter());
	}

	@Test
	public void noteIsSavedListedOpenedAndDeleted() throws Exception {
		PdfDisplayView viewer = openDrm(libraryWithDrmBook("drm.epub"), 0, " Page 1/3");
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		Dialog note = panel(viewer, R.id.addnote);
		// Add note is disabled while the text box is empty.
		assertFalse(note.findViewById(R.id.addNote).isEnabled());
		((TextView) note.findViewById(R.id.addnotetextbox)).setText("Old trees");
		note.findViewById(R.id.addNote).performClick();
		ShadowLooper.idleMainLooper();
		fling(viewer, false);
		waitFor(() -> label(viewer).equals(" Page 1/3"));
		ListView notes = list(panel(viewer, R.id.toc), R.id.addnotelist);
		assertEquals(1, notes.getAdapter().getCount());
		// Tapping the listed note returns to page 2, where the note panel opens with the saved
		// text and deleteNote removes it.
		tap(notes, 0);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		note = panel(viewer, R.id.addnote);
		assertEquals("Old trees", ((TextView) note.findViewById(R.id.addnotetextbox)).getText().toString());
		note.findViewById(R.id.deleteNote).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(list(panel(viewer, R.id.toc), R.id.addnotelist).getAdapter());
	}

	@Test
	public void brightnessIsAppliedAndKept() throws Exception {
		Activity library = libraryWithDrmBook("drm.epub");
		PdfDisplayView viewer = openDrm(library, 0, " Page 1/3");
		Dialog settings = panel(viewer, R.id.appearancesettings);
		SeekBar bar = (SeekBar) settings.findViewById(R.id.seekBar1);
		bar.setProgress(70);
		// setProgress does not call the listener's stop-tracking callback, so it is called by
		// hand, as at the end of a drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settings.findViewById(R.id.applyBtn).performClick();
		ShadowLooper.idleMainLooper();
		// Progress 70 becomes window brightness 0.7, that is, progress / 100. Reopening the book
		// must apply it again.
		assertEquals(0.7f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
		viewer.findViewById(R.id.library).performClick();
		PdfDisplayView again = openDrm(library, 0, " Page 1/3");
		assertEquals(0.7f, again.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void shareSendsTheReadingProgress() throws Exception {
		PdfDisplayView viewer = openDrm(libraryWithDrmBook("drm.epub"), 0, " Page 1/3");
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 2/3"));
		panel(viewer, R.id.share).findViewById(R.id.twitBtn).performClick();
		ShadowLooper.idleMainLooper();
		// On page 2 of 3 the progress is 2 * 100 / 3 = 66.67, shown truncated as 66%. The twitBtn
		// post shows its toast at once.
		assertEquals("Posted to Twitter: Reading progress: 66%", ShadowToast.getTextOfLatestToast());
		panel(viewer, R.id.share).findViewById(R.id.FBBtn).performClick();
		// The FBBtn post shows its toast later, so the test waits for it. That message also ends
		// with the book's file name.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Posted to Facebook"));
		assertEquals("Posted to Facebook: Reading progress: 66% - drm.epub", ShadowToast.getTextOfLatestToast());
	}

	/** Each DRM book resumes at its own last page, not only the last one opened. */
	@Test
	public void eachDrmBookResumesAtItsOwnPage() throws Exception {
		// Book one is left at page 2 and book two at page 3; reopening book one must then land on
		// page 2, not page 3.
		Activity library = libraryWithDrmBook("one.epub", "two.epub");
		PdfDisplayView first = openDrm(library, 0, " Page 1/3");
		fling(first, true);
		waitFor(() -> label(first).equals(" Page 2/3"));
		back(first);
		PdfDisplayView second = openDrm(library, 1, " Page 1/3");
		fling(second, true);
		waitFor(() -> label(second).equals(" Page 2/3"));
		fling(second, true);
		waitFor(() -> label(second).equals(" Page 3/3"));
		back(second);
		openDrm(library, 0, " Page 2/3");
	}

	/** A page file that is missing shows nothing, and the other pages still open. */
	@Test
	public void aMissingPageLeavesTheOtherPagesReadable() throws Exception {
		Activity library = libraryWithDrmBook("drm.epub");
		// .lektz_files_arabic holds the unpacked books; with one book imported, its folder is the
		// only entry.
		File book = new File(Environment.getExternalStorageDirectory(), ".lektz_files_arabic").listFiles()[0];
		assertTrue(new File(book, "1.pdf").delete());
		// Without 1.pdf the viewer counts two pages, and its first page draws nothing.
		PdfDisplayView viewer = openDrm(library, 0, " Page 1/2");
		assertFalse(pageDrawn(viewer));
		Dialog note = panel(viewer, R.id.addnote);
		((TextView) note.findViewById(R.id.addnotetextbox)).setText("Lost page");
		note.findViewById(R.id.addNote).performClick();
		// A note added on the missing page closes its dialog, and the next page still draws.
		assertFalse(note.isShowing());
		fling(viewer, true);
		waitFor(() -> label(viewer).equals(" Page 2/2") && pageDrawn(viewer));
	}
}
