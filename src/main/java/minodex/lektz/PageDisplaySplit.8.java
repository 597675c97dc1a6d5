package minodex.lektz;
import ael.bookmark.BookmarkAdapter;
import ael.bookmark.BookmarkBean;
import ael.bookmark.CheckBookmarkedPage;
import ael.search.searchString;
import ael.utility.FontChange;
import ael.utility.NightMode;
import ael.utility.SystemUtil;
import ael.utility.lineHeight;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity {

	WebView web;
	public static int currentPageIndex = 1;
	CheckBookmarkedPage checkbookmark;
	Button bookmark_but;
	int PageCount = 0, index = 0;
	private ReentrantLock lock = new ReentrantLock();
	boolean pageBack = false, loaded = false, pageBackIndicator = true;
	TextView pageNoDis;
	Dialog dialog;
	WebView samplewebview;
	String newfontname, newbgColor, newtextColor, anchor;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	ProgressDialog progdialog;
	StringBuffer str;
	int fontsizevalue = 23;
	Handler delay = new Handler();
	boolean pagedelay = false;
	NightMode nm = new NightMode();
	FontChange FChange = new FontChange();
	lineHeight lineHt = new lineHeight();
	int windowwidth, windowheight, unit_scroll_width = 0,
			unit_scroll_height = 0, mWebViewWidth = 0, mWebViewHeight = 0,
			html_unit_width = 0, html_unit_height = 0, marginValue = 0,
			columnGap;
	float f;

	@SuppressLint("NewApi")
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String fileExt = "";
			String str = url.toString();
			// A URL with no ':' makes indexOf return -1, and substring then throws. Both branches
			// return true, so the WebView never loads anything itself; only file URLs are
			// reloaded, and only into this view.
			fileExt = str.substring(0, str.indexOf(":"));

			if (fileExt.equals("file")) {
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			prefs_Common = getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			// Each put is committed separately, which writes the preferences once per key.
			edit_Common.putInt("dispHt", windowheight).commit();
			edit_Common.putInt("dispwt", windowwidth).commit();
			edit_Common.putBoolean("NoteClick", false).commit();
			edit_Common.putBoolean("bookmarkClick", false).commit();
			web.getSettings().setDefaultFontSize(fontsizevalue);
			FChange.FontChange1(web, prefs_Common.getString("fontname", "Arial"));
			loaded = false;
			lineHt.lineHeight1(web);
			nm.nightMode(web, prefs_Common.getString("textcolor", newtextColor),
					prefs_Common.getString("backgroundcolor", newbgColor));
			f = SystemUtil
					.getDensity(getApplicationContext());
			int i = web.getWidth();
			int j = web.getHeight();
			html_unit_width = (int) (i / f);
			html_unit_height = (int) (j / f);
			// At density 1.5, rounding the CSS sizes down to even numbers makes f times the size a
			// whole pixel count. Example: 301 becomes 300, and 300*1.5 = 450.
			if (f == 1.5) {
				html_unit_width = html_unit_width - html_unit_width % 2;
				html_unit_height = html_unit_height - html_unit_height % 2;
			}
			unit_scroll_width = (int) (f * html_unit_width);
			unit_scroll_height = (int) (f * html_unit_height);
			mWebViewWidth = unit_scroll_width;
			mWebViewHeight = unit_scroll_height;
				if (prefs_Common.getBoolean("doublecoulmn", false)) {
					// In double-column mode the column width is a quarter of the scroll width.
					mWebViewWidth = mWebViewWidth / 4;
				}	

			String jscolumngap1 = "var d = document.getElementsByTagName('body')[0];"
					+ "var botval1 = parseInt((screen.width*"
					+ marginValue
					+ ")/100);" + "window.interface.setColumnGap(botval1);";
			web.loadUrl("javascript:(function(){" + jscolumngap1 + "})()");
			// The layout script runs after 999 ms, so the page has time to settle and the
			// column-gap callback has time to set columnGap. The body height is reduced by twice
			// that gap.
			delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					String jsd = "var d = document.getElementsByTagName('body')[0];"
							+ "var images = document.getElementsByTagName('img');"
							+ "for(var i = 0; i < images.length; i++) {images[i].style.maxWidth='80%';images[i].style.maxHeight='80%';}"
							+ "var padval = parseInt((screen.width*"
							+ marginValue
							+ ")/100);"
							+ "d.style['-webkit-column-gap'] = (padval*2)+'px';"
							+ "d.style['-webkit-column-width'] = '"
							+ mWebViewWidth
							+ "px';"
							+ "d.style.height= '"
							+ (mWebViewHeight - (2 * columnGap))
							+ "px';"
							+ "d.style['padding-left']=padval+'px';"
							+ "d.style['padding-right']=padval+'px';"
							+ "d.style['padding-top']=padval+'px';"
							+ "d.style['margin-left']='0px';"
							+ "d.style['margin-right']='0px';"
							+ "d.style['margin-top']=0+'px';"
							+ "d.style['margin-bottom']='0px';"
							+ "var pageCount1 = Math.ceil((document.body.scrollWidth-(3*padval)) / window.innerWidth);"
							+ "window.interface.setPageCount(pageCount1,(document.body.scrollWidth-(4*padval)),window.innerWidth,window.screen.availWidth,window.screen.availHeight);"
							+ "window.interface.setColumnWidth(window.innerWidth,screen.width,window.innerHeight,screen.height);";

					// Search
					if (prefs_Common.getBoolean("search", false)) {
						String searchtext = prefs_Common.getString("searchText",
								"");
						String highJS = searchString.searchCallingFun(searchtext);
						jsd = jsd + highJS;
					}
					// Search
					if (anchor != null) {
						// The anchor id is pasted into the script inside quotes, so an id that
						// contains a quote would break the script.
						jsd += "function f(){var r = document.getElementById('"
								+ anchor + "').getBoundingClientRect();"
								+ "return '{'+r.left+'}';" + " } "
								+ "window.interface.setxy(f());";
						String anchor_text = "javascript:(function(){" + jsd
								+ "})()";
						web.loadUrl(anchor_text);
						// The anchor is used only once. Clearing it means the next page load lays
						// out without jumping to the element.
						anchor = null;
					} else {
						String js = "javascript:(function(){" + jsd + "})()";
						web.loadUrl(js);
					}

				}
			}, 999);
			super.onPageFinished(view, url);
		}
	}

	// Background wait that returns once PageCount turns positive, which the JavaScript callback
	// sets after the columns are laid out. The loop spins without sleeping and holds the shared
	// lock the whole time. If no positive count ever arrives, the task never completes and
	// onPostExecute never runs.
	private class PageCountTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			lock.lock();
			try {
				while (true) {
					if (PageCount > 0) {
						return null;
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				lock.unlock();
			}
		}

		// can use UI thread here
		@SuppressWarnings({ "deprecation", "static-access" })
		protected void onPostExecute(Void result) {
			if (progdialog != null) {
				progdialog.dismiss();
			}

			web.setVisibility(View.VISIBLE);
			// Counts completed page-count passes.
			index++;
			if (prefs_Common.getInt("bookmarkpagenumber", 0) != 0
					&& prefs_Common.getInt("notespagenumber", 0) != 0) {
				// Scales a stored page number to the current pagination. Example: saved as page 10
				// of 40 and now laid out as 60 pages gives 60/40*10 = 15. The result is truncated
				// toward zero, and a stored total of 0 divides by zero in float, which gives
				// Infinity or NaN before the int cast.
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("bookmarktotalpage", 0)) * prefs_Common.getInt(
								"bookmarkpagenumber", 0));

				edit_Common = prefs_Common.edit();
				// Resets the stored page number so the jump runs once. The notes page number stays
				// set when both are present, so the notes branch applies on a later pass.
				edit_Common.putInt("bookmarkpagenumber", 0).commit();
				web.setVisibility(View.INVISIBLE);

				new Thread() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}.start();

				pagedelay = true;
				doJavaScript(false);
			} else if (prefs_Common.getInt("notespagenumber", 0) != 0) {
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("notestotalpage", 0)) * prefs_Common.getInt(
								"notespagenumber", 0));

				edit_Common = prefs_Common.edit();
				edit_Common.putInt("notespagenumber", 0).commit();
				web.setVisibility(View.INVISIBLE);

				new Thread() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}.start();

				pagedelay = true;
				doJavaScript(false);
			} else if (prefs_Common.getInt("bookmarkpagenumber", 0) != 0) {
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("bookmarktotalpage", 0)) * prefs_Common.getInt(
								"bookmarkpagenumber", 0));

				edit_Common = prefs_Common.edit();
				edit_Common.putInt("bookmarkpagenumber", 0).commit();
				web.setVisibility(View.INVISIBLE);

				new Thread() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}.start();

				pagedelay = true;
				doJavaScript(false);

			}
			checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this,
					prefs_Common.getString("booktitle", ""),
					prefs_Common.getInt("index", 0));

			checkbookmark.changeButtonBackground(bookmark_but, PageCount,
					currentPageIndex);
			overall_progress_update();

			// An empty chapter with no current page shows no page number.
			if (currentPageIndex == 0 && PageCount == 0) {
				pageNoDis.setText("");
			} else {
				if (currentPageIndex > PageCount) {
					currentPageIndex = PageCount;
				}
				// In Arabic mode the total is shown first, then the current page.
				if(prefs_Common.getBoolean("arabic", false)){
					pageNoDis.setText(getResources().getString(R.string.pageno) + " "
							+ PageCount + "/" + currentPageIndex);
				}else{
				pageNoDis.setText(getResources().getString(R.string.pageno) + " "
						+ currentPageIndex + "/" + PageCount);
				}
			}
			super.onPostExecute(result);
		}

	}

	private class MyWebViewClientDialog extends WebViewClient {

		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String fileExt = "";
			String str = url.toString();
			fileExt = str.substring(0, str.indexOf(":"));

			if (fileExt.equals("file")) {
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageFinished(WebView view, String url) {
			// The font name is inserted into the script inside quotes, so a name containing a
			// quote would end the string early.
			String jsd = "document.getElementsByTagName('body')[0].style.fontFamily ="
					+ "'" + newfontname + "'";
			String js = "javascript:(function() { " + jsd + " })()";
			samplewebview.loadUrl(js);
			super.onPageFinished(view, url);
		}
	}
	class listClick implements AdapterView.OnItemClickListener {

		BookmarkAdapter adapter;
		Dialog mDialog;

		public listClick(BookmarkAdapter adapter, Dialog dialog) {
			this.adapter = adapter;
			mDialog = dialog;
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			BookmarkBean bean = (BookmarkBean) adapter.getItem(arg2);
			
			 edit_Common = prefs_Common.edit();
			edit_Common.putBoolean("loadautolastpage", false).commit();
			edit_Common.putBoolean("NoteClick", false).commit();
			edit_Common.putBoolean("bookmarkClick", true).commit();
			edit_Common.putInt("index", bean.getChapterindex()).commit();
			edit_Common.putInt("bookmarkpagenumber", bean.getPagenumber()).commit();
			edit_Common.putInt("bookmarktotalpage", bean.getTotalpage()).commit();

			int pagenow = 1;
			if (!CheckBookmarkedPage.map.isEmpty()) {
				Set<Map.Entry<Object, Object>> set = CheckBookmarkedPage.map.entrySet();
				Iterator<Map.Entry<Object, Object>> i = set.iterator();
				while (i.hasNext()) {
					Map.Entry<Object, Object> me = i.next();
					// Rescales each map entry as the stored value over the stored total. Only the
					// last entry the iterator yields is kept in pagenow, and an empty map leaves
					// it at 1.
					float calculate = (float) PageCount
							/ (Float.parseFloat(me.getValue().toString()));
					// Truncating cast. Example: PageCount 30, value 20, key 7 gives 1.5*7 = 10.5,
					// so the page is 10.
					pagenow = (int) (calculate * Float.parseFloat(me.getKey()
							.toString()));
					
				}
			}
			currentPageIndex=pagenow;

			// PageCount takes the bookmark's saved total only after currentPageIndex has been
			// computed from the old count, so this order matters.
			PageCount=bean.getTotalpage();
			initialize();

			mDialog.dismiss();
			
		}
	}

	class listClick_note implements AdapterView.OnItemClickListener {

		NoteAdapter adapter;
		Dialog mDialog;

		public listClick_note(NoteAdapter adapter, Dialog dialog) {
			this.adapter = adapter;
			mDialog = dialog;
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			NotesBean bean = (NotesBean) adapter.getItem(arg2);

			// Writes through the editor field without calling edit() first, so a usable
			// edit_Common must already exist from earlier code.
			edit_Common.putBoolean("loadautolastpage", false).commit();
			edit_Common.putBoolean("NoteClick", true).commit();
			edit_Common.putBoolean("bookmarkClick", false).commit();
			edit_Common.putInt("index", bean.getChapterindex()).commit();

			edit_Common.putInt("notespagenumber", bean.getPagenumber())
					.commit();
			edit_Common.putInt("notestotalpage", bean.getTotalpage()).commit();
			edit_Common.putString("addnotedetails", bean.getNoted_text())
					.commit();

			int pagenow = 1;
			if (!CheckBookmarkedPage.map.isEmpty()) {
				Set<Map.Entry<Object, Object>> set = CheckBookmarkedPage.map.entrySet();
				Iterator<Map.Entry<Object, Object>> i = set.iterator();
				while (i.hasNext()) {
					Map.Entry<Object, Object> me = i.next();
					float calculate = (float) PageCount
							/ (Float.parseFloat(me.getValue().toString()));
					pagenow = (int) (calculate * Float.parseFloat(me.getKey()
							.toString()));
					
				}
			}
			currentPageIndex=pagenow;
			// Same ordering as in the bookmark list: the index is computed from the old PageCount
			// before the saved total replaces it.
			PageCount=bean.getTotalpage();
			initialize();

			mDialog.dismiss();
		}
	}



	// Background wait that returns once pageBack becomes true. It shares the same lock as
	// PageCountTask, so only one of the two waits can run at a time.
	private class PageBackTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			lock.lock();
			try {
				while (true) {
					if (pageBack) {
						return null;
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				lock.unlock();
			}
		}

		// can use UI thread here
		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void result) {
			if (prefs_Common.getInt("bookmarkpagenumber", 0) != 0
					&& prefs_Common.getInt("notespagenumber", 0) != 0) {
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("bookmarktotalpage", 0)) * prefs_Common.getInt(
								"bookmarkpagenumber", 0));
				edit_Common = prefs_Common.edit();
				edit_Common.putInt("bookmarkpagenumber", 0).commit();
			} else if (prefs_Common.getInt("notespagenumber", 0) != 0) {
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("notestotalpage", 0)) * prefs_Common.getInt(
								"notespagenumber", 0));

				edit_Common = prefs_Common.edit();
				edit_Common.putInt("notespagenumber", 0).commit();
			} else if (prefs_Common.getInt("bookmarkpagenumber", 0) != 0) {
				currentPageIndex = (int) (((float) PageCount / prefs_Common
						.getInt("bookmarktotalpage", 0)) * prefs_Common.getInt(
								"bookmarkpagenumber", 0));

				edit_Common = prefs_Common.edit();
				edit_Common.putInt("bookmarkpagenumber", 0).commit();
			}

			// The pageBackIndicator flag stays true, so this branch always moves to the last page
			// and overrides any bookmark or note page computed above.
			if (pageBackIndicator) {
				currentPageIndex = PageCount;
				pageBackIndicator = true;
			}
			// Keeps the index from going past the last page.
			if (currentPageIndex >= PageCount) {
				currentPageIndex = PageCount;
			}

			goToPage(currentPageIndex, false);

			if(prefs_Common.getBoolean("arabic", false)){
				
				pageNoDis.setText(getResources().getString(R.string.pageno) + " "+ PageCount + "/" + currentPageIndex);		
			}else{
		
			pageNoDis.setText(getResources().getString(R.string.pageno) + " "
					+ currentPageIndex + "/" + PageCount);
			}
			overall_progress_update();

			// Reloads the preferences handle before the bookmark check reads the book title and
			// chapter index.
			prefs_Common = getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);

			checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this,
					prefs_Common.getString("booktitle", ""),
					prefs_Common.getInt("index", 0));
			checkbookmark.changeButtonBackground(bookmark_but, PageCount,
					currentPageIndex);
			// progdialog must be non-null on this path. Unlike PageCountTask, there is no null
			// check here.
			if (!pagedelay) {
				progdialog.dismiss();
				web.setVisibility(View.VISIBLE);
			} else {
				// When a jump is pending, the dialog and visibility are left for delayOneMinute to
				// handle, and the bookmark state is refreshed once more.
				delayOneMinute();

				checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this,
						prefs_Common.getString("booktitle", ""),
						prefs_Common.getInt("index", 0));
				checkbookmark.changeButtonBackground(bookmark_but, PageCount,
						currentPageIndex);
			}
			super.onPostExecute(result);
		}
	}

}
