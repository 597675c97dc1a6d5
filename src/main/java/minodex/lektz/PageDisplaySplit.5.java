package minodex.lektz;

import ael.AudioVideoImageProcess.GetEpubAudioPathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubImagePathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubVideoPathDetailsLogin;
import ael.bookmark.AddAutoLoadLastPage;
import ael.bookmark.BookmarkBean;
import ael.security.DecryptReturnString;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity  {
	// One-based page within the current chapter. It is static so the position survives a new
	// instance of this screen, and onPause saves it.
	public static int currentPageIndex = 1;
	WebView web;
	TextView pageNoDis;
	AddAutoLoadLastPage addautoload;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	public static String fontname = null;
	int progressvalue;
	TextView bookname_dis, overallChapter;
	DBhelper dbh;
	ProgressDialog progdialog;
	float f;
	int SysBackLightValue;
	static int redBookChpInx, redBookPgNo = 0;
	ProgressBar overall_progressbar;
	Handler delay = new Handler();
	boolean pagedelay = false;
	public String theme = null;
	public String bgcolor = null;
	public String fcolor = null;
	GetEpubImagePathDetailsLogin imagePathDetails;
	GetEpubAudioPathDetailsLogin audioPathDetails;
	GetEpubVideoPathDetailsLogin videoPathDetails;

	HashMap<String, String> linkandchapter = new HashMap<String, String>();

	HashMap<String, String> epubData = null;
	HashMap<String, String> epubData1 = null;

	public static String[] links, chapterids;
	public static String MediaOverLayids;

	@Override
	protected void onStart() {
		super.onStart();
		prefs_Common = getSharedPreferences("commonVariables", 0);
		// The file id has to be resolved first, because the TOC and content queries are keyed by
		// it. The content must be loaded before initialize, which indexes into links.
		int fileid = selectFileId(prefs_Common.getString("commonepubfilename",
				""));
		screenDensitySize();
		selectTocValues(fileid);

		selectContentValues(fileid);

		edit_Common = prefs_Common.edit();
		if (prefs_Common.getBoolean("playAudio", false) && mp != null) {
			// onPause records whether audio was playing. Playback resumes only if it was;
			// otherwise the player is stopped and the play flags are cleared.
			if (prefs_Common.getBoolean("onpausestate", false) == false) {
				edit_Common.putBoolean("playAudio", false).commit();
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				mp.stop();
				mp.reset();
			} else {
				edit_Common.putBoolean("playAudio", true).commit();
				edit_Common.putInt("cntPlayingVideoNum",
						prefs_Common.getInt("cntPlayingVideoNum", 0)).commit();
				mp.start();
			}
		}

		initialize();

		adjustBrightness();

		whiteImage();
		orientationLock();

		if (onTablet() == false) {

			// 8 is View.GONE, so phones do not reserve space for the title.
			bookname_dis.setVisibility(8);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progdialog != null) {
			if (progdialog.isShowing()) {
				progdialog.dismiss();
				progdialog = null;
			}
		}
	}

	public void selectContentValues(int fileid) {
		DBhelper dbh = new DBhelper(PageDisplaySplit.this, "epub", null,
				Common.dbversion);
		int count = 0;
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select * from bookcontents where fileid="
					+ fileid, null);
			// chapterids and links are parallel arrays indexed by the chapter "index" preference.
			// When the file has no rows they keep whatever they held before.
			if (c.getCount() > 0) {
				chapterids = new String[c.getCount()];
				links = new String[c.getCount()];
				c.moveToFirst();
				do {
					chapterids[count] = c.getString(1);
					links[count] = c.getString(2);
					count++;
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	public void selectMediaOverLayFile(String id) {
		DBhelper dbh = new DBhelper(PageDisplaySplit.this, "epub", null,
				Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			Cursor c = db
					.rawQuery(
							"select * from mediaOverLayContents where bookid="
									+ id, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {

					// Only the value from the last matching row is kept.
					MediaOverLayids = c.getString(2);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	ArrayList<String> toclinks = new ArrayList<String>();
	ArrayList<String> chapterNames = new ArrayList<String>();

	private void selectTocValues(int fileid) {
		DBhelper dbh = new DBhelper(PageDisplaySplit.this, "epub", null,
				Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			int count = 0;
			chapterNames.clear();
			linkandchapter.clear();
			toclinks.clear();
			Cursor c = db.rawQuery(
					"select * from titleofcontents where fileid=" + fileid,
					null);

			if (c.getCount() > 0) {
				String spaces = "";
				c.moveToFirst();
				do {
					// Each TOC level indents the title by two more spaces, up to level 4. A level
					// above 4 keeps the indent of the previous row, because spaces is not reset
					// for it.
					int level = c.getInt(3);
					if (level == 0) {
						spaces = "";
					} else {
						if (level == 1) {
							spaces = "  ";
						} else {
							if (level == 2) {
								spaces = "    ";
							} else {
								if (level == 3) {
									spaces = "      ";
								} else {
									if (level == 4) {
										spaces = "        ";
									}
								}
							}
						}
					}
					chapterNames.add(spaces + c.getString(1));
					// If the same link appears twice, the later title replaces the earlier one in
					// this map. toclinks and chapterNames keep both entries.
					linkandchapter.put(c.getString(2), c.getString(1));
					toclinks.add(c.getString(2));
					count++;
				} while (c.moveToNext());
			} else {
				chapterNames.clear();
				linkandchapter.clear();
				toclinks.clear();
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	protected boolean getBookmarkDetails(ArrayList<Object> itemList) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		prefs_Common = getSharedPreferences("commonVariables", 0);
		try {
			Cursor c = db
					.rawQuery(
							"select * from BookMarkTable where fld_booktitle=?",
							new String[] { prefs_Common.getString("booktitle", "") });

			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// This uses the same formula as overall_progress_update, with the saved page
					// (column 0), total pages (column 4) and chapter index (column 1). For
					// example, page 10 of 20 in chapter 2 of an 8-chapter book gives "31.25% into
					// book".
					float d = (float) c.getInt(0) / c.getInt(4);
					d = d + c.getInt(1);
					d = d / chapterids.length;
					d = d * 100;

					DecimalFormat dec = new DecimalFormat("##.##");
					String s = dec.format(d);
					String titlename = s + "% into book";
					AddObjectToList(itemList, c.getInt(0), c.getInt(4),
							c.getInt(1), c.getString(3), titlename,
							c.getString(5));
				} while (c.moveToNext());
				// This is true only when at least one bookmark row exists for the current book
				// title.
				state = true;
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return state;
	}

	private void AddObjectToList(ArrayList<Object> itemList, int pagenumber,
			int totalpage, int chapterindex, String chaptername,
			String titlename, String dattime) {
		BookmarkBean bean = new BookmarkBean();
		bean.setPagenumber(pagenumber);
		bean.setTotalpage(totalpage);
		bean.setChapterindex(chapterindex);
		bean.setChaptername(chaptername);
		bean.setTitlename(titlename);
		bean.setDattime(dattime);
		itemList.add(bean);
	}

	private int selectFileId(String filename) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		int id = 0;
		try {

			Cursor c = db
					.rawQuery(
							"select fileid from openedfiles where filename=?",
							new String[] { String.valueOf(filename) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Only the first matching row is read. 0 is returned when the file name is not
				// found or the query fails.
				id += c.getInt(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return id;
	}

	public String selectReadDirection(String filename) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		String redDire = "";
		try {

			Cursor c = db
					.rawQuery(
							"select readdirection from openedfiles where filename=?",
							new String[] { String.valueOf(filename) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Returns an empty string when the file is not listed.
				redDire = c.getString(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return redDire;
	}

	private void adjustBrightness() {
		float brightness = prefs_Common.getFloat("brightness", 0);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// A stored 0 means no brightness was chosen, so 0.3 is used. The system value is 0.3 × 255
		// = 76.5, truncated to 76.
		if (brightness == 0)
			brightness = 0.3f;
		SysBackLightValue = (int) (brightness * 255);
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
		// This writes the device-wide brightness setting as well as the window's own brightness.
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
	}

	public boolean onTablet() {
		// Large and extra-large screen layouts both count as a tablet.
		boolean abletTablet = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

		return abletTablet;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		function();
	}

	@Override
	protected void onPause() {
		super.onPause();
		prefs_Common = getSharedPreferences("commonVariables", 0);
		String currentDateTimeString = java.text.DateFormat
				.getDateTimeInstance().format(new Date());
		addautoload = new AddAutoLoadLastPage(PageDisplaySplit.this);

		// Saves the chapter index and page with a timestamp, so the book can reopen at this
		// position.
		addautoload.updateTimeStampWithPgNo(prefs_Common.getInt("index", 0),
				currentPageIndex, currentDateTimeString,
				prefs_Common.getInt("bookid", 0));

		// This saves whether audio was playing at pause time, so onStart can decide whether to
		// resume it.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
				edit_Common.putBoolean("onpausestate", true).commit();
			} else {
				edit_Common.putBoolean("onpausestate", false).commit();
			}
		}
	}

	int PageCount = 0;// Total Pages
	boolean pageBack = false;
	boolean pageBackIndicator = true;
	int fontsizevalue = 23;
	boolean nightmode = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 is passed on to this screen's caller.
		if (resultCode == 1) {
			setResult(1);
		}
	}

	private void goToPage(int pageIndex, boolean withCSS3) {
		if (pageIndex > 0) {
			// The body is shifted left by whole page widths. For example, page 3 on a 400 px wide
			// view gives translate(-800px), and page 1 gives no shift. An index of 0 or below is
			// ignored.
			int moveWidth = (pageIndex - 1) * web.getWidth();
			String js = "var d = document.getElementsByTagName('body')[0];d.style.webkitTransform = 'translate(-"
					+ moveWidth + "px,0px) scale(1,1)'";
			web.loadUrl("javascript:(function(){" + js + "})()");
			currentPageIndex = pageIndex;

			// In Arabic mode the label reads total/current instead of current/total, to match
			// right-to-left reading.
			if (prefs_Common.getBoolean("arabic", false) == true) {
				pageNoDis.setText(getResources().getString(R.string.pageno)
						+ " " + PageCount + "/" + currentPageIndex);
			} else {
				pageNoDis.setText(getResources().getString(R.string.pageno)
						+ " " + currentPageIndex + "/" + PageCount);
			}
		}
	}

	private void doJavaScript(boolean state) {
		// Resets the page-back flags before starting the task. The chapter is then reloaded and
		// the jump to currentPageIndex is applied.
		pageBackIndicator = false;
		pageBack = false;
		new PageBackTask().execute();
		// When state is true the view stays hidden while the delayed jump is in progress, so the
		// shift to the target page is not seen.
		if (state) {// for delayed doJavaScript call
			web.setVisibility(View.INVISIBLE);
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}.start();
			pagedelay = true;
		}
		webview_reload();
		if (prefs_Common.getBoolean("arabic", false) == true) {
			pageNoDis.setText(getResources().getString(R.string.pageno) + " "
					+ PageCount + "/" + currentPageIndex);
		} else {
			pageNoDis.setText(getResources().getString(R.string.pageno) + " "
					+ currentPageIndex + "/" + PageCount);
		}
		goToPage(currentPageIndex, false);
	}

	private void delayOneMinute() {
		// Runs after 1000 ms. It dismisses the progress dialog and shows the web view again.
		delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (progdialog != null) {
					if (progdialog.isShowing()) {
						progdialog.dismiss();
					}
				}
				web.setVisibility(View.VISIBLE);
				pagedelay = false;
			}
		}, 1000);
	}

	public void function() {

		SharedPreferences prefs1 = getSharedPreferences("Key", 0);
		prefs_Common = getSharedPreferences("commonVariables", 0);

		fontname = prefs_Common.getString("fontname", "Arial");
		bgcolor = prefs_Common.getString("backgroundcolor", "#FFFFFF");
		fcolor = prefs_Common.getString("textcolor", "");
		theme = prefs1.getString("theme", "");
		nightmode = prefs1.getBoolean("nightmode", false);

		fontsizevalue = prefs_Common.getInt("fontsize", 23);

		edit_Common.putBoolean("arabic", prefs_Common.getBoolean("arabic", false)).commit();
		edit_Common.putString("cust_bgcolor", prefs1.getString("cust_backcolor", "")).commit();
		edit_Common.putString("cust_fcolor", prefs1.getString("cust_fcolor", "")).commit();
	}

	public void overall_progress_update() {
		prefs_Common = getSharedPreferences("commonVariables", 0);
		if (PageCount != 0) {

			// Overall progress is (page/pages + chapter index) / chapter count × 100. For example,
			// page 2 of 4 in chapter index 3 of a 10-chapter book gives (0.5 + 3) / 10 × 100 = 35.
			// The PageCount check above keeps this from dividing by zero before pages are counted.
			float div = (float) currentPageIndex / (float) PageCount;
			div = prefs_Common.getInt("index", 0) + div;
			div = div / chapterids.length;
			div = div * 100;
			progressvalue = Math.round(div);
			overallChapter.setText("");
			if (prefs_Common.getBoolean("arabic", false) == true) {
				// A value of 0 is shown as 1 %, and anything at or above 100 is clamped to 100 %.
				if (progressvalue < 100) {
					if (progressvalue == 0) {
						overall_progressbar.setProgress(1);
						overallChapter.setText("1 %");
					} else {
						// In Arabic mode the bar fills from the opposite end, so it is set to 100
						// minus the progress while the text still shows the progress.
						overall_progressbar.setProgress(100 - progressvalue);
						overallChapter.setText(progressvalue + " %");
					}
				} else {
					overall_progressbar.setProgress(0);
					overallChapter.setText("100 %");
				}

			} else {
				if (progressvalue < 100) {
					if (progressvalue == 0) {
						overall_progressbar.setProgress(1);
						overallChapter.setText("1 %");
					} else {
						overall_progressbar.setProgress(progressvalue);
						overallChapter.setText(progressvalue + " %");
					}
				} else {
					overall_progressbar.setProgress(100);
					overallChapter.setText("100 %");
				}
			}
		}

	}

	public void initialize() {

		web.clearCache(true);
		web.clearHistory();
		web.clearView();

		overallChapter.setText("");
		prefs_Common = getSharedPreferences("commonVariables", 0);

		redBookChpInx = 0;
		redBookPgNo = 0;
		getInfoFromResentRedBooks(prefs_Common.getString("booktitle", "").trim());

		// Order of precedence: a TOC jump opens at page 1. Otherwise the last-read position is
		// used unless a note or bookmark was clicked. Otherwise the page resets to 1, except after
		// a note or bookmark click, which keeps the current page.
		if ((prefs_Common.getBoolean("tocfunc", false) == true)) {
			edit_Common.putBoolean("tocfunc", false).commit();
			edit_Common.putInt("index", prefs_Common.getInt("index", 0))
					.commit();
			currentPageIndex = 1;
		} else if ((redBookChpInx != 0 || redBookPgNo != 0)) {
			if ((prefs_Common.getBoolean("NoteClick", false) == false && prefs_Common
					.getBoolean("bookmarkClick", false) == false)) {
				edit_Common.putInt("index", redBookChpInx).commit();
				currentPageIndex = redBookPgNo;
			} else {
				edit_Common.putInt("index", prefs_Common.getInt("index", 0))
						.commit();
			}
		} else if ((prefs_Common.getBoolean("NoteClick", false) == false && prefs_Common
				.getBoolean("bookmarkClick", false) == false)) {
			edit_Common.putInt("index", prefs_Common.getInt("index", 0))
					.commit();
			currentPageIndex = 1;
		} else {
			edit_Common.putInt("index", prefs_Common.getInt("index", 0))
					.commit();
		}

		// Page counting only starts from page 1. Other starting pages are reached through
		// doJavaScript below.
		if (currentPageIndex == 1) {
			PageCount = 0;
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}.start();
			new PageCountTask().execute();
		}
		webview_reload();
		setChapterName();

		if (prefs_Common.getString("booktitle", "").length() > 0) {
			// Titles longer than 30 characters are cut to 30 and followed by "..".
			if (prefs_Common.getString("booktitle", "").length() > 30) {
				bookname_dis
						.setText((prefs_Common.getString("booktitle", "")
								.substring(0, 30) + ".."));
			} else {
				bookname_dis.setText(prefs_Common.getString("booktitle", ""));
			}
		}

		if (currentPageIndex != 1) {
			doJavaScript(true);
		}

	}

	public void webview_reload() {
		System.out.println("3");
		prefs_Common = getSharedPreferences("commonVariables", 0);

		// Plain books are loaded straight from the file after 750 ms.
		if (prefs_Common.getBoolean("drm", false) == false) {
			delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					opsdummypath = "";
					web.loadUrl("file://" + links[prefs_Common.getInt("index", 0)]);
				}
			}, 750);
		} else {
			// DRM chapters are decrypted with a key built from the stored aelid. The media tables
			// are cleared and the counters reset, so media ids start from 1 again for each
			// chapter.
			File file = new File(
					urldecodertext(links[prefs_Common.getInt("index", 0)])
							.replace("\\", "/"));
			DecryptReturnString drs = new DecryptReturnString(file,
					prefs_Common.getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");
			String temp = drs.getOutput().trim();

			// One more than the highest opened file id, or 1 when the table is empty.
			int fileid = selectFileid() + 1;

			delete("imagecontentdetails");
			delete("audiocontentdetails");
			delete("videocontentdetails");

			in = 0;
			in1 = 0;
			in2 = 0;

			opsdummypath = file.getParent();

			imagePathDetails = new GetEpubImagePathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (in2 + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/").toString());
			videoPathDetails = new GetEpubVideoPathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (in + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/").toString());
			audioPathDetails = new GetEpubAudioPathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (in1 + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/").toString());

			// The decrypted markup is passed through the image rewrite, then the audio rewrite,
			// then the video rewrite. Each step takes the previous step's output.
			String joinStrImage = audiovideoEPUB2(
					temp,
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/").toString(), file.getParent(),
					fileid);

			String joinStrAudio = audiovideoEPUB(joinStrImage.toString(),
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/").toString(), file.getParent());

			String joinStr = audiovideoEPUB1(joinStrAudio.toString(),
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/").toString(), file.getParent());

			// The base URL is the chapter's folder, so relative resource paths in the markup
			// resolve against it.
			web.loadDataWithBaseURL("file://" + file.getParent() + "/",
					joinStr, "text/html", "UTF-8", null);
		}
	}

	public static String opsdummypath = "";

	public void delete(String tablename) {

		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from " + tablename);
			db.close();
		} catch (Exception e) {
			// A failure is shown to the user as a toast instead of being thrown.
			Toast.makeText(PageDisplaySplit.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	public int selectFileid() {
		int output = 0;
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {

			Cursor c = db
					.rawQuery("select max(fileid) from openedfiles", null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				output = (c.getInt(0));

			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return output;
	}

	public void checkkEpub3DBAudio(String bookName) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		try {

			Cursor c = db
					.rawQuery(
							"select fileid from audiocontentdetails where filename=?",
							new String[] { String.valueOf(bookName) });
			epubData1 = new HashMap<String, String>();
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Every row writes to the same "bookName" key, so only the last fileid is
					// kept.
					epubData1.put("bookName", c.getString(0).toString());

					Integer.valueOf(c.getString(0)).intValue();
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	public void checkkEpub3DB(String bookName) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		try {

			Cursor c = db
					.rawQuery(
							"select fileid from videocontentdetails where filename=?",
							new String[] { String.valueOf(bookName) });
			epubData = new HashMap<String, String>();
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Every row writes to the same "bookName" key, so only the last fileid is
					// kept.
					epubData.put("bookName", c.getString(0).toString());

					Integer.valueOf(c.getString(0)).intValue();
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	public String audiovideoEPUB(String temp, String filePath, String filePath1) {
		ReadFilePageSplit pageSplitVideo = new ReadFilePageSplit();
		String inBuf = pageSplitVideo.getFileContent(temp);
		// Matches either a paired audio element or a self-closing audio tag.
		Pattern pAudio = Pattern
				.compile("<audio.*?</audio>|<audio.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");
		// line breaks are masked so the tag patterns can match across lines
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");
		Matcher mAudio = pAudio.matcher(inBuf1);
		Matcher mHtml = pHtml.matcher(inBuf1);
		StringBuffer sb = new StringBuffer(4096);

		audioFlag = false;

		while (mAudio.find()) {
			// in1 keeps counting across calls until webview_reload resets it, so each audio
			// element gets a distinct initAudio function and id.
			in1++;
			audioFlag = true;

			mAudio.appendReplacement(sb,
					"<div> <a href='javascript:return initAudio" + in1
							+ "();'> <img bookname='bookname' id='aelaudio"
							+ in1
							+ "' src='file:///android_asset/music_player.png' "
							+ "chapname='"
							+ filePath
							+ "'  videonum='"
							+ in1
							+ "' onclick='javascript:return initAudio"
							+ in1 + "();'/></a></div>");

			gethtmlAudio(in1);
			sb.append(PAGE_HTML1);

		}

		// The rewritten markup is used only when an audio tag was replaced and the page has a
		// closing html tag. Otherwise the unmodified content is returned.
		if (mHtml.find() && audioFlag) {
			mAudio.appendTail(sb);
			inBuf = sb.toString();
			inBuf = inBuf.replaceAll("lineespacee",
					System.getProperty("line.separator"));
		}
		return inBuf;
	}

	boolean audioFlag;

	int in, in1;
	int in2 = 0;

	public static MediaPlayer mp;
	String PAGE_HTML1 = "";

}
