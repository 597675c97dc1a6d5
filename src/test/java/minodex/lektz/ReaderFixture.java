package minodex.lektz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ael.external.ContentCreator;
import minodex.lektzarabic.R;

/** Imports a test EPUB as FileManager's upload does and opens it from the library as a user does. */
public class ReaderFixture {

	/** Makes the test EPUB under external storage and imports it. */
	public static void importBook(String name, String title, String language) throws Exception {
		String path = new File(Environment.getExternalStorageDirectory(), name).getPath();
		TestBooks.epub(new File(path), title, "An Author", language, "");
		new ContentCreator(RuntimeEnvironment.getApplication(), path, false, "epub", name);
	}

	/** Starts the library, taps row {@code row} and follows the reader it starts. */
	public static PageDisplaySplit open(int row) {
		return (PageDisplaySplit) tapRow(StartApp.start(), row);
	}

	/** Taps a row of the library's list and follows the screen that the tap starts. */
	public static Activity tapRow(Activity library, int row) {
		ListView list = (ListView) library.findViewById(R.id.list);
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= row); i++) {
			ShadowLooper.idleMainLooper();
			sleep();
		}
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(library).getNextStartedActivity();
			sleep();
		}
		return StartApp.follow(next);
	}

	static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
