package minodex.lektz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import minodex.lektzarabic.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensTheLibraryInArabic() {
		Activity library = StartApp.start();
		assertTrue(library instanceof ThumbnailView);
		assertNotNull(library.findViewById(R.id.list));
		assertEquals("ar", library.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
