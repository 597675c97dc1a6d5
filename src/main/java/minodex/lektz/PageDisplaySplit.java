package minodex.lektz;

import ael.AudioVideoImageProcess.GetEpubAudioPathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubImagePathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubVideoPathDetailsLogin;
import ael.PinchZoom.PinchZoomImageActivity;
import ael.and.facebook.TestConnect_FB;
import ael.bookmark.AddAutoLoadLastPage;
import ael.bookmark.AddBookmark;
import ael.bookmark.BookmarkAdapter;
import ael.bookmark.BookmarkBean;
import ael.bookmark.CheckBookmarkedPage;
import ael.external.SearchTask;
import ael.external.ContentCreator;
import ael.external.Networkinfo;
import ael.extractor.TitleFileFinder;
import ael.search.searchString;
import ael.security.CheckEncryption;
import ael.security.DecryptReturnString;
import ael.utility.Common;
import ael.utility.DBhelper;
import ael.utility.FontChange;
import ael.utility.NightMode;
import ael.utility.SystemUtil;
import ael.utility.lineHeight;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.londatiga.android.TestConnect;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity{
	// One-based page within the current chapter. It is static, so other classes read it as
	// PageDisplaySplit.currentPageIndex; goToPage, the gesture handlers, setxy, both tasks and
	// message 1 of handler all write it.
	public static int currentPageIndex=1;
	// Registered on the WebView as AndroidFunction. Each method gets one string that the scripts
	// from gethtmlVideo, gethtmlAudio and gethtmlImage join with "/////": chapter path, book name,
	// media number and src, in that order. Splitting gives indices 0 to 3, and each method passes
	// them to pinchZoom under a different id.
	public class JavaScriptInterface {
		Context mContext;
 
		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
 
		public void showToast(String webMessage) {
			pinchZoom("img", webMessage.split("/////")[3], "aelvideo",
					webMessage.split("/////")[0], webMessage.split("/////")[2],
					webMessage.split("/////")[1]);
			
		}
		public void showToastAudio(String webMessage) {
			
			// Same split as showToast; the "aelaudio" id makes pinchZoom offer the audio files
			// numbered videoNum in this chapter.
			pinchZoom("img", webMessage.split("/////")[3], "aelaudio",
					webMessage.split("/////")[0], webMessage.split("/////")[2],
					webMessage.split("/////")[1]);
			
		}
		public void showToastImage(String webMessage) {
			
			// The "aelimage" id sends pinchZoom to the zoom screen; index 3 is the image src that
			// replaceImageTags took from imagecontentdetails.
			pinchZoom("img", webMessage.split("/////")[3], "aelimage",
					webMessage.split("/////")[0], webMessage.split("/////")[2],
					webMessage.split("/////")[1]);
			
		}
		
	}
	// anchor holds the fragment of a chosen TOC link; onPageFinished uses it once to jump to that
	// element and then sets it back to null. mp is static, so one player is shared by every
	// instance of this screen; onPause pauses it and onStart restarts or stops it.
	String anchor;public static MediaPlayer mp;
	TextView loginBtn, syncBtn,overallChapter,chapter_name,bookname_dis;
	Button homeBtn,share,gotoBtn,settings,fontsettings,addnote,appearancesettings,toc;
	ImageView menuBtn;
	// fontname is refreshed from the "fontname" preference by function(), with Arial as the
	// default.
	public  static String fontname=null;SharedPreferences.Editor edit_Common;
	// One entry per bookcontents row of the open book; its length is the chapter count that every
	// progress percentage divides by.
	public static String[] chapterids;
	DBhelper dbh;
	// Held by PageCountTask and PageBackTask for their whole wait, so a second waiting task blocks
	// on it until the first one finishes.
	private ReentrantLock lock = new ReentrantLock();
	// Chapter file paths in bookcontents order, parallel to chapterids; the "index" preference
	// selects the entry that webview_reload loads.
	StringBuffer str;public static String[] links;
	Button bookmark_but;
	ProgressDialog progressDialog;
	SharedPreferences prefs_Common,prefs;
	GetEpubImagePathDetailsLogin imagePathDetails;
	SharedPreferences.Editor edit_prefs;
	boolean imageFlag=false;
	AddAutoLoadLastPage addautoload;
	boolean audioFlag;Pattern pAudio;Matcher mAudio;
	GetEpubAudioPathDetailsLogin audioPathDetails;
	boolean videoFlag;boolean colorchange;
	GetEpubVideoPathDetailsLogin videoPathDetails;
	ProgressBar overall_progressbar;
	WebView web;boolean pageload=false;
	String ImagePath;boolean pagedelay=false;AlphaAnimation alphaUp;
	// A fling counts as a page turn only when it travels more than 100 px horizontally and its
	// horizontal speed is over 200 px per second.
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	EditText searchEditText;int height,width;public static String MediaOverLayids;
	TextView pageNoDis;int windowheight,windowwidth;
	// volatile because the JavaScript bridge thread and the AsyncTask threads read and write these
	// alongside the main thread. PageCount 0 means the chapter has not been measured yet, and
	// setPageCount only assigns a count while it is 0. progressvalue is the last percentage from
	// overall_progress_update.
	volatile int progressvalue,PageCount=0,index=0;
	// redBookChpInx and redBookPgNo hold the chapter and page of the last-read row; initialize
	// zeroes both, reloads them through getInfoFromResentRedBooks and jumps there when either is
	// non-zero.
	static int redBookChpInx;
	float density;
	// pageBack turns true when setColumnWidth runs and releases PageBackTask; loaded turns true in
	// setPageCount and false at each onPageFinished, and flings are ignored while it is false;
	// tocReady gates BackTask.
	volatile boolean tocReady,pageBack=false,loaded=false;String raedingDirection;
	ProgressDialog progdialog;int columnGap;String fontnamedialog;
	RelativeLayout relativesidebar;
	 public static String opsdummypath="";public static String[] DummyvideoPath;
	 String imgPath,inBuf2;
	 // When true, PageBackTask lands on the last page of the chapter instead of currentPageIndex;
	 // the backward chapter changes set it so stepping back from page 1 shows the end of the
	 // previous chapter.
	 private GestureDetector gestureDetector;String posterImagValue="";boolean pageBackIndicator=true;
	  boolean brightPageLay1=false;int SysBackLightValue,columnWidth;
	  View.OnTouchListener gestureListener;Dialog dialog,dialogrd;public static String[] DummyaudioPath=null;
	  // fontsizevalue defaults to 23, the same default as the "fontsize" preference, and
	  // onPageFinished applies it. delay runs the deferred chapter loads and the scripts injected
	  // after a load.
	  int fontsizevalue=23;int videoCount,audioCount;Handler delay=new Handler();
	  // BackLightValue is a window brightness fraction from 0 to 1; multiplied by 255 it gives the
	  // system setting, so 0.3 becomes 76.
	  int imageCount=0;float BackLightValue=0.3f;
	  static int redBookPgNo = 0;
	  // Full path of the video picked in the chooser opened by pinchZoom; static so it outlives
	  // the dialog callback.
	  static String videoPath="";
	  String bgColor;
	  int lastsize,newsize,Page_count;
	  String newfontname,newtextColor,newbgColor;
	  String inBuf="";
	  boolean menuClick=false;
	  String imgTag="";
	  public String theme=null;public String bgcolor=null;
	  public String fcolor=null;String txt="",tbg="";
	  String theme1_bgcolor="#6d9704",theme1_fgcolor="#ffffff",
			theme2_bgcolor="#96c8e6",theme2_fgcolor="#00233c",theme3_bgcolor="#504696",
			theme3_fgcolor="#91e1fa",theme4_bgcolor="#0078a0", theme4_fgcolor="#ffb4f5",
			theme5_bgcolor="#6e0f64", theme5_fgcolor="#ffb4f5";
	  boolean nightmode=false;NightMode nm=new NightMode();
	  FontChange FChange=new FontChange();
	  lineHeight lineHt=new lineHeight();
	  // Chapter title keyed by its file path without the anchor, filled by selectTocValues and
	  // looked up with links[index] for the header, bookmarks and notes.
	  HashMap<String, String> linkandchapter=new HashMap<String, String>();
	  boolean longPress=false,fontIncreFlag=false;
	  
	 
	  String posterImage="";
	  // Filled by checkkEpub3DB and checkkEpub3DBAudio; each holds only the "bookName" key with
	  // the last fileid read.
	  HashMap<String, String> epubData = null,epubData1 = null;
	  String PAGE_HTML_VIDEO="",PAGE_HTML_AUDIO="",PAGE_HTML_IMAGE="";String tempImg="";
	  WebView samplewebview;
	  HashMap<String, String> keyValue=new HashMap<String, String>();
	  // Parallel lists filled row by row by selectTocValues, so a TOC list position picks both the
	  // shown title and its link.
	  ArrayList<String> toclinks=new ArrayList<String>();ArrayList<String> chapterNames=new ArrayList<String>();
	  String SocialNetworkauthorname="";
	  String redBookDateTime="";
	  boolean changesMadeinPopup=false;
	  boolean brightPageLay2=false;
	  StringBuffer sb = new StringBuffer();
	  // Sizes computed in onPageFinished: the html_unit values are CSS pixels (view pixels divided
	  // by density), and the unit_scroll and mWebView values are device pixels used in the column
	  // script.
	  int unit_scroll_width = 0;
	  int unit_scroll_height = 0;
	  int mWebViewWidth = 0;
	  int mWebViewHeight = 0;boolean fontsizeChanged=false,brightnessClick=false;
	  int html_unit_width = 0;
	  int html_unit_height = 0;String alignment ="";
	// Pending choices from the appearance and orientation popups. They reach the preferences only
	// when Apply is pressed and are cleared on cancel and on dismiss.
	HashMap<String, Object> brightHash = new HashMap<String, Object>();
	HashMap<String, Object> OrientHash = new HashMap<String, Object>();
	
	// Last opacity passed to SetAlpha.
	float alpha = 0.5f;
	// Set by screenDensitySize from the screen size bucket. popupValue is the Go popup's x offset;
	// marginValue is a percentage of the screen width used for page padding and column gap.
	int popupValue=0;
	int marginValue=0;
	// config is true from a rotation until the next setPageCount rescales the page;
	// pageIndexBeforeRotation is the page shown when the rotation arrived.
	boolean config=false;
	int pageIndexBeforeRotation=1;

	// Message 1 carries a scroll offset that is turned into the current page index;
	// any other message shows a short progress dialog.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes from getRectValue on the bridge thread and is handled here on the
			// main thread, where views may be touched.
			if (msg.what == 1) {
				// The offset is parsed as an int and divided by the column width that
				// setColumnWidth stored. Example: "1440" with a column width of 720 gives 2, which
				// becomes page 3 after the increment below.
				int pageno = Integer.parseInt(msg.obj.toString()) / columnWidth;
				// The increment happens before the test, so only a quotient of -1 leaves
				// currentPageIndex as it was.
				if (++pageno != 0) {
					currentPageIndex = pageno;
				}
				web.setVisibility(View.INVISIBLE);
				// This helper thread only posts message 0, which shows the loading dialog while
				// the page is hidden.
				new Thread() {
					@Override
					public void run() {
						PageDisplaySplit.this.handler.sendEmptyMessage(0);
					}
				}.start();
				pagedelay = true;
				// false skips a second hide and dialog; doJavaScript still reloads the chapter and
				// lets PageBackTask move to the new page.
				doJavaScript(false);
			} else {
				// The dialog is stored in progdialog so the tasks, delayOneSecond and onFling can
				// dismiss it as soon as the page is ready; the runnable below dismisses it after
				// 3000 ms in any case.
				final ProgressDialog shown = progdialog = ProgressDialog.show(PageDisplaySplit.this, null, stringValue() + "...");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 3000L);
			}
		}
	};

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The display size is read before onCreateFunc; onSingleTapUp uses width and height to
		// find the edge tap zones, and onConfigurationChanged refreshes them.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		onCreateFunc();
	}

	// Opens the database helper and the two preference files, picks the layout from the book's
	// language, binds the views and sets up the WebView and the button listeners. It must run
	// before onStart, which needs dbh, web and the views.
	public void onCreateFunc() {
		dbh = new DBhelper(this, "epub", null, Common.dbversion);
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		prefs = getSharedPreferences("Key", MODE_PRIVATE);
		edit_Common = prefs_Common.edit();
		edit_prefs = prefs.edit();
		// The read direction of the book from openedfiles; empty when the file has no row.
		raedingDirection = selectReadDirection(prefs_Common.getString("commonepubfilename", ""));
		// A note tap sets NoteClick before this screen opens; clearing it here stops initialize
		// from treating a fresh open as a jump to a note.
		if (prefs_Common.getBoolean("NoteClick", false)) {
			edit_Common.putBoolean("NoteClick", false).commit();
		}
		// The OPF file is found through META-INF/container.xml under the unpacked book folder, and
		// backslashes become forward slashes before GetBookDetails reads it.
		File target = new File(prefs_Common.getString("commonepubpath", ""));
		TitleFileFinder tff = new TitleFileFinder(target.toString(), target + "/META-INF/container.xml");
		String opfPath = tff.getOPF().replace("\\", "/");
		GetBookDetails bookdetails = new GetBookDetails(opfPath);
		// The layout and app language follow the book's language
		if (!bookdetails.getLanguage().contains("ar") && !bookdetails.getLanguage().contains("AR")
				&& !bookdetails.getLanguage().contains("arabic") && !bookdetails.getLanguage().contains("ARABIC")) {
			// The tests look for substrings in four spellings, so "ar-EG" and "arabic" count as
			// Arabic while a mixed-case "Ar" does not. The "arabic" preference stored here later
			// flips the page number order and the swipe directions.
			Common.changeLanguage(this, "en");
			edit_Common.putBoolean("arabic", false).commit();
			setContentView(R.layout.pagedisplaysplitarabic);
		} else {
			Common.changeLanguage(this, "ar");
			edit_Common.putBoolean("arabic", true).commit();
			setContentView(R.layout.pagedisplaysplitarabicrtl);
		}
		homeBtn = (Button) findViewById(R.id.homeBtn);
		bookname_dis = (TextView) findViewById(R.id.bookname_dis);
		bookmark_but = (Button) findViewById(R.id.bookmarkbut);
		// Tag "1" means the page is not bookmarked and "0" that it is; the bookmark click inserts
		// on "1" and deletes otherwise, and the menu icon methods choose the bookmark drawable
		// from it.
		bookmark_but.setTag("1");
		pageNoDis = (TextView) findViewById(R.id.pagedis);
		overall_progressbar = (ProgressBar) findViewById(R.id.overall_progressbar);
		progdialog = new ProgressDialog(this);
		searchEditText = (EditText) findViewById(R.id.search);
		share = (Button) findViewById(R.id.share);
		chapter_name = (TextView) findViewById(R.id.chapter_name);
		overallChapter = (TextView) findViewById(R.id.overallchapter);
		settings = (Button) findViewById(R.id.settings);
		gotoBtn = (Button) findViewById(R.id.gotoBtn);
		fontsettings = (Button) findViewById(R.id.fontsettings);
		addnote = (Button) findViewById(R.id.addnote);
		menuBtn = (ImageView) findViewById(R.id.menu);
		relativesidebar = (RelativeLayout) findViewById(R.id.relativesidebar);
		appearancesettings = (Button) findViewById(R.id.appearancesettings);
		toc = (Button) findViewById(R.id.toc);
		web = (WebView) findViewById(R.id.web1);
		// With the default 0.3 this gives 76, the value written to the system brightness setting.
		SysBackLightValue = (int) (BackLightValue * 255.0f);
		web.setWebViewClient(new MyWebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		// The injected column script calls this object as window.interface to report the page
		// count, column width, gap and offsets.
		web.addJavascriptInterface(new JSInterface(), "interface");
		web.setHorizontalScrollBarEnabled(false);
		web.setVerticalScrollBarEnabled(false);
		// A scale of 100 with overview mode and wide viewport off keeps CSS pixels at the device
		// density, which the column math in onPageFinished relies on.
		web.setInitialScale(100);
		web.getSettings().setLoadWithOverviewMode(false);
		web.getSettings().setUseWideViewPort(false);
		// No cache, so a reload after a font or colour change reads the chapter file again.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Fed from dispatchTouchEvent rather than the WebView listener, so swipes are seen even
		// though move events are swallowed below.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Loads font, colours and size into fields before the first page load reads them.
		function();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		// The display size is saved under displayHt and displayWt; onPageFinished writes it again
		// under dispHt and dispwt.
		edit_Common.putInt("displayHt", windowheight).commit();
		edit_Common.putInt("displayWt", windowwidth).commit();
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		// Second bridge, named AndroidFunction, which the generated media scripts call.
		web.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
		// Swallow move events so the page cannot be dragged
		web.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				// Only moves are consumed; down and up events still reach the page, so the
				// injected media links can be tapped.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		web.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long clicks are consumed so the text selection menu does not open.
				return true;
			}
		});
		web.setLongClickable(false);
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		relativesidebar.setVisibility(View.INVISIBLE);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menuClick toggles the sidebar; the icon is made transparent while the sidebar
				// shows, and the edge tap zones are ignored while it is open.
				if (!menuClick) {
					menuClick = true;
					menuBtn.setAlpha(0);
					relativesidebar.setVisibility(View.VISIBLE);
				} else {
					menuClick = false;
					menuBtn.setAlpha(255);
					relativesidebar.setVisibility(View.INVISIBLE);
				}
			}
		});
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the list screen recorded in Common.currentActivity; if it is neither
				// ThumbnailView nor GridViewPage, nothing happens.
				if (Common.currentActivity instanceof ThumbnailView) {
					Intent in = new Intent(PageDisplaySplit.this, ThumbnailView.class);
					startActivity(in);
					finish();
				} else if (Common.currentActivity instanceof GridViewPage) {
					Intent in = new Intent(PageDisplaySplit.this, GridViewPage.class);
					startActivity(in);
					finish();
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchEditText.getText().toString().length();
				// Clearing the box resets the stored search text and runs SearchTask with a null
				// query.
				if (searchEditText.getText().toString().length() == 0) {
					edit_Common.putString("searchText", "").commit();
					new SearchTask(PageDisplaySplit.this, null, web).execute();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					System.out.println("edittext=" + searchEditText.getText().toString());
					// The query must be at least four characters and is lowercased; "abc" shows
					// the plsenterchar toast instead.
					if (searchEditText.getText().toString().length() >= 4) {
						new SearchTask(PageDisplaySplit.this, searchEditText.getText().toString().toLowerCase(), web).execute();
					} else {
						Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.plsenterchar), Toast.LENGTH_SHORT).show();
					}
					handled = true;
				}
				return handled;
			}
		});
		bookmark_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBookmark adbm = new AddBookmark(PageDisplaySplit.this);
				prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
				// The tag decides between adding and removing a bookmark for the current chapter
				// index and page.
				if (bookmark_but.getTag().equals("1")) {
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
					// The chapter title comes from linkandchapter when the TOC was loaded, else it
					// is empty; PageCount is saved with the page so it can be rescaled when the
					// count differs on reopening.
					if (linkandchapter.size() != 0) {
						adbm.insert(currentPageIndex, prefs_Common.getInt("index", 0),
								prefs_Common.getString("booktitle", ""),
								linkandchapter.get(links[prefs_Common.getInt("index", 0)]), PageCount, currentDateTimeString);
					} else {
						adbm.insert(currentPageIndex, prefs_Common.getInt("index", 0),
								prefs_Common.getString("booktitle", ""), "", PageCount, currentDateTimeString);
					}
					Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
				} else {
					// Removes the row for the page stored under "bookmarkedpage", then resets that
					// preference to 0.
					adbm.delete(prefs_Common.getString("booktitle", ""), prefs_Common.getInt("index", 0),
							prefs_Common.getInt("bookmarkedpage", 0));
					prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
					edit_Common = prefs_Common.edit();
					edit_Common.putInt("bookmarkedpage", 0).commit();
					Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.removebookmark), Toast.LENGTH_SHORT).show();
				}
				// A fresh check for this chapter sets the button drawable for the current page
				// after the insert or delete.
				checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this, prefs_Common.getString("booktitle", ""),
						prefs_Common.getInt("index", 0));
				checkbookmark.changeButtonBackground(bookmark_but, PageCount, currentPageIndex);
			}
		});
		// One translucent dialog serves every popup. Each *Functionality method closes it if it is
		// already showing and otherwise swaps in its own layout, so a second tap on any menu
		// button closes the open popup.
		dialogrd = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialogrd.setCanceledOnTouchOutside(true);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				SettingFunctionality();
			}
		});
		gotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoFunctionality();
			}
		});
		fontsettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				FontFunctionality();
			}
		});
		addnote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNoteFunctionality();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				ShareFunctionality();
			}
		});
		appearancesettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				BrightnessFunctionality();
			}
		});
		toc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				TOCFunctionality();
			}
		});
	}

	CheckBookmarkedPage checkbookmark;

	// Writes the chapter index and current page with a timestamp into the last-read row of the
	// book; initialize reads them back through getInfoFromResentRedBooks, so callers store the
	// place before anything reloads.
	public void storeLastValue() {
		addautoload = new AddAutoLoadLastPage(this);
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
		addautoload.updateTimeStampWithPgNo(prefs_Common.getInt("index", 0), currentPageIndex, currentDateTimeString,
				prefs_Common.getInt("bookid", 0));
	}

	// Hides the soft keyboard using the search field's window token.
	public void keyBoardHide() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	// Orientation popup. Choices go into OrientHash and reach the preferences only on Apply, which
	// then starts this screen again so the new settings are read from the start.
	@SuppressLint("NewApi")
	public void SettingFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			// buttonClick sets every menu icon to its light variant, and the lines below give this
			// button its dark or white one, marking which popup is open.
			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				settings.setBackgroundResource(R.drawable.whitesettings);
			} else {
				settings.setBackgroundResource(R.drawable.dksettings);
			}

			int t[] = new int[2];
			settings.getLocationOnScreen(t);

			dialogrd.setContentView(R.layout.orientationlayout);
			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final RadioButton land = (RadioButton) dialogrd
					.findViewById(R.id.radioland);

			final RadioButton port = (RadioButton) dialogrd
					.findViewById(R.id.radioport);

			final TextView portView = (TextView) dialogrd
					.findViewById(R.id.portraitView);
			final TextView landView = (TextView) dialogrd
					.findViewById(R.id.landscapeView);

			final ToggleButton autoonoff = (ToggleButton) dialogrd
					.findViewById(R.id.automatictoggle);

			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);

			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			SetAlpha(ApplyBtn, 0.5f, false);

			// orientationon false means automatic rotation: the toggle is checked, both radios are
			// greyed and locked, and both fixed orientation preferences are cleared at once rather
			// than on Apply.
			if (!prefs_Common.getBoolean("orientationon", false)) {

				autoonoff.setChecked(true);

				port.setClickable(false);
				land.setClickable(false);

				portView.setTextColor(Color.argb(100, 0, 51, 105));
				landView.setTextColor(Color.argb(100, 0, 51, 105));

				SetAlpha(port, 0.5f, false);
				SetAlpha(land, 0.5f, false);

				port.setChecked(false);
				land.setChecked(false);

				edit_Common.putBoolean("portraitorientation", false).commit();
				edit_Common.putBoolean("landscapeorientation", false).commit();
				OrientHash.put("orientationon", false);

			} else {
				// Both branches put orientationon, so the radio handlers below always find the
				// key; with a fixed orientation the radios show the current one.
				OrientHash.put("orientationon", true);
				switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					port.setChecked(true);
					land.setChecked(false);
					break;

				case Configuration.ORIENTATION_LANDSCAPE:
					land.setChecked(true);
					port.setChecked(false);
					break;
				}
			}

			port.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (OrientHash.get("orientationon") != null) //Checking the Auto Button State   
					{
						// Only switching from landscape while a fixed orientation is on records a
						// portrait choice and enables Apply; any other click unchecks and locks
						// both radios.
						if (land.isChecked()
								&& (Boolean) OrientHash.get("orientationon")) {
							land.setChecked(false);
							land.setClickable(true);
							port.setClickable(false);

							OrientHash.put("portraitorientation", true);
							OrientHash.put("landscapeorientation", false);
							OrientHash.put("doublecoulmn", false);
							SetAlpha(ApplyBtn, 1f, true);
						} else {
							land.setClickable(false);
							port.setClickable(false);
							land.setChecked(false);
							port.setChecked(false);
						}
					}

					changesMadeinPopup = true;
				}
			});

			land.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (OrientHash.get("orientationon") != null) //Checking the Auto Button State
					{

						// Mirror of the portrait handler; this one does not put doublecoulmn, so
						// Apply leaves that preference alone when landscape is chosen.
						if (port.isChecked()
								&& (Boolean) OrientHash.get("orientationon")) {
							port.setChecked(false);
							land.setClickable(false);
							port.setClickable(true);

							OrientHash.put("portraitorientation", false);
							OrientHash.put("landscapeorientation", true);
							SetAlpha(ApplyBtn, 1f, true);
						} else {
							land.setClickable(false);
							port.setClickable(false);
							land.setChecked(false);
							port.setChecked(false);
						}
					}
				}
			});

			autoonoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isChecked already reflects the new state, so unchecked means the user turned
					// automatic rotation off. The current orientation becomes the default fixed
					// choice, with its radio checked and locked.
					if (!autoonoff.isChecked()) {

						OrientHash.put("autoonoff", true);
						land.setClickable(true);
						port.setClickable(true);
						SetAlpha(port, 1f, true);
						SetAlpha(land, 1f, true);

						portView.setTextColor(Color.argb(255, 0, 51, 105));
						landView.setTextColor(Color.argb(255, 0, 51, 105));

						switch (getResources().getConfiguration().orientation) {
						case Configuration.ORIENTATION_PORTRAIT:
							port.setChecked(true);
							land.setChecked(false);
							land.setClickable(true);
							port.setClickable(false);

							OrientHash.put("portraitorientation", true);
							OrientHash.put("landscapeorientation", false);
							OrientHash.put("doublecoulmn", false);
							break;

						case Configuration.ORIENTATION_LANDSCAPE:
							land.setChecked(true);
							port.setChecked(false);
							land.setClickable(false);
							port.setClickable(true);

							OrientHash.put("portraitorientation", false);
							OrientHash.put("landscapeorientation", true);
							break;
						}

						OrientHash.put("orientationon", true);

					} else {
						land.setClickable(false);
						port.setClickable(false);
						land.setChecked(false);
						port.setChecked(false);
						SetAlpha(port, 0.5f, false);
						SetAlpha(land, 0.5f, false);

						portView.setTextColor(Color.argb(100, 0, 51, 105));
						landView.setTextColor(Color.argb(100, 0, 51, 105));

						// Turning automatic rotation back on clears both fixed orientations with
						// autoonoff false; on Apply that sets orientationon false and requests none.
						OrientHash.put("autoonoff", false);
						OrientHash.put("portraitorientation", false);
						OrientHash.put("landscapeorientation", false);
						OrientHash.put("doublecoulmn", false);
						OrientHash.put("orientationon", false);

					}
					SetAlpha(ApplyBtn, 1f, true);
				}

			});

			dialogrd.show();

			// Dismissing by any route clears OrientHash and restores the menu icons.
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					OrientHash.clear();
					buttonDismiss();
					dialogrd.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrientHash.clear();
					dialogrd.dismiss();
				}
			});

			ApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dismiss listener, which clears OrientHash, is delivered by the dialog
					// through a posted message, so the reads below still see the choices made in
					// the popup.
					buttonDismiss();
					dialogrd.dismiss();

					// Every handler that puts one of the two keys puts the other too, and each one
					// that sets portrait true also puts doublecoulmn, so the unboxing below has a
					// value.
					if (OrientHash.get("portraitorientation") != null
							&& OrientHash.get("landscapeorientation") != null) {
						if ((Boolean) OrientHash.get("portraitorientation")) {
							edit_Common.putBoolean("portraitorientation", true)
									.commit();
							edit_Common
									.putBoolean("landscapeorientation", false)
									.commit();
							edit_Common.putBoolean("doublecoulmn",
									(Boolean) OrientHash.get("doublecoulmn")).commit();
							
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						}

						if ((Boolean) OrientHash.get("landscapeorientation")) {
							edit_Common.putBoolean("portraitorientation", false)
									.commit();
							edit_Common
									.putBoolean("landscapeorientation", true)
									.commit();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
						
					if (OrientHash.get("settingrtlon") != null) {
						edit_Common.putBoolean("settingrtlon",(Boolean) OrientHash.get("settingrtlon")).commit();
					}

					// autoonoff true, meaning automatic rotation was switched off, stores
					// orientationon true; false stores false. Touching the toggle also turns the
					// double-column layout off.
					if (OrientHash.get("autoonoff") != null) {
						edit_Common.putBoolean("orientationon",(Boolean) OrientHash.get("autoonoff")).commit();
						edit_Common.putBoolean("doublecoulmn", false).commit();
					}

					// The place is stored before the restart so the new instance reopens at the
					// same page.
					storeLastValue();
					keyBoardHide();

					// The new instance runs onCreate and onStart again and so rereads every
					// preference written above.
					Intent thum = new Intent(PageDisplaySplit.this,PageDisplaySplit.class);
					startActivity(thum);
					OrientHash.clear();
				}
			});
		}
	}

	// Maps the screen size bucket to the Go popup's x offset and the page margin percentage: small
	// 38 and 8, large 60 and 10, xlarge 140 and 6, anything else 80 and 8. The normal bucket only
	// sets the margin to 38 and keeps popupValue as it was, 0 at first.
	public int screenDensitySize() {

		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			popupValue = 38;
			marginValue = 8;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			marginValue = 38;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			popupValue = 60;
			marginValue = 10;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			popupValue = 140;
			marginValue = 6;
		} else {
			popupValue = 80;
			marginValue = 8;
		}

		return popupValue;
	}

	// Fades a button with an animation that starts and ends at the same value and is kept after it
	// ends, so the view looks dimmed; enabled decides whether it can be pressed. 0.5 with false is
	// the greyed state used throughout.
	public void SetAlpha(Button btnName, float value, boolean enabled) {
		alpha = value;
		alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setFillAfter(true);
		btnName.startAnimation(alphaUp);
		btnName.setEnabled(enabled);
	}

	// Page jump popup, offset popupValue pixels from the left, with the current page prefilled and
	// a numeric keyboard.
	@SuppressLint("NewApi")
	public void GotoFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {
			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			} else {
				gotoBtn.setBackgroundResource(R.drawable.dkgoto);
			}

			dialogrd.setContentView(R.layout.gotolayout);

			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.x = popupValue;
			lp.gravity = Gravity.LEFT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final EditText editview = (EditText) dialogrd
					.findViewById(R.id.editText);
			final Button go = (Button) dialogrd.findViewById(R.id.Go);
			Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancelBtn);
			TextView textView = (TextView) dialogrd.findViewById(R.id.textview);

			editview.setInputType(InputType.TYPE_CLASS_NUMBER);
			editview.setText("" + currentPageIndex);

			editview.setFocusable(true);

			// Go is enabled only while the box holds text, here and in the watcher below.
			if (!(editview.getText().toString().length() == 0))
				SetAlpha(go, 1f, true);
			else
				SetAlpha(go, 0.5f, false);
			
			editview.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					if (!(editview.getText().toString().length() == 0)) {
						SetAlpha(go, 1f, true);
					} else
						SetAlpha(go, 0.5f, false);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The label shows the chapter's page total before the box, for example "12  / ".
			textView.setText(PageCount + "  / ");

			dialogrd.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			go.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!(editview.getText().toString().length() == 0)) {
						// Accepted values run from 1 to PageCount; with 12 pages, 13 and 0 both
						// show the validpagenum toast.
						if (Integer.parseInt(editview.getText().toString()) <= PageCount
								&& Integer.parseInt(editview.getText()
										.toString()) != 0) {
							// goToPage only shifts the body, so no reload happens; the progress
							// bar is then recomputed.
							goToPage(Integer.parseInt(editview.getText()
									.toString()), false);
							overall_progress_update();
							dialogrd.dismiss();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.validpagenum),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			dialogrd.show();

			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					keyBoardHide();
					buttonDismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
				}
			});
		}
	}

	// Font size popup with a live preview. The seek bar runs backwards: progress 0 is the largest
	// size.
	@SuppressLint("NewApi")
	public void FontFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);

			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			} else {
				fontsettings.setBackgroundResource(R.drawable.dkfontsettings);
			}

			// lastsize is the stored size and the starting value of newsize, which Apply saves.
			fontnamedialog = prefs_Common.getString("fontname",
					"Arial");
			lastsize = prefs_Common.getInt("fontsize", 23);
			newsize = lastsize;
			newfontname = fontnamedialog;

			dialogrd.setContentView(R.layout.fontlayout);
			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final SeekBar seekbar = (SeekBar) dialogrd
					.findViewById(R.id.seekBar1);
			samplewebview = (WebView) dialogrd
					.findViewById(R.id.samplewebView1);

			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);

			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			SetAlpha(ApplyBtn, 0.5f, false);

			samplewebview.getSettings().setDefaultFontSize(lastsize);
			samplewebview.getSettings().setJavaScriptEnabled(true);
			samplewebview.setWebViewClient(new MyWebViewClientDialog());
			// The inverse of the formula in onProgressChanged: with a maximum of 20 and size 23
			// the bar starts at 20.
			seekbar.setProgress(seekbar.getMax() + 23 - lastsize);
			String current = "file:///android_asset/";

			// The preview is the bundled preview_ar.html asset whatever the book's language.
			String s = "preview_ar.html";
			current += s;
		
			samplewebview.loadUrl(current);
			

			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					SetAlpha(ApplyBtn, 1f, true);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// newsize = max - progress + 23; with a maximum of 20, progress 10 gives 33
					// and progress 20 gives 23, the smallest.
					newsize = seekbar.getMax() - progress + 23;
					samplewebview.getSettings().setDefaultFontSize(newsize);
					fontsizeChanged = true;
					changesMadeinPopup = true;
				}
			});
			
			ApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();

					// Both values are committed before the reload so function() and onPageFinished
					// read the new size.
					edit_Common.putInt("fontsize", newsize)
							.commit();
					edit_Common.putString(
							"fontname", newfontname)
							.commit();
					storeLastValue();
					keyBoardHide();

					// A size change repaginates the chapter: function() reloads fontsizevalue,
					// redBookChpInx and redBookPgNo record the place, and PageCount 0 lets
					// setPageCount accept the new count.
					if (fontsizeChanged == true) {
						function();
						edit_Common.putInt("index", (prefs_Common.getInt("index", 0))).commit();
						redBookChpInx = prefs_Common.getInt("index",0);
						redBookPgNo = currentPageIndex;
						columnGap = 0;
						PageCount = 0;
						webview_reload();
						setChapterName();

						// Both tasks wait on the new layout; PageCountTask needs PageCount above 0
						// and PageBackTask needs setColumnWidth. pageBackIndicator false keeps the
						// current page, clamped to the new count, instead of jumping to the last
						// one.
						new PageCountTask().execute();
						pageBackIndicator = false;
						pageBack = false;
						new PageBackTask().execute();
					}

					// The stored font name is applied to the reader view whether or not the size
					// changed.
					FChange.changeFont(web, prefs_Common.getString("fontname", "Arial"));
				}
			});
			
			dialogrd.show();

			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					buttonDismiss();
					dialogrd.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
				}
			});
		}
	}

	// Share popup. The author name is loaded first so both share handlers get it together with
	// progressvalue, the percentage from overall_progress_update.
	@SuppressLint("NewApi")
	public void ShareFunctionality() 
	{

		if (dialogrd.isShowing()) 
		{
			dialogrd.dismiss();
		} 
		else
		{
			buttonClick();
			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				share.setBackgroundResource(R.drawable.whiteshare);
			}
		else
		{
			share.setBackgroundResource(R.drawable.dkshare);
		}
			
			dialogrd.setContentView(R.layout.sharelayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
				Button FBBtn=(Button) dialogrd.findViewById(R.id.FBBtn);
				Button cancelBtn=(Button)dialogrd.findViewById(R.id.cancelBtn);
				Button TwitBtn=(Button)dialogrd.findViewById(R.id.twitBtn);
				
				getBookInfo();
				FBBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						Networkinfo net=new Networkinfo(getApplicationContext());
						// The TestConnect_FB and TestConnect classes are started only when
						// Networkinfo reports a connection; otherwise the unabletoconnect alert
						// shows. The popup closes either way.
						if(net.getstatus())
						{
							new TestConnect_FB(PageDisplaySplit.this, progressvalue, SocialNetworkauthorname);
						}
						else
						{
							new AlertDialog.Builder(PageDisplaySplit.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
						}					
						dialogrd.dismiss();
					}
				});
				
				TwitBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						Networkinfo net1=new Networkinfo(getApplicationContext());
						if(net1.getstatus())
						{
							new TestConnect(PageDisplaySplit.this, progressvalue, SocialNetworkauthorname);
						}
						else
						{
							new AlertDialog.Builder(PageDisplaySplit.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
						}
						dialogrd.dismiss();
					}
				});
				
			dialogrd.show();
			
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					keyBoardHide();
					buttonDismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialogrd.dismiss();
					
				}
			});
			
		}
	}

	
	// Popup with three tabs, notes, bookmarks and the table of contents, with the last one
	// selected. Each list is filled from the database for the open book.
	@SuppressLint("NewApi")
	public void TOCFunctionality()
	{
		if (!dialogrd.isShowing()) 
		{
			buttonClick();
			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				toc.setBackgroundResource(R.drawable.whitetoc);
			}
		else
		{
			toc.setBackgroundResource(R.drawable.dktoc);
		}
		    dialogrd.setContentView(R.layout.toclayout);
		    WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			Button cancelBtn=(Button)dialogrd.findViewById(R.id.cancelBtn);
			ListView listView;
			//===========================================TOC===================
			TabHost tabs=(TabHost)dialogrd.findViewById(R.id.my_tabhost);
			tabs.setup();
			TabHost.TabSpec notesTab=tabs.newTabSpec(getResources().getString(R.string.notes));
			notesTab.setIndicator(getResources().getString(R.string.notes));
			notesTab.setContent(R.id.addnotelist);
			tabs.addTab(notesTab);
			
			ListView bookmark_listView=(ListView)tabs.findViewById(R.id.bookmarklist);
			// selectContentValues reloads chapterids, which getBookmarkDetails divides by for its
			// percentages.
			int bfileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
			selectContentValues(bfileid);
			ArrayList<Object> itemList=new ArrayList<Object>();
			itemList.clear();
			BookmarkAdapter adapter=null;
			// The adapter is set only when rows were read; with none the list stays empty, so its
			// click listener is never called with the null adapter.
			if(getBookmarkDetails(itemList) && itemList.size()>0)
			{
				adapter=new BookmarkAdapter(PageDisplaySplit.this, itemList);
				bookmark_listView.setAdapter(adapter);
			}
			bookmark_listView.setOnItemClickListener(new listClick(adapter, dialogrd));
			
			TabHost.TabSpec bookmarkTab=tabs.newTabSpec(getResources().getString(R.string.bookmark));
			bookmarkTab.setIndicator(getResources().getString(R.string.bookmark));
			bookmarkTab.setContent(R.id.bookmarklist);
			tabs.addTab(bookmarkTab);
			
			listView=(ListView) tabs.findViewById(R.id.toc_list);
			// Fills chapterNames, toclinks and linkandchapter, which BackTask and the TOC click
			// handler below read.
			int fileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
            selectTocValues(fileid);
            selectContentValues(fileid);
			// tocReady is set before BackTask starts, so the background wait returns at once. The
			// chapter names come from the selectTocValues call above.
			tocReady=true;
			new BackTask(listView).execute();
			// Worker thread that checks the book for encryption and stores drm, aelid and version;
			// webview_reload reads drm to choose between loading the file and decrypting it. It
			// then installs the TOC click handler. Any exception ends the thread before the
			// handler is set.
			new Thread(new Runnable() {
				
				@Override
				public void run() 
				{
					try
					{
						prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
						File target = new File(prefs_Common.getString("commonepubpath", ""));
						TitleFileFinder tff = new TitleFileFinder(target.toString(), target+"/META-INF/container.xml");
						String opfPath = tff.getOPF().replace("\\", "/");
						CheckEncryption cek=new CheckEncryption(opfPath);
													
						if(cek.getStatus())
						{
							edit_Common =prefs_Common.edit();
							edit_Common.putBoolean("drm", true).commit();
							edit_Common.putString("aelid", cek.getAelid()).commit();
							
							edit_Common.putString("version", cek.getVersion()).commit();
						}
						else
						{
							edit_Common =prefs_Common.edit();
							edit_Common.putBoolean("drm", false).commit();
							edit_Common.putString("aelid", "").commit();
							
							edit_Common.putString("version", "").commit();
						}
	
					tocReady=true;
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					    {
							// Maps the tapped row to a chapter. Example: "ch2.xhtml#sec3" finds
							// the links entry equal to "ch2.xhtml", stores its index and keeps
							// "sec3" in anchor for onPageFinished to jump to.
							String tempid = toclinks.get(position);
							String url;
							int found=tempid.indexOf('#');
							// found > 0, so a link that starts with "#" is compared whole, like
							// one with no anchor.
							if(found > 0)
							{
								url=tempid.substring(0, found);
							
								// Paths must match exactly; with no match the stored index is
								// unchanged, and a path listed twice leaves the later index.
								for(int i = 0; i < links.length;i++)
								{
									if(links[i].equals(url))
									{
										anchor = tempid.substring(found + 1, tempid.length());
										edit_Common =prefs_Common.edit();
										edit_Common.putInt("index", i).commit();
									}
								}
								edit_Common =prefs_Common.edit();
								// tocfunc makes initialize open the chosen chapter at page 1
								// rather than at the last-read place.
								edit_Common.putBoolean("tocfunc", true).commit();
							}
							else
							{
								url=tempid;
								for(int i = 0; i < links.length;i++)
								{
									if(links[i].equals(url))
									{
										edit_Common =prefs_Common.edit();
										edit_Common.putInt("index", i).commit();
									}

								}
								edit_Common =prefs_Common.edit();
								edit_Common.putBoolean("tocfunc", true).commit();
							}
							dialogrd.dismiss();
							initialize();
						}
					});
					}
					catch(Exception e)
					{
					}
				}
			}).start();
			TabHost.TabSpec tocTab=tabs.newTabSpec(getResources().getString(R.string.titleofcontent));
			tocTab.setIndicator(getResources().getString(R.string.titleofcontent));
			tocTab.setContent(R.id.toc_list);
			tabs.addTab(tocTab);
			
			//================================================Notes=================================================
			ListView notes_listView=(ListView)tabs.findViewById(R.id.addnotelist);
			
			int nfileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
			selectContentValues(nfileid);
			ArrayList<Object> nitemList=new ArrayList<Object>();
			nitemList.clear();
			NoteAdapter nadapter=null;
			if(getNotesDetails(nitemList) && nitemList.size()>0)
			{
				nadapter=new NoteAdapter(PageDisplaySplit.this,nitemList);
				notes_listView.setAdapter(nadapter);
			}
			
			for(int i=0;i<tabs.getTabWidget().getChildCount();i++)
			{
			    	ViewGroup.LayoutParams layoutParams = tabs.getTabWidget().getChildAt(i).getLayoutParams();
			    	// Each tab is shrunk to its height divided by 1.7, cast to int: 68 becomes 40.
			    	layoutParams.height=(int) (layoutParams.height/1.7);
			   
			}
			notes_listView.setOnItemClickListener(new listClick_note(nadapter, dialogrd));
			
			// Tab 2 is the table of contents, the third one added.
			tabs.setCurrentTab(2);
			
			
			dialogrd.show();
			
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					keyBoardHide();
					buttonDismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					dialogrd.dismiss();
				}
			});
		}
		else
		{
			dialogrd.dismiss();
		}
	}

	/********************************************
	 ******** Brightness Method ****************
	 ********************************************/
	@SuppressLint("NewApi")
	public void BrightnessFunctionality()
	{
		// Appearance popup for theme colours, one or two column layout and screen brightness.
		// Choices collect in brightHash and are written on Apply, which reloads the chapter.
		if(dialogrd.isShowing())
		{
			dialogrd.dismiss();
		}
		else
		{
			buttonClick();
			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			}
			else
			{
				appearancesettings.setBackgroundResource(R.drawable.dkbrightness);
			}
			dialogrd.setContentView(R.layout.appearancesettinglayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			newbgColor=prefs_Common.getString("backgroundcolor","#FFFFFF");

			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;	

			final Button normal = (Button) dialogrd.findViewById(R.id.themebut1);
			final Button sedia = (Button) dialogrd.findViewById(R.id.themebut2);
			final Button night = (Button) dialogrd.findViewById(R.id.themebut3);	
			final Button pagelay1 = (Button) dialogrd.findViewById(R.id.pagelaybut1);
			final Button pagelay2 = (Button) dialogrd.findViewById(R.id.pagelaybut2);	
			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			final Button CancelBtn = (Button) dialogrd.findViewById(R.id.cancelBtn);	
			final SeekBar seekbar = (SeekBar) dialogrd.findViewById(R.id.seekBar1);
			final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// The stored brightness, or the window's current value when none is stored;
			// adjustBrightness in onStart has already set the window value.
			float f = prefs_Common.getFloat("brightness",layoutParams.screenBrightness);
			final int progressvalue = (int) (100 * f);
			// Apply keeps this value unless the bar is moved.
			BackLightValue = f;
			SetAlpha(ApplyBtn, 0.5f, false);

			// The bar is inverted: a brightness of 0.3 starts it at 70.
			seekbar.setProgress(100 - progressvalue);

			// Marks the selected theme by the stored background: white, #eae6db or black. Any
			// other value leaves the layout's drawables.
			if(newbgColor.equalsIgnoreCase("#FFFFFF"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal01);
				sedia.setBackgroundResource(R.drawable.rdithemespedia);
				night.setBackgroundResource(R.drawable.rdithemenight);
			}else if(newbgColor.equalsIgnoreCase("#eae6db"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal);
				sedia.setBackgroundResource(R.drawable.rdithemespedia01);
				night.setBackgroundResource(R.drawable.rdithemenight);
			}
			else if(newbgColor.equalsIgnoreCase("#000000"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal);
				sedia.setBackgroundResource(R.drawable.rdithemespedia);
				night.setBackgroundResource(R.drawable.rdithemenight01);
			}

			if(prefs_Common.getBoolean("doublecoulmn", false))
			{
				pagelay1.setBackgroundResource(R.drawable.rdipagelay1);
				pagelay2.setBackgroundResource(R.drawable.rdipagelay2change);
			}
			else
			{
				pagelay1.setBackgroundResource(R.drawable.rdipagelay1change);
				pagelay2.setBackgroundResource(R.drawable.rdipagelay2);
			}

			// Each theme button fixes a background and text colour pair and enables Apply.
			normal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#FFFFFF";
					newtextColor="#000000";
					normal.setBackgroundResource(R.drawable.rdithemenormal01);
					sedia.setBackgroundResource(R.drawable.rdithemespedia);
					night.setBackgroundResource(R.drawable.rdithemenight);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);
				}
			});
			sedia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#eae6db";
					newtextColor="#000000";
					normal.setBackgroundResource(R.drawable.rdithemenormal);
					sedia.setBackgroundResource(R.drawable.rdithemespedia01);
					night.setBackgroundResource(R.drawable.rdithemenight);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);

				}
			});
			night.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#000000";
					newtextColor="#FFFFFF";
					normal.setBackgroundResource(R.drawable.rdithemenormal);
					sedia.setBackgroundResource(R.drawable.rdithemespedia);
					night.setBackgroundResource(R.drawable.rdithemenight01);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);

				}
			});
			// One column: orientation lock off and landscape cleared.
			pagelay1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					pagelay1.setBackgroundResource(R.drawable.rdipagelay1change);
					pagelay2.setBackgroundResource(R.drawable.rdipagelay2);
					brightHash.put("orientationon", false);
					brightHash.put("doublecoulmn", false);
					brightHash.put("landscapeorientation", false);

				}
			});
			// Two columns, which Apply pairs with a landscape lock.
			pagelay2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					pagelay1.setBackgroundResource(R.drawable.rdipagelay1);
					pagelay2.setBackgroundResource(R.drawable.rdipagelay2change);
					brightHash.put("orientationon", true);
					brightHash.put("doublecoulmn", true);
					brightHash.put("landscapeorientation", true);

				}
			});
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					SetAlpha(ApplyBtn, 1.0f, true);
					// The brightness is recorded only when the finger lifts; BackLightValue holds
					// the latest value.
					brightHash.put("brightness", BackLightValue);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar,final int progress, boolean fromUser) {
					// Progress below 15 is ignored, so the bar itself never sets more than 0.85:
					// progress 15 gives (100 - 15) / 100 = 0.85, and progress 100 gives 0.
					if (progress >= 15) {		
						BackLightValue = (100 - progress) / 100.0f;
						seekbar.setProgress(progress);	
						brightnessClick=true;
					}
				}
			});

			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					buttonDismiss();
					dialogrd.dismiss();	
					brightHash.clear();
				}
			});

			CancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();	
					brightHash.clear();
				}
			}); 
			ApplyBtn.setOnClickListener(new View.OnClickListener() {

				// Writes colours, then layout, then brightness; double column locks landscape and
				// single column returns rotation to the user setting. It then stores the place,
				// applies colours to the page and reloads the chapter through initialize.
				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();
					// textcolor is put together with backgroundcolor by every theme button, so it
					// is present here.
					if(brightHash.get("backgroundcolor")!=null){
					edit_Common.putString("backgroundcolor",(String)brightHash.get("backgroundcolor")).commit();
					edit_Common.putString("textcolor",(String)brightHash.get("textcolor")).commit();
					}

					if(brightHash.get("doublecoulmn")!=null)
					{
						if((Boolean)brightHash.get("doublecoulmn"))
						{
							edit_Common.putBoolean("doublecoulmn",(Boolean)brightHash.get("doublecoulmn")).commit();
							if(brightHash.get("landscapeorientation")!=null)
							{
								edit_Common.putBoolean("landscapeorientation",(Boolean)brightHash.get("landscapeorientation")).commit();
							}
							if(brightHash.get("orientationon")!=null)
							{
								edit_Common.putBoolean("orientationon",(Boolean)brightHash.get("orientationon")).commit();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						else
						{
							edit_Common.putBoolean("doublecoulmn",(Boolean)brightHash.get("doublecoulmn")).commit();
							edit_Common.putBoolean("orientationon", false).commit();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						}
					}
					keyBoardHide();
					storeLastValue();
					if(brightHash.get("brightness")!=null)
					{
						edit_Common.putFloat("brightness",(Float)brightHash.get("brightness"));
						edit_Common.commit();
					}

					if( BackLightValue == 100.0f )
					{
						BackLightValue = 0.3f;

					}
					else
					{

						// Window brightness is set from the chosen fraction, and the system
						// setting from SysBackLightValue.
						layoutParams.screenBrightness = BackLightValue;

						getWindow().setAttributes(layoutParams);

						Settings.System.putInt(PageDisplaySplit.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,SysBackLightValue);
					}	
					// The stored colours take precedence; the hash values serve only as defaults
					// when the preferences lack them.
					nm.nightMode(web, prefs_Common.getString("textcolor",(String)brightHash.get("textcolor")), prefs_Common.getString("backgroundcolor",(String)brightHash.get("backgroundcolor")));
					function();
					// initialize reopens the last-read row, which storeLastValue wrote just above,
					// so the reader returns to the same page.
					initialize();
					brightHash.clear();
				}
			});
		}
	}
	/**********************************************
	 ****** AddNote Functionality Method **********
	 **********************************************/
	@SuppressLint("NewApi")
	public void addNoteFunctionality()
	{
		// Note popup. The box starts with addnotedetails, the text of a note opened from the notes
		// list, which every fling clears; Delete is enabled only when that text is present.
		if(dialogrd.isShowing())
		{
			dialogrd.dismiss();
		}
		else
		{
			buttonClick();

			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				addnote.setBackgroundResource(R.drawable.whiteaddnote);
			}
			else
			{
				addnote.setBackgroundResource(R.drawable.dkaddnote);
			}
			dialogrd.setContentView(R.layout.addnotelayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;	

			final Button addBtn = (Button) dialogrd.findViewById(R.id.addNote);
			final Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancel);
			final Button DeleteNote = (Button) dialogrd.findViewById(R.id.deleteNote);	
			SetAlpha(DeleteNote, 0.5f, false);
			final EditText notes = (EditText) dialogrd.findViewById(R.id.addnotetextbox);	
			notes.setText(prefs_Common.getString("addnotedetails", ""));

			if(prefs_Common.getString("addnotedetails", "").length()!=0)
			{
				SetAlpha(DeleteNote, 1.0f, true);
			}
			else
			{
				SetAlpha(DeleteNote, 0.5f, false);
			}

			if(notes.getText().toString().length()!=0)
			{
				SetAlpha(addBtn, 1.0f, true);
			}
			else
			{
				SetAlpha(addBtn, 0.5f, false);
			}

			// Delete removes the opened note by its text through deleteNoteFunctionality.
			DeleteNote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					deleteNoteFunctionality();

				}
			});
			notes.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(notes.getText().toString().length()!=0)
					{
						SetAlpha(addBtn, 1.0f, true);
					}
					else
					{
						SetAlpha(addBtn, 0.5f, false);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();			
				}
			});

			addBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String text = notes.getText().toString();
					if (!(notes.getText().toString().length()==0)) {
						AddNote adnote = new AddNote(	PageDisplaySplit.this);
						String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date()); // get the current date and time
						// Saved like a bookmark, with page, chapter index, title, chapter name,
						// page total and time, plus the text.
						if(linkandchapter.size()!=0)
						{
							adnote.insert(PageDisplaySplit.currentPageIndex,prefs_Common.getInt("index", 0),prefs_Common.getString("booktitle", ""), linkandchapter.get(links[prefs_Common.getInt("index", 0)]),PageCount,currentDateTimeString,text);					
						}else
						{
							adnote.insert(PageDisplaySplit.currentPageIndex,prefs_Common.getInt("index", 0),prefs_Common.getString("booktitle", ""), "", PageCount,currentDateTimeString,text);
						}
						dialogrd.dismiss();			
					}
					else
					{
						Toast.makeText(PageDisplaySplit.this, "Please enter the valid text !!!", Toast.LENGTH_SHORT).show();
					}

				}
			});
			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {	
					keyBoardHide();
					buttonDismiss();
				}
			});
		}
	}
	/**********************************************
	 ****** Delete Note Functionality Method **********
	 **********************************************/
	public void deleteNoteFunctionality()
	{
		// Deletes every note of this book whose text equals the stored addnotedetails, so
		// identical notes go together, then clears that text. On an error the trace is printed and
		// the preference keeps its value.
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();	
			db.execSQL("delete from addnote where fld_booktitle=? and fld_addnote=?", new Object[] { prefs_Common.getString("booktitle", ""), prefs_Common.getString("addnotedetails", "") });
			edit_Common.putString("addnotedetails", "").commit();
			db.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	// Applies white icons when the background is black; with any other background the icons stay
	// as the layout or buttonDismiss set them.
	public void whiteImage()
	{
		if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
		{
			settings.setBackgroundResource(R.drawable.whitesettings);
			gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			addnote.setBackgroundResource(R.drawable.whiteaddnote);
			appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			toc.setBackgroundResource(R.drawable.whitetoc);
			share.setBackgroundResource(R.drawable.whiteshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.whitebookmark);
			}
		}
	}
	// Light icons for all menu buttons while a popup is open; the bookmark keeps its bookmarked
	// icon when the tag is "0".
	public void buttonClick()
	{
			settings.setBackgroundResource(R.drawable.ligsettings);
			gotoBtn.setBackgroundResource(R.drawable.liggoto);
			fontsettings.setBackgroundResource(R.drawable.ligfontsettings);
			addnote.setBackgroundResource(R.drawable.ligaddnote);
			appearancesettings.setBackgroundResource(R.drawable.ligbrightness);
			toc.setBackgroundResource(R.drawable.ligtoc);
			share.setBackgroundResource(R.drawable.ligshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.ligbookmark);
			}
	}
	// Restores the icons after a popup closes: the white set on a black background, the dark set
	// otherwise.
	public void buttonDismiss()
	{
		if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
		{
			settings.setBackgroundResource(R.drawable.whitesettings);
			gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			addnote.setBackgroundResource(R.drawable.whiteaddnote);
			appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			toc.setBackgroundResource(R.drawable.whitetoc);
			share.setBackgroundResource(R.drawable.whiteshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.whitebookmark);
			}
		}
		else
		{
			settings.setBackgroundResource(R.drawable.dksettings);
			gotoBtn.setBackgroundResource(R.drawable.dkgoto);
			fontsettings.setBackgroundResource(R.drawable.dkfontsettings);
			addnote.setBackgroundResource(R.drawable.dkaddnote);
			appearancesettings.setBackgroundResource(R.drawable.dkbrightness);
			toc.setBackgroundResource(R.drawable.dktoc);
			share.setBackgroundResource(R.drawable.dkshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.dkbookmark);
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Views get the event first, then the gesture detector sees the same event; the return
		// value is false for every event.
		super.dispatchTouchEvent(e);
		gestureDetector.onTouchEvent(e);

		return false;
	}
	/***********************************************
	 * get notes details from the database *********
	 ***********************************************/
	protected boolean getNotesDetails(ArrayList<Object> itemList)
	{ 
		// Reads every note of the open book into itemList. Each row's position is (chapter + page
		// / total) / chapter count * 100; page 3 of 12 in chapter 4 of 10 gives 42.5, shown as
		// "42.5% into book". Returns true only when rows were read without an exception.
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state=false;
		try
		{
			Cursor c = db.rawQuery("select * from addnote where fld_booktitle=?", new String[] { prefs_Common.getString("booktitle", "") });
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{					
					// Columns used: 0 page, 1 chapter index, 3 chapter name, 4 page total, 5 date
					// and time, 6 note text.
					float d =(float) c.getInt(0)/c.getInt(4);
					float d1 =(c.getInt(1)+d)/chapterids.length*100;
					DecimalFormat dec=new DecimalFormat("##.##");
					String titlename=dec.format(d1)+"% into book";
					AddObjectToList_Notes(itemList,c.getInt(0),c.getInt(4),c.getInt(1),c.getString(3),titlename,c.getString(5),c.getString(6));	
				}while(c.moveToNext());
				state = true;
			}
			c.close();
			db.close();	
		}catch(Exception e){}
		return state;
	}
	/**********************************************
	 * Add note object to array list **************
	 **********************************************/
	private void AddObjectToList_Notes(ArrayList<Object> itemList,int pagenumber,int totalpage,int chapterindex, String chaptername, String titlename, String dattime,String text) 
	{	
		// Copies one note row into a NotesBean for NoteAdapter.
		NotesBean bean = new NotesBean();
		bean.setPagenumber(pagenumber); 
		bean.setTotalpage(totalpage); 
		bean.setChapterindex(chapterindex); 
		bean.setChaptername(chaptername); 
		bean.setTitlename(titlename); 
		bean.setDattime(dattime);
		bean.setNoted_text(text);
		itemList.add(bean);	
	}

	// Loads the book's TOC and chapter rows before initialize, since setChapterName and
	// webview_reload index links with them. It then restores audio, brightness, icons and the
	// orientation lock.
	@Override
	protected void onStart() {
		super.onStart();
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		int fileid = selectFileId(prefs_Common.getString("commonepubfilename",
				""));
		screenDensitySize();
		selectTocValues(fileid);

		selectContentValues(fileid);

		edit_Common = prefs_Common.edit();
		// onPause recorded whether audio was playing: if it was, playback resumes; otherwise the
		// player is stopped and the playing flags cleared.
		if (prefs_Common.getBoolean("playAudio", false) && mp != null) {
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

			// Phones do not reserve space for the title.
			bookname_dis.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A showing dialog is dismissed and the field nulled, so the tasks' null checks skip it
		// after the screen is gone.
		if (progdialog != null) {
			if (progdialog.isShowing()) {
				progdialog.dismiss();
				progdialog = null;
			}
		}
	}

	// Fills chapterids and links from columns 1 and 2 of every bookcontents row, in cursor order.
	// With no rows the arrays keep their previous contents; errors are swallowed.
	public void selectContentValues(int fileid) {
		DBhelper dbh = new DBhelper(PageDisplaySplit.this, "epub", null,
				Common.dbversion);
		int count = 0;
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			// fileid is an int, so concatenating it keeps the SQL text to a plain number.
			Cursor c = db.rawQuery("select * from bookcontents where fileid="
					+ fileid, null);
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

					// Each row overwrites MediaOverLayids, so column 2 of the last row remains.
					MediaOverLayids = c.getString(2);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	// Rebuilds the three TOC collections from the titleofcontents rows of the book. Column 1 is
	// the title, 2 the link and 3 the nesting level.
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
					// Levels 0 to 4 indent by two spaces per level, so level 2 gets four spaces. A
					// level above 4 keeps the indent of the previous row.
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
					// Keyed by the chapter's link without its "#anchor", as links holds it. If the
					// same link appears twice, the later title replaces the earlier one in this map.
					// toclinks and chapterNames keep both entries.
					linkandchapter.put(c.getString(2).split("#")[0], c.getString(1));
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

	// Same as getNotesDetails for bookmark rows, without note text. Example: page 6 of 8 in
	// chapter 1 of 5 gives (1 + 0.75) / 5 * 100 = 35.
	protected boolean getBookmarkDetails(ArrayList<Object> itemList) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		try {
			Cursor c = db
					.rawQuery(
							"select * from BookMarkTable where fld_booktitle=?",
							new String[] { prefs_Common.getString("booktitle", "") });

			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					float d = (float) c.getInt(0) / c.getInt(4);
					d = d + c.getInt(1);
					d = d / chapterids.length;
					d = d * 100;

					DecimalFormat dec = new DecimalFormat("##.##");
					String titlename = dec.format(d) + "% into book";
					AddObjectToList(itemList, c.getInt(0), c.getInt(4),
							c.getInt(1), c.getString(3), titlename,
							c.getString(5));
				} while (c.moveToNext());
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

	// Returns the fileid of the named book from openedfiles, or 0 when there is no row or the
	// query fails.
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
				id += c.getInt(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return id;
	}

	// Returns the book's read direction, or an empty string when there is no row.
	public String selectReadDirection(String filename) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		String readDirection = "";
		try {

			Cursor c = db
					.rawQuery(
							"select readdirection from openedfiles where filename=?",
							new String[] { String.valueOf(filename) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				readDirection = c.getString(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return readDirection;
	}

	// A stored 0 or a missing value falls back to 0.3. Example: 0.5 sets the window to half
	// brightness and the system setting to 127.
	private void adjustBrightness() {
		float brightness = prefs_Common.getFloat("brightness", 0);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		if (brightness == 0)
			brightness = 0.3f;
		SysBackLightValue = (int) (brightness * 255);
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
	}

	// Large and xlarge screen buckets count as tablets.
	public boolean onTablet() {
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	// Rereads font, colour and size preferences before onStart reloads the chapter.
	@Override
	protected void onRestart() {
		super.onRestart();
		function();
	}

	// Saves the reading place, and records in onpausestate whether audio was playing so onStart
	// knows whether to resume it.
	@Override
	protected void onPause() {
		super.onPause();
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		String currentDateTimeString = java.text.DateFormat
				.getDateTimeInstance().format(new Date());
		addautoload = new AddAutoLoadLastPage(PageDisplaySplit.this);

		addautoload.updateTimeStampWithPgNo(prefs_Common.getInt("index", 0),
				currentPageIndex, currentDateTimeString,
				prefs_Common.getInt("bookid", 0));

		if (mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
				edit_Common.putBoolean("onpausestate", true).commit();
			} else {
				edit_Common.putBoolean("onpausestate", false).commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a started screen is passed on to this screen's caller.
		if (resultCode == 1) {
			setResult(1);
		}
	}

	// Shows page pageIndex of the loaded chapter by shifting the body left by (pageIndex - 1) view
	// widths; page 3 in a 720 px view is translate(-1440px). Values below 1 do nothing. The Arabic
	// label shows the total before the current page.
	private void goToPage(int pageIndex, boolean withCSS3) {
		if (pageIndex > 0) {
			int moveWidth = (pageIndex - 1) * web.getWidth();
			String js = "var d = document.getElementsByTagName('body')[0];d.style.webkitTransform = 'translate(-"
					+ moveWidth + "px,0px) scale(1,1)'";
			web.loadUrl("javascript:(function(){" + js + "})()");
			currentPageIndex = pageIndex;

			if (prefs_Common.getBoolean("arabic", false) == true) {
				pageNoDis.setText(getResources().getString(R.string.pageno)
						+ " " + PageCount + "/" + currentPageIndex);
			} else {
				pageNoDis.setText(getResources().getString(R.string.pageno)
						+ " " + currentPageIndex + "/" + PageCount);
			}
		}
	}

	// Reloads the chapter and moves to currentPageIndex. pageBack is cleared before PageBackTask
	// starts, so the task waits for the setColumnWidth of this reload rather than an earlier one.
	private void doJavaScript(boolean state) {
		pageBackIndicator = false;
		pageBack = false;
		new PageBackTask().execute();
		// true also hides the page and shows the loading dialog, and pagedelay makes PageBackTask
		// reveal the page through delayOneSecond.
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
		// This moves the old content now; PageBackTask moves again once the reloaded layout
		// reports its width.
		goToPage(currentPageIndex, false);
	}

	// One second after the call, closes the loading dialog, shows the page and clears pagedelay.
	private void delayOneSecond() {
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

	// Copies the display preferences into fields: font name, colours, theme, night mode and font
	// size. It also copies the custom colours from the "Key" file into the common one.
	public void function() {

		SharedPreferences prefs1 = getSharedPreferences("Key", MODE_PRIVATE);
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);

		fontname = prefs_Common.getString("fontname", "Arial");
		bgcolor = prefs_Common.getString("backgroundcolor", "#FFFFFF");
		fcolor = prefs_Common.getString("textcolor", "");
		theme = prefs1.getString("theme", "");
		nightmode = prefs1.getBoolean("nightmode", false);

		fontsizevalue = prefs_Common.getInt("fontsize", 23);

		// Writes "arabic" back with its own value.
		edit_Common.putBoolean("arabic", prefs_Common.getBoolean("arabic", false)).commit();
		edit_Common.putString("cust_bgcolor", prefs1.getString("cust_backcolor", "")).commit();
		edit_Common.putString("cust_fcolor", prefs1.getString("cust_fcolor", "")).commit();
	}

	// Computes the position in the whole book as (chapter + page / pages) / chapters * 100,
	// rounded. Page 5 of 10 in chapter 2 of 8 gives 2.5 / 8 * 100 = 31.25, shown as "31 %".
	// Nothing changes until PageCount is known.
	public void overall_progress_update() {
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		if (PageCount != 0) {

			float div = (float) currentPageIndex / (float) PageCount;
			div = prefs_Common.getInt("index", 0) + div;
			div = div / chapterids.length;
			div = div * 100;
			progressvalue = Math.round(div);
			overallChapter.setText("");
			if (prefs_Common.getBoolean("arabic", false) == true) {
				if (progressvalue < 100) {
					// 0 is shown as 1 %, and 100 or more as 100 %.
					if (progressvalue == 0) {
						overall_progressbar.setProgress(1);
						overallChapter.setText("1 %");
					} else {
						// The Arabic bar fills from the other end, so 31 % sets the bar to 69.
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

	// Chooses the chapter and page to show and starts loading. A TOC pick opens its chapter at
	// page 1. Otherwise a last-read row is used unless the open came from a note or bookmark,
	// which keep the index and page set by listClick or listClick_note; with neither, the current
	// chapter opens at page 1.
	public void initialize() {

		// Old content is cleared so the previous chapter does not show during the delayed reload.
		web.clearCache(true);
		web.clearHistory();
		web.clearView();

		overallChapter.setText("");
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);

		redBookChpInx = 0;
		redBookPgNo = 0;
		getInfoFromResentRedBooks(prefs_Common.getString("booktitle", "").trim());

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

		// Page 1 needs a fresh count: PageCount is zeroed so setPageCount accepts the new value,
		// and PageCountTask waits for it behind the loading dialog.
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
			// Titles longer than 30 characters are cut to 30 plus ".."; a 40-character title shows
			// 32 characters.
			if (prefs_Common.getString("booktitle", "").length() > 30) {
				bookname_dis
						.setText((prefs_Common.getString("booktitle", "")
								.substring(0, 30) + ".."));
			} else {
				bookname_dis.setText(prefs_Common.getString("booktitle", ""));
			}
		}

		// Any other page is reached after layout by doJavaScript(true), which starts PageBackTask.
		if (currentPageIndex != 1) {
			doJavaScript(true);
		}

	}

	// Loads links[index] into the reader. Unencrypted books load the file after 750 ms; encrypted
	// ones are decrypted into a string, have their img, audio and video tags rewritten and are
	// loaded with the chapter folder as base URL so relative resources resolve.
	public void webview_reload() {
		System.out.println("3");
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);

		// drm is written by the TOC popup's encryption check and reads as false when not set.
		if (prefs_Common.getBoolean("drm", false) == false) {
			delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Clearing opsdummypath makes pinchZoom take media folders from
					// videopathopsdetails.
					opsdummypath = "";
					web.loadUrl("file://" + links[prefs_Common.getInt("index", 0)]);
				}
			}, 750);
		} else {
			// The stored link may be URL-encoded, so it is decoded before the file is opened;
			// "%20" becomes a space.
			File file = new File(
					urldecodertext(links[prefs_Common.getInt("index", 0)])
							.replace("\\", "/"));
			DecryptReturnString drs = new DecryptReturnString(file,
					prefs_Common.getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");
			String temp = drs.getOutput().trim();

			// One more than the largest fileid in openedfiles; replaceImageTags looks images up
			// under this id.
			int fileid = selectFileid() + 1;

			// The three media tables are emptied before the path detail classes and the tag
			// rewriters run for this chapter.
			delete("imagecontentdetails");
			delete("audiocontentdetails");
			delete("videocontentdetails");

			// Counters start at 0 so the first media element of each kind in this chapter is
			// numbered 1.
			videoCount = 0;
			audioCount = 0;
			imageCount = 0;

			// pinchZoom uses this folder for the media of the decrypted chapter.
			opsdummypath = file.getParent();

			imagePathDetails = new GetEpubImagePathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (imageCount + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/"));
			videoPathDetails = new GetEpubVideoPathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (videoCount + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/"));
			audioPathDetails = new GetEpubAudioPathDetailsLogin(
					getApplicationContext(), temp, file.getParent(), fileid,
					"bookname", (audioCount + 1), links[prefs_Common.getInt(
							"index", 0)].replace("\\", "/"));

			// Each rewrite takes the previous result: images first, then audio, then video.
			String joinStrImage = replaceImageTags(
					temp,
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/"), file.getParent(),
					fileid);

			String joinStrAudio = replaceAudioTags(joinStrImage,
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/"), file.getParent());

			String joinStr = replaceVideoTags(joinStrAudio,
					links[prefs_Common.getInt("index", 0)]
							.replace("\\", "/"), file.getParent());

			web.loadDataWithBaseURL("file://" + file.getParent() + "/",
					joinStr, "text/html", "UTF-8", null);
		}
	}

	// Deletes every row of the named table; a failure is shown as a long toast.
	public void delete(String tablename) {

		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from " + tablename);
			db.close();
		} catch (Exception e) {
			Toast.makeText(PageDisplaySplit.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	// Largest fileid in openedfiles, or 0 when the table is empty or the query fails.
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

	// Keeps the fileid of the last audio row for the book under "bookName"; with no rows epubData1
	// is an empty map.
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
					epubData1.put("bookName", c.getString(0).toString());

					Integer.valueOf(c.getString(0)).intValue();
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	// Same as checkkEpub3DBAudio for the video table, into epubData.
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
					epubData.put("bookName", c.getString(0).toString());

					Integer.valueOf(c.getString(0)).intValue();
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	// Replaces each audio element with a music icon link and a script defining initAudioN. The
	// changed text is returned only when it has </html> and at least one match; otherwise the text
	// from getFileContent comes back unchanged, with its own line breaks.
	public String replaceAudioTags(String temp, String filePath, String filePath1) {
		ReadFilePageSplit pageSplitVideo = new ReadFilePageSplit();
		String inBuf = pageSplitVideo.getFileContent(temp);
		// Matches a whole element up to </audio> or a tag ending in "/>" after a space; .*? is
		// lazy, so two players are matched separately.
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
			// audioCount keeps counting across calls until webview_reload resets it, so each audio
			// element gets a distinct initAudio function and id.
			audioCount++;
			audioFlag = true;

			// The icon carries chapname, videonum and the fixed bookname attribute that the script
			// reads when tapped.
			mAudio.appendReplacement(sb,
					"<div> <a href='javascript:return initAudio" + audioCount
							+ "();'> <img bookname='bookname' id='aelaudio"
							+ audioCount
							+ "' src='file:///android_asset/music_player.png' "
							+ "chapname='"
							+ filePath
							+ "'  videonum='"
							+ audioCount
							+ "' onclick='javascript:return initAudio"
							+ audioCount + "();'/></a></div>");

			// The script for this number is appended right after its icon.
			gethtmlAudio(audioCount);
			sb.append(PAGE_HTML_AUDIO);

		}

		// appendTail adds the text after the last match, then the line breaks are put back.
		if (mHtml.find() && audioFlag) {
			mAudio.appendTail(sb);
			inBuf = sb.toString();
			inBuf = inBuf.replaceAll("lineespacee",
					System.getProperty("line.separator"));
		}
		return inBuf;
	}

	/*******************************************
	 * Select audio and video paths from their respective tables for the
	 * given book and chapter
	 ********************************/

	public String[] selectAudio(String bookname, String chapName, String Num) {
		// Returns the file names of the audio rows for book, chapter and number, for the chooser;
		// the full paths go into DummyaudioPath at the same positions. Returns null when there is
		// no row.
		SQLiteDatabase db = dbh.getReadableDatabase();
		String[] audioPath = null;
		int cnt = 0;
		try {
			Cursor c = db.rawQuery(
					"select audiopathdetails from audiocontentdetails where filename=?"
							+ " and chaptername=? and audiocount=?",
					new String[] { String.valueOf(bookname), String.valueOf(chapName),
							String.valueOf(Num) });
			if (c.getCount() > 0) {
				audioPath = new String[c.getCount()];
				DummyaudioPath = new String[c.getCount()];

				c.moveToFirst();
				do {

					// The name is the text after the last "/": "ops/audio/a1.mp3" gives "a1.mp3".
					audioPath[cnt] = c.getString(0).substring(
							c.getString(0).lastIndexOf("/") + 1,
							c.getString(0).length());
					DummyaudioPath[cnt] = c.getString(0);

					cnt++;
				} while (c.moveToNext());

			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return audioPath;
	}

	public String[] selectVideo(String bookname, String chapName, String Num) {
		// Video form of selectAudio, filling DummyvideoPath.
		SQLiteDatabase db = dbh.getReadableDatabase();
		String[] videoPath = null;
		int cnt = 0;
		try {
			Cursor c = db.rawQuery(
					"select videopathdetails from videocontentdetails where filename=?"
							+ " and chaptername=? and videocount=?",
					new String[] { String.valueOf(bookname), String.valueOf(chapName),
							String.valueOf(Num) });
			if (c.getCount() > 0) {
				videoPath = new String[c.getCount()];
				DummyvideoPath = new String[c.getCount()];

				c.moveToFirst();
				do {

					videoPath[cnt] = c.getString(0).substring(
							c.getString(0).lastIndexOf("/") + 1,
							c.getString(0).length());
					DummyvideoPath[cnt] = c.getString(0);

					cnt++;
				} while (c.moveToNext());

			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoPath;
	}

	// Replaces each img element with a link around a new img taking src and alignment from
	// imagecontentdetails, plus a script defining initImageN. imageCount starts at 0 on each call,
	// so image N matches imgcount N for this chapter.
	public String replaceImageTags(String temp, String filePath, String filePath1, int fileid) {
		ReadFilePageSplit pageSplitVideo = new ReadFilePageSplit();
		String inBuf = pageSplitVideo.getFileContent(temp);

		Pattern p = Pattern.compile("<img.*?</img>|<img.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");

		// line breaks are masked so the patterns can match across lines
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");

		Matcher m = p.matcher(inBuf1);
		Matcher mHtml = pHtml.matcher(inBuf1);
		StringBuffer sb = new StringBuffer();
		imageCount = 0;
		imageFlag = false;

		while (m.find()) {
			imageCount++;
			imageFlag = true;
			// This must run before the replacement string is built, because it fills ImagePath and
			// alignment for image number imageCount.
			selectImgPath(fileid, imageCount, filePath);
			m.appendReplacement(
					sb,
					"<a href='javascript:return initImage" + imageCount + "();'>"
							
							+" <img bookname='bookname' id='aelimage"
							+ imageCount + "' src='"
							+ ImagePath + "'align='"+alignment+"' chapname='"+filePath+"'  imagenum='"
							+ imageCount + "' onclick='javascript:return initImage"
							+ imageCount + "();'/></a>");
							
			// The script defining initImageN goes right after its anchor. N is the same imageCount, so
			// the onclick name and the function name agree.
			gethtmlImage(imageCount);

			sb.append(PAGE_HTML_IMAGE);

		}
		// The changed text is returned only when </html> is present and an image matched;
		// otherwise the text from getFileContent.
		if (mHtml.find()) {
			if (imageFlag == true) {

				m.appendTail(sb);
				inBuf = sb.toString();
				inBuf = inBuf.replaceAll("lineespacee",
						System.getProperty("line.separator"));

			}
		}

		return inBuf;
	}

	public void selectImgPath(int fileid, int imgCount, String chapName) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Both values are cleared first so an image with no row gets an empty src instead of the
		// previous image's.
		ImagePath = "";
		alignment="";
		try {
			Cursor c = db.rawQuery("select imgpathdetails,alignment from imagecontentdetails " 
					+ "where fileid=? and imgcount=? and chaptername=?",
					new String[] { String.valueOf(fileid), String.valueOf(imgCount),
							String.valueOf(chapName) });

			if (c.getCount() > 0) {
				c.moveToFirst();
				do {

					// If several rows match, the last one wins.
					ImagePath = c.getString(0);
					alignment=c.getString(1);
					

				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Builds the script for image imageNum: it reads the tag's chapname, bookname, imagenum and
	// src and passes them, joined by "/////", to AndroidFunction.showToastImage in the order
	// JavaScriptInterface splits.
	public void gethtmlImage(int imageNum) {
		PAGE_HTML_IMAGE = "\n"
				+ "<script type='text/javascript'> \n function initImage"
				+ imageNum + "(){ \n" + " var imgPath=document.getElementById('aelimage"+ imageNum+ "');"
				+ " var chapName=imgPath.getAttribute('chapname');"
						+ " var bookName=imgPath.getAttribute('bookname');"
				+ " var ImageNum=imgPath.getAttribute('imagenum');"
				+ " var imgVal=imgPath.getAttribute('src');"
				+ " AndroidFunction.showToastImage(chapName+'/////'+bookName+'/////'+ImageNum+'/////'+imgVal); \n } \n"
				+ "</script> \n";
	}

	public String replaceVideoTags(String temp, String filePath, String filePath1) {
		ReadFilePageSplit pageSplitVideo = new ReadFilePageSplit();
		String inBuf = pageSplitVideo.getFileContent(temp);

		Pattern p = Pattern.compile("<video.*?</video>|<video.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");

		// line breaks are masked so the patterns can match across lines
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");

		Matcher m = p.matcher(inBuf1);
		Matcher mHtml = pHtml.matcher(inBuf1);
		StringBuffer sb = new StringBuffer();
		// A non-empty posterImage replaces the default video icon for every video in the chapter.
		if (posterImage.length() != 0) {
			posterImagValue = posterImage;
		} else
			posterImagValue = "file:///android_asset/videoicon.png";
		videoFlag = false;

		while (m.find()) {
			// This method never resets videoCount, so video numbers keep rising across calls and each init
			// function name stays distinct within the activity.
			videoCount++;
			videoFlag = true;

			m.appendReplacement(
					sb,

					"<div style='text-align:center'>\n"
							+ "<a href='javascript:return init"
							+ videoCount
							+ "();'>\n"
							+ "<img id='aelvideo"
							+ videoCount
							+ "' src='"
							+ posterImagValue
							+ "' bookname='bookname' chapname='"
							+ filePath
							+ "' videonum='"
							+ videoCount
							+ "' onclick='javascript:return init"
							+ videoCount
							+ "();'/></a>\n"
							+ "<p style='color:green;'>Click the image to play the video</p></div>\n");
			// Video script for this number, appended after its placeholder so initN is defined
			// when tapped.
			gethtmlVideo(videoCount);

			sb.append(PAGE_HTML_VIDEO);

		}
		if (mHtml.find()) {
			if (videoFlag == true) {

				m.appendTail(sb);
				inBuf = sb.toString();
				inBuf = inBuf.replaceAll("lineespacee",
						System.getProperty("line.separator"));

			}

		}

		return inBuf;
	}

	// Audio counterpart of gethtmlImage, calling showToastAudio with the videonum attribute as the
	// number.
	public void gethtmlAudio(int audioNum) {
		PAGE_HTML_AUDIO = "\n"
				+ "<script type='text/javascript'> \n function initAudio"
				+ audioNum + "(){ \n" + " var imgPath=document.getElementById('aelaudio"+ audioNum + "');"
				+ " var chapName=imgPath.getAttribute('chapname');"
				+ " var bookName=imgPath.getAttribute('bookname');"
				+ " var videoNum=imgPath.getAttribute('videonum');"
				+ " var imgVal=imgPath.getAttribute('src');"
				+ " AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); \n } \n"
				+ "</script> \n";
	}

	// Video counterpart, whose initN function calls showToast.
	public void gethtmlVideo(int videoNum) {
		PAGE_HTML_VIDEO = "\n" 
				+ "<script type='text/javascript'>\n function init" 
				+ videoNum + "(){\n" 
				+ " var imgPath=document.getElementById('aelvideo" + videoNum + "');\n"
				+ " var chapName=imgPath.getAttribute('chapname');\n" 
				+ " var bookName=imgPath.getAttribute('bookname');\n"
				+ " var videoNum=imgPath.getAttribute('videonum');\n"
				+ " var imgVal=imgPath.getAttribute('src');\n"
				+ " AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);\n}\n</script>";
	}

	// Stores the author name of the open book in SocialNetworkauthorname for the share handlers;
	// with several rows the last one wins, trimmed.
	public void getBookInfo() { 
		SQLiteDatabase db = dbh.getReadableDatabase(); 
		Cursor c = db .rawQuery("select authorname from openedfiles where fileid='"+ prefs_Common.getInt("bookid", 0)+"'", null); 
		if (c.getCount() > 0) {
			c.moveToFirst(); 
			do {
				SocialNetworkauthorname = c.getString(0).trim(); 
				} while (c.moveToNext()); 
			} 
		c.close(); 
		db.close(); 
	} 
	
	// URL-decodes text as UTF-8: "a%20b" and "a+b" both give "a b". On an encoding error the
	// result is empty.
	public String urldecodertext(String text) {
		String s = "";
		try {
			s = URLDecoder.decode(text, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	// Shows the current chapter's title in the header. Tablets cut titles over 45 characters to 43
	// plus "..", phones cut titles over 10 to 8 plus ".."; "Introduction" on a phone shows
	// "Introduc..". A missing or empty title shows only spaces.
	public void setChapterName() {
		if (linkandchapter.size() != 0) {
			String chaptername = linkandchapter.get(links[prefs_Common.getInt(
					"index", 0)]);

			if (chaptername != null) {
				if (chaptername.length() > 0) {
					if (onTablet()) {
						if (chaptername.length() > 45)
							chapter_name.setText(chaptername.substring(0, 43)
									+ "..");
						else
							chapter_name.setText(chaptername);
					} else {
						if (chaptername.length() > 10)
							chapter_name.setText(chaptername.substring(0, 8)
									+ "..");
						else
							chapter_name.setText(chaptername);
					}
				} else {
					chapter_name.setText("       ");
				}
			} else {
				chapter_name.setText("     ");
			}
		} else {
			chapter_name.setText("    ");
		}

	}

	// Switches the app language to match the "arabic" preference.
	public void checkLanguage() {

		if (prefs_Common.getBoolean("arabic", false)) {

			Common.changeLanguage(this, "ar");
		} else {

			Common.changeLanguage(this, "en");
		}

	}


	// orientationon with two columns locks landscape; orientationon alone locks whichever
	// orientation is current; otherwise rotation follows the user setting.
	private void orientationLock() {
		if (prefs_Common.getBoolean("orientationon", false)) {

			if (prefs_Common.getBoolean("doublecoulmn", false)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;

				default:
					break;
				}
			}

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	// Handles a rotation in place. The old page and total are kept for setPageCount, which puts
	// the reader at the same share of the chapter once it is laid out again.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common = prefs_Common.edit();
		// A rotation is not a jump from a list, so both click flags are cleared before initialize.
		edit_Common.putBoolean("NoteClick", false).commit();
		edit_Common.putBoolean("bookmarkClick", false).commit();
		config = true;
		// initialize reopens at the last-read row, so it must hold the place shown now.
		storeLastValue();

		// Common.total_pagecount keeps the old total; the zeroed PageCount lets setPageCount
		// accept the new one.
		Common.total_pagecount = PageCount;
		pageIndexBeforeRotation = currentPageIndex;
		edit_Common.putInt("currentPage",0).commit();
		
		PageCount = 0;
		currentPageIndex = 1;
		
		// initialize runs last, after the counters are reset, so the reloaded chapter opens at the
		// stored page until setPageCount moves it.
		initialize();
		

	}

	final class JSInterface {
		/**
		 * Called by the column script after layout. Only the first count after PageCount was
		 * zeroed is kept, and it is saved under totalPage. After a rotation the page is rescaled
		 * in int arithmetic: page 6 of 20 becomes (6 * 30) / 20 = 9 when the new count is 30, and
		 * page 5 of 20 becomes 150 / 20 = 7.
		 */
		public void setPageCount(int count, int w1, int w2, int w3, int w4) {
			loaded = true;
			if (PageCount == 0) {
				PageCount = count;
				edit_Common= prefs_Common.edit();
				edit_Common.putInt("totalPage", PageCount).commit();
			}
			if(config){	
				config = false;
			int currentPage=0;
			
				if (prefs_Common.getBoolean("bookmarkClick", false)) {
					PageCount = prefs_Common.getInt("totalPage", 0);
				}else{
					
					// keep the reading position proportional to the new page count
					if (Common.total_pagecount > 0)
						currentPage = (int) Math.ceil(((pageIndexBeforeRotation * PageCount) / Common.total_pagecount));
					
					// Only a target past page 1 triggers the move; page 1 is already shown.
					if(currentPage>1){
						currentPageIndex = currentPage;
						pagedelay = true;
						pageBackIndicator = false;
						new PageBackTask().execute();
					}	
				}
			}
		}

		public void setxy(String s) {
			// The first and last characters of s are dropped and the rest is parsed as a pixel
			// offset, which may have a fraction. Dividing by the view width gives a zero-based
			// page, and adding 1 makes it one-based. For example, "{2160.5}" with a width of 720
			// gives page 4.
			String pagenumber = s.substring(1, s.length() - 1);
			currentPageIndex = (int) Float.parseFloat(pagenumber) / web.getWidth() + 1;
			pagedelay = true;
			pageBackIndicator = false;
			new PageBackTask().execute();

		}

		/**
		 * Stores the page width from window.innerWidth, the divisor for message 1 of handler.
		 * Setting pageBack releases a waiting PageBackTask; the script calls this after
		 * setPageCount, so the count is known by then.
		 */
		public void setColumnWidth(int width, int w1, int h1, int h2) {
			columnWidth = width;
			pageBack = true;
		}
		
		/**
		 * Stores the padding computed from marginValue; onPageFinished subtracts twice this from
		 * the body height.
		 */
		public void setColumnGap(int width) {
			columnGap = width;
		}
		

		/**
		 * Takes the first comma-separated token, drops its first two characters and sends the rest
		 * as message 1 to handler, where it must parse as an int. Example: "x:1440,0" sends
		 * "1440".
		 */
		public void getRectValue(String value) {
			StringTokenizer s = new StringTokenizer(value, ",");
			String s1 = s.nextToken();
			s1 = s1.substring(2, s1.length());
			Message msg = new Message();
			msg.obj = s1;
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	// Returns the opspath of the last videopathopsdetails row for fileid, or null when there is
	// none.
	public String selectopsPath(String bookname, int fileid)
	{
		
		SQLiteDatabase db=dbh.getReadableDatabase();
		String opsPath = null;
		int cnt=0;
		try
		{
			Cursor c=db.rawQuery("select opspath from videopathopsdetails where fileid='"+fileid+"'", null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					
					opsPath=c.getString(0);
					cnt++;
				
				}while(c.moveToNext());
				
				
			}
			c.close();
			db.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return opsPath;
	}
	
	// Stops any flagged audio, then creates and starts a player for path/fileName. playAudio is
	// set true afterwards so the page-turn handlers stop this player.
	public void audioPlayer(String path,String fileName) {
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common = prefs_Common.edit();
		if (prefs_Common.getBoolean("playAudio", false)) {
			edit_Common.putBoolean("playAudio", false).commit();
			if (mp != null) {
				mp.stop();
				mp.reset();
			}

		}
	
		try {
			 mp = MediaPlayer.create(getApplicationContext(),Uri.parse(path+"/"+fileName));  
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}

		// create returns null when the media cannot be opened
		if (mp != null) {
			mp.start();
		}
		edit_Common.putBoolean("playAudio", true).commit();

	}
	
	// Handles a tap on a rewritten media element. Video and audio taps act only when chapName
	// equals the current chapter's path, compared case-insensitively with backslashes turned into
	// slashes. Video and audio open a chooser of files; an image opens PinchZoomImageActivity.
	public void pinchZoom(String imageTag, String imagePath, String videoId,
			String chapName, String videoNum, String BookName) {

		imgPath = imagePath;
		imgTag = imageTag;
		
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common = prefs_Common.edit();

		if ("aelvideo".equalsIgnoreCase(videoId)
				&& imgTag.equalsIgnoreCase("IMG")) {
			if (chapName
					.equalsIgnoreCase((links[prefs_Common.getInt("index", 0)])
						.replace("\\", "/"))) {

				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}

				}

				// Names go into the chooser; the chosen position picks the full path from
				// DummyvideoPath for PlayVideo.
				final String[] videoDet = selectVideo(BookName, chapName, videoNum);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose:");
				builder.setItems(videoDet,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {

								Toast.makeText(getApplicationContext(),
										videoDet[item],
										Toast.LENGTH_SHORT).show();
								videoPath = DummyvideoPath[item];
								PlayVideo playVideo = new PlayVideo(PageDisplaySplit.this);
								playVideo.show();
								
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

		} else if ("aelaudio".equalsIgnoreCase(videoId)
				&& imgTag.equalsIgnoreCase("IMG")) {
			if (chapName
					.equalsIgnoreCase((links[prefs_Common.getInt("index", 0)])
						.replace("\\", "/"))) {

				final String[] audioDet = selectAudio(BookName, chapName, videoNum);
				// The playing number is reset, then set to videoNum once any current audio has
				// stopped.
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}

				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				edit_Common.putInt("cntPlayingVideoNum",
						Integer.valueOf(videoNum)).commit();
				builder.setTitle("Choose:");
				builder.setItems(audioDet,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {

								Toast.makeText(getApplicationContext(),
										audioDet[item],
										Toast.LENGTH_SHORT).show();
								
								 
							// An encrypted chapter has set opsdummypath to its folder; otherwise
							// the folder comes from videopathopsdetails for
							// ThumbnailView.Videofileid.
							if(opsdummypath.length()==0){
							String ops = selectopsPath(ContentCreator.bookname,ThumbnailView.Videofileid);
							audioPlayer(ops,DummyaudioPath[item]);
							}else{
								audioPlayer(opsdummypath,DummyaudioPath[item]);
							}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

		} else if ("aelimage".equalsIgnoreCase(videoId)
				&& imgTag.equalsIgnoreCase("IMG")) {
			// Without a chapter folder the stored ops path is joined to the src as is; with one, a
			// "/" is put between them.
			if(opsdummypath.length()==0){
			
				String ops = selectopsPath(ContentCreator.bookname,ThumbnailView.Videofileid);
				Intent in= new Intent(this,PinchZoomImageActivity.class);
				in.putExtra("imageSRC", ops+imgPath);
				startActivity(in);
			}else{
				Intent in= new Intent(this,PinchZoomImageActivity.class);
				in.putExtra("imageSRC", opsdummypath+"/"+imgPath);
				startActivity(in);
			}
		}

	}
	
	public String stringValue() {
		return getResources().getString(R.string.loading);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Common.currentActivity instanceof ThumbnailView) {
				Intent in = new Intent(PageDisplaySplit.this, ThumbnailView.class);
				startActivity(in);
				finish();
			} else if (Common.currentActivity instanceof GridViewPage) {
				Intent in = new Intent(PageDisplaySplit.this, GridViewPage.class);
				startActivity(in);
				finish();
			}

		}

		// Back returns to whichever screen Common.currentActivity names and is reported as
		// handled; other keys, such as the volume keys, go on as usual.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// Reads the last-read chapter and page for the book's bookid; rows with a null in either are
	// skipped and the last full row wins. The values are parsed from text, and redBookDateTime
	// comes from the same row.
	public void getInfoFromResentRedBooks(String bookname) {
		SQLiteDatabase db = dbh.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"select chapterindex,pageno,fld_dattime from lastredbookDetails where fileid="
								+ prefs_Common.getInt("bookid", 0), null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				if (c.getString(0) != null && c.getString(1) != null) {
					redBookChpInx = Integer.valueOf(c.getString(0));
					redBookPgNo = Integer.valueOf(c.getString(1));
					redBookDateTime = c.getString(2);
				}
			} while (c.moveToNext());
		}

		c.close();
		db.close();
	}

	// Waits in the background for tocReady, then sets the TOC adapter on the main thread.
	class BackTask extends AsyncTask<Void, Void, Void> {
		ListView lv;

		public BackTask(ListView listview) {
			lv = listview;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// wait until the chapter names are loaded
			while (!tocReady) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is built only after the wait loop ends, which happens once tocReady is true.
			if (chapterNames != null) {
				ItemsAdapter itemsAdapter = new ItemsAdapter(
						PageDisplaySplit.this, R.layout.titleofcontent_list_item,
						chapterNames);
				lv.setAdapter(itemsAdapter);
			}

			super.onPostExecute(result);
		}
	}

	// List adapter that shows each entry's toString in a titleofcontent_list_item row.
	private class ItemsAdapter extends BaseAdapter {

	    ArrayList items;

	    public ItemsAdapter(Context context, int textViewResourceId, ArrayList items) {
	        this.items = items;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // A recycled row is reused; only a missing one is inflated.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.titleofcontent_list_item, null);
	        }
	        
	        TextView post = (TextView) v.findViewById(R.id.post);
	        post.setText(items.get(position).toString());
	        return v;
	    }

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the string; the TOC click handler reads toclinks
			// directly, not getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/*
	 * Turns swipes and edge taps into page changes; at the first or last page
	 * of a chapter it moves to the previous or next chapter.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Page turns by fling run only after setPageCount has set loaded, and any playing audio
		 * stops first. With "arabic" on, a rightward swipe moves forward and a leftward one back;
		 * otherwise the reverse. At a chapter edge the index moves by one and the chapter reloads.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			prefs_Common = getSharedPreferences("commonVariables",
					Activity.MODE_PRIVATE);
			prefs = getSharedPreferences("Key", Activity.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// Clears the opened note's text, so the note popup opens empty after a swipe.
				edit_Common.putString("addnotedetails", "").commit();
				if (loaded) {
					if (progdialog.isShowing())
						progdialog.dismiss();
					// Rightward swipe: the finger ends more than 100 px right of where it began,
					// faster than 200 px per second.
					if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						edit_Common.putInt("cntPlayingVideoNum", 0).commit();
						if (prefs_Common.getBoolean("playAudio", false)) {
							edit_Common.putBoolean("playAudio", false)
									.commit();
							if (mp != null) {
								mp.stop();
								mp.reset();
							}
						}
						if (prefs_Common.getBoolean("arabic", false)) {
							if (currentPageIndex < PageCount) {
								goToPage(++currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								// Forward past the last page moves to the next chapter only if one
								// exists; the new chapter opens at page 1 and PageCountTask waits
								// for its count.
								if (prefs_Common.getInt("index", 0) < links.length - 1) {
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index++;
									// search is cleared so the highlight script is not added to
									// the next chapter.
									edit_Common
											.putBoolean("search", false)
											.commit();
									edit_Common.putInt("index", index)
											.commit();
									PageCount = 0;
									webview_reload();
									setChapterName();

									currentPageIndex = 1;
									new PageCountTask().execute();
								}
							}
						} else {
							System.out.println("1");
							if (currentPageIndex > 1) {
								System.out.println("2");
								goToPage(--currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								// Back from page 1 moves to the previous chapter;
								// pageBackIndicator true makes PageBackTask open it at its last
								// page.
								if (prefs_Common.getInt("index", 0) > 0) {
									System.out.println("3");
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									pageBackIndicator = true;
									pageBack = false;

									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index--;
									edit_Common
											.putBoolean("search", false)
											.commit();
									edit_Common.putInt("index", index)
											.commit();
									PageCount = 0;
									webview_reload();
									setChapterName();
									pagedelay = true;
									new PageBackTask().execute();

								}
							}
						}
					} else if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						edit_Common.putInt("cntPlayingVideoNum", 0).commit();
						if (prefs_Common.getBoolean("playAudio", false)) {
							edit_Common.putBoolean("playAudio", false)
									.commit();
							if (mp != null) {
								mp.stop();
								mp.reset();
							}
						}
						if (prefs_Common.getBoolean("arabic", false)) {
							if (currentPageIndex > 1) {
								goToPage(--currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								if (prefs_Common.getInt("index", 0) > 0) {
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									pageBackIndicator = true;
									pageBack = false;

									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index--;
									edit_Common.putInt("index", index)
											.commit();
									edit_Common
											.putBoolean("search", false)
											.commit();
									PageCount = 0;
									webview_reload();
									setChapterName();
									pagedelay = true;
									new PageBackTask().execute();
								}
							}
						} else {
							if (currentPageIndex < PageCount) {
								goToPage(++currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								if (prefs_Common.getInt("index", 0) < links.length - 1) {
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index++;
									edit_Common.putInt("index", index)
											.commit();
									edit_Common
											.putBoolean("search", false)
											.commit();
									// This forward path also records the new chapter at page 1 as
									// the place to return to, and resets columnGap before the next
									// layout.
									redBookChpInx = prefs_Common.getInt(
											"index", 0);
									redBookPgNo = 1;
									columnGap = 0;
									PageCount = 0;
									webview_reload();
									setChapterName();

									currentPageIndex = 1;
									new PageCountTask().execute();
								}
							}
						}
					}
				}

			} catch (Exception e) {
			}
			// The fling is not reported as consumed; exceptions during the page turn are
			// swallowed.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			super.onLongPress(e);
			if (longPress == false) {
				longPress = true;
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// Edge taps turn pages while the menu is closed: the right zone is the last 160 px of
			// width, the left zone x up to 130, and both leave out the top 80 and bottom 70 px.
			// With width 720 the right zone is x between 560 and 720. Direction follows
			// "settingrtlon", not "arabic".
			if (ev.getX() > width - 160 && ev.getX() < width && ev.getY() > 80
					&& ev.getY() < height - 70 && menuClick == false) {
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}
				}
				// With settingrtlon a right tap moves forward; otherwise it moves back.
				if (prefs_Common.getBoolean("settingrtlon", false)) {
					System.out.println("Inside rtl false");
					if (currentPageIndex < PageCount) {
						goToPage(++currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) < links.length - 1) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index++;
							edit_Common.putBoolean("search", false).commit();
							edit_Common.putInt("index", index).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();

							currentPageIndex = 1;
							new PageCountTask().execute();
						}
					}
				} else {
					System.out.println("Inside else sss");
					if (currentPageIndex > 1) {
						goToPage(--currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) > 0) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							pageBackIndicator = true;
							pageBack = false;
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index--;
							edit_Common.putInt("index", index).commit();
							edit_Common.putBoolean("search", false).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();
							pagedelay = true;
							new PageBackTask().execute();
						}
					}
				}
			} else if (ev.getX() <= 130 && ev.getY() > 80
					&& ev.getY() < height - 70 && menuClick == false) {
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}
				}
				// The left zone does the reverse of the right one.
				if (prefs_Common.getBoolean("settingrtlon", false)) {
					if (currentPageIndex > 1) {
						goToPage(--currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) > 0) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							pageBackIndicator = true;
							pageBack = false;
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index--;
							edit_Common.putInt("index", index).commit();
							edit_Common.putBoolean("search", false).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();
							pagedelay = true;
							new PageBackTask().execute();
						}
					}
				} else {
					if (currentPageIndex < PageCount) {
						goToPage(++currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) < links.length - 1) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index++;

							edit_Common.putInt("index", index).commit();
							// As in the forward fling, the new chapter at page 1 becomes the place
							// to return to.
							redBookChpInx = prefs_Common.getInt("index", 0);

							edit_Common.putBoolean("search", false).commit();
							redBookPgNo = 1;
							columnGap = 0;
							PageCount = 0;

							webview_reload();
							setChapterName();
							currentPageIndex = 1;
							new PageCountTask().execute();
						}
					}
				}
			}
			// Taps are reported as handled.
			return true;
		}
	}

	@SuppressLint("NewApi")
	private class MyWebViewClient extends WebViewClient {
		/**
		 * The scheme is the text before the first ":". file URLs load in the same view; every URL
		 * returns true, so the WebView does not load other schemes itself.
		 */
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

		/**
		 * Runs after each chapter load: applies size, font, line height and colours, measures the
		 * view, then injects the column script, which reports back through JSInterface.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			prefs_Common = getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			edit_Common.putInt("dispHt", windowheight).commit();
			edit_Common.putInt("dispwt", windowwidth).commit();
			// Clearing the click flags here limits them to the initialize call that followed the
			// list tap.
			edit_Common.putBoolean("NoteClick", false).commit();
			edit_Common.putBoolean("bookmarkClick", false).commit();
			web.getSettings().setDefaultFontSize(fontsizevalue);
			FChange.changeFont(web, prefs_Common.getString("fontname", "Arial"));
			// loaded stays false until setPageCount, so flings wait for the new layout.
			loaded = false;
			lineHt.changeLineHeight(web);
			nm.nightMode(web, prefs_Common.getString("textcolor", newtextColor),
					prefs_Common.getString("backgroundcolor", newbgColor));
			density = SystemUtil
					.getDensity(getApplicationContext());
			int i = web.getWidth();
			int j = web.getHeight();
			html_unit_width = (int) (i / density);
			html_unit_height = (int) (j / density);
			// At density 1.5, rounding the CSS sizes down to even numbers makes the density times the size a
			// whole pixel count. Example: 301 becomes 300, and 300*1.5 = 450.
			if (density == 1.5) {
				html_unit_width = html_unit_width - html_unit_width % 2;
				html_unit_height = html_unit_height - html_unit_height % 2;
			}
			unit_scroll_width = (int) (density * html_unit_width);
			unit_scroll_height = (int) (density * html_unit_height);
			mWebViewWidth = unit_scroll_width;
			mWebViewHeight = unit_scroll_height;
				// In two-column mode the column width is a quarter of the view width: 1280 px
				// gives 320.
				if (prefs_Common.getBoolean("doublecoulmn", false)) {
					mWebViewWidth = mWebViewWidth / 4;
				}	

			// Runs at once so columnGap holds the padding before the delayed script builds the
			// body height.
			String jscolumngap1 = "var d = document.getElementsByTagName('body')[0];"
					+ "var botval1 = parseInt((screen.width*"
					+ marginValue
					+ ")/100);" + "window.interface.setColumnGap(botval1);";
			web.loadUrl("javascript:(function(){" + jscolumngap1 + "})()");
			delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Makes the body a column layout: images capped at 80%, gap twice the padding,
					// column width mWebViewWidth, height reduced by 2 * columnGap. Pages =
					// ceil((scrollWidth - 3 * padding) / innerWidth); scrollWidth 3700, padding 57
					// and width 720 give ceil(4.9) = 5. setPageCount runs before setColumnWidth,
					// so PageCount is set when PageBackTask is released.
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
						// A pending search appends the highlight script from searchString for the
						// stored text.
						String searchtext = prefs_Common.getString("searchText",
								"");
						String highJS = searchString.searchCallingFun(searchtext);
						jsd = jsd + highJS;
					}
					// Search
					if (anchor != null) {
						// The anchor's left edge is wrapped in braces, the form setxy strips, and
						// anchor is cleared so later loads stay where they open.
						jsd += "function f(){var r = document.getElementById('"
								+ anchor + "').getBoundingClientRect();"
								+ "return '{'+r.left+'}';" + " } "
								+ "window.interface.setxy(f());";
						String anchor_text = "javascript:(function(){" + jsd
								+ "})()";
						web.loadUrl(anchor_text);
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
	// sets after the columns are laid out, or once the reader is left before that. The loop spins
	// without sleeping and holds the shared lock the whole time.
	private class PageCountTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			lock.lock();
			try {
				while (true) {
					if (PageCount > 0 || isFinishing()) {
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
			// Dismisses the loading dialog and shows the page once PageCount is known.
			if (progdialog != null) {
				progdialog.dismiss();
			}

			web.setVisibility(View.VISIBLE);
			// index counts finished page counts.
			index++;
			// Moves to a bookmark or note target, rescaled to the new count: bookmark page 4 of 10
			// with 15 pages now gives (15 / 10) * 4 = 6. When both are set the bookmark is used
			// and only its number cleared, so the note remains for the next run.
			if (prefs_Common.getInt("bookmarkpagenumber", 0) != 0
					&& prefs_Common.getInt("notespagenumber", 0) != 0) {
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
				// Reloads and positions through PageBackTask.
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
			// Refreshes the bookmark icon and progress for the page now shown.
			checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this,
					prefs_Common.getString("booktitle", ""),
					prefs_Common.getInt("index", 0));

			checkbookmark.changeButtonBackground(bookmark_but, PageCount,
					currentPageIndex);
			overall_progress_update();

			// With no count and page 0 the label is blank; otherwise the page is clamped to the
			// count before it is shown.
			if (currentPageIndex == 0 && PageCount == 0) {
				pageNoDis.setText("");
			} else {
				if (currentPageIndex > PageCount) {
					currentPageIndex = PageCount;
				}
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

	// Client for the font preview view.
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
			// Applies newfontname to the preview body once it has loaded.
			String jsd = "document.getElementsByTagName('body')[0].style.fontFamily ="
					+ "'" + newfontname + "'";
			String js = "javascript:(function() { " + jsd + " })()";
			samplewebview.loadUrl(js);
			super.onPageFinished(view, url);
		}
	}
	// Opens a tapped bookmark. Its chapter, page and total are stored and bookmarkClick is set, so
	// initialize keeps that chapter instead of the last-read one, and PageBackTask scales the page
	// to the new count.
	class listClick implements AdapterView.OnItemClickListener {

		BookmarkAdapter adapter;
		Dialog mDialog;

		public listClick(BookmarkAdapter adapter, Dialog dialog) {
			this.adapter = adapter;
			mDialog = dialog;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			BookmarkBean bean = (BookmarkBean) adapter.getItem(position);
			
			 edit_Common = prefs_Common.edit();
			edit_Common.putBoolean("loadautolastpage", false).commit();
			edit_Common.putBoolean("NoteClick", false).commit();
			edit_Common.putBoolean("bookmarkClick", true).commit();
			edit_Common.putInt("index", bean.getChapterindex()).commit();
			edit_Common.putInt("bookmarkpagenumber", bean.getPagenumber()).commit();
			edit_Common.putInt("bookmarktotalpage", bean.getTotalpage()).commit();

			// Each entry of CheckBookmarkedPage.map is read as page (key) over total (value) and
			// scaled to PageCount; the last entry wins, and an empty map gives page 1. Key 4 with
			// value 10 and 15 pages gives 6.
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

			// PageCount takes the bookmark's total; unless initialize zeroes it for page 1,
			// setPageCount then keeps this value across the reload.
			PageCount=bean.getTotalpage();
			initialize();

			mDialog.dismiss();
			
		}
	}

	// Opens a tapped note the same way, with NoteClick set and the note text stored in
	// addnotedetails so the note popup opens with it and Delete enabled.
	class listClick_note implements AdapterView.OnItemClickListener {

		NoteAdapter adapter;
		Dialog mDialog;

		public listClick_note(NoteAdapter adapter, Dialog dialog) {
			this.adapter = adapter;
			mDialog = dialog;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NotesBean bean = (NotesBean) adapter.getItem(position);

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
			PageCount=bean.getTotalpage();
			initialize();

			mDialog.dismiss();
		}
	}



	// Background wait that returns once pageBack becomes true, or once the reader is left. It
	// shares the same lock as PageCountTask, so only one of the two waits can run at a time.
	private class PageBackTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			lock.lock();
			try {
				while (true) {
					if (pageBack || isFinishing()) {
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
			// Same bookmark and note rescaling as PageCountTask's onPostExecute, without a reload.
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

			// A backward chapter step lands on the last page.
			if (pageBackIndicator) {
				currentPageIndex = PageCount;
				pageBackIndicator = true;
			}
			// Clamps the page to the chapter's count.
			if (currentPageIndex >= PageCount) {
				currentPageIndex = PageCount;
			}

			// Moves the body to the chosen page, then updates the label, progress and bookmark
			// icon.
			goToPage(currentPageIndex, false);

			if(prefs_Common.getBoolean("arabic", false)){
				
				pageNoDis.setText(getResources().getString(R.string.pageno) + " "+ PageCount + "/" + currentPageIndex);		
			}else{
		
			pageNoDis.setText(getResources().getString(R.string.pageno) + " "
					+ currentPageIndex + "/" + PageCount);
			}
			overall_progress_update();

			prefs_Common = getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);

			checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this,
					prefs_Common.getString("booktitle", ""),
					prefs_Common.getInt("index", 0));
			checkbookmark.changeButtonBackground(bookmark_but, PageCount,
					currentPageIndex);
			// progdialog is null once onDestroy has dismissed it, as in PageCountTask.
			if (!pagedelay) {
				if (progdialog != null) {
					progdialog.dismiss();
				}
				web.setVisibility(View.VISIBLE);
			} else {
				// When a jump is pending, the dialog and visibility are left for delayOneSecond to
				// handle, and the bookmark state is refreshed once more.
				delayOneSecond();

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
