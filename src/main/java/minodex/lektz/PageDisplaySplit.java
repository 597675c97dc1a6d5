package minodex.lektz;

import ael.AudioVideoImageProcess.GetEpubAudioPathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubImagePathDetailsLogin;
import ael.AudioVideoImageProcess.GetEpubVideoPathDetailsLogin;
import ael.bookmark.AddAutoLoadLastPage;
import ael.bookmark.AddBookmark;
import ael.bookmark.CheckBookmarkedPage;
import ael.external.Asyntask;
import ael.extractor.TitleFileFinder;
import ael.utility.Common;
import ael.utility.DBhelper;
import ael.utility.FontChange;
import ael.utility.NightMode;
import ael.utility.lineHeight;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity{
	public static int currentPageIndex=1;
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
			
			pinchZoom("img", webMessage.split("/////")[3], "aelaudio",
					webMessage.split("/////")[0], webMessage.split("/////")[2],
					webMessage.split("/////")[1]);
			
		}
		public void showToastImage(String webMessage) {
			
			pinchZoom("img", webMessage.split("/////")[3], "aelimage",
					webMessage.split("/////")[0], webMessage.split("/////")[2],
					webMessage.split("/////")[1]);
			
		}
		
	}
	String anchor;public static MediaPlayer mp;
	TextView loginBtn, syncBtn,overallChapter,chapter_name,bookname_dis;
	Button homeBtn,share,gotoBtn,settings,fontsettings,addnote,appearancesettings,toc;
	ImageView menuBtn;
	public  static String fontname=null;SharedPreferences.Editor edit_Common;
	public static String[] chapterids;
	DBhelper dbh;
	private ReentrantLock lock = new ReentrantLock();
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
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	EditText searchEditText;int height,width;public static String MediaOverLayids;
	TextView pageNoDis;int windowheight,windowwidth;
	int progressvalue,PageCount=0,index=0;
	static int redBookChpInx;
	float f;
	boolean flag,pageBack=false,loaded=false;String raedingDirection;
	ProgressDialog progdialog;int columnGap;String fontnamedialog;
	RelativeLayout relativesidebar;
	 public static String opsdummypath="";public static String[] DummyvideoPath;
	 String imgPath,inBuf2;
	 private GestureDetector gestureDetector;String posterImagValue="";boolean pageBackIndicator=true;
	  boolean brightPageLay1=false;int SysBackLightValue,columnWidth;
	  View.OnTouchListener gestureListener;Dialog dialog,dialogrd;public static String[] DummyaudioPath=null;
	  int fontsizevalue=23;int in,in1;Handler delay=new Handler();
	  int in2=0;float BackLightValue=0.3f;
	  static int redBookPgNo = 0;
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
	  HashMap<String, String> linkandchapter=new HashMap<String, String>();
	  boolean longPress=false,fontIncreFlag=false;
	  
	 
	  String posterImage="";
	  HashMap<String, String> epubData = null,epubData1 = null;
	  String PAGE_HTML="",PAGE_HTML1="",PAGE_HTML2="";String tempImg="";
	  WebView samplewebview;
	  HashMap<String, String> keyValue=new HashMap<String, String>();
	  ArrayList<String> toclinks=new ArrayList<String>();ArrayList<String> chapterNames=new ArrayList<String>();
	  String SocialNetworkauthorname="";
	  String redBookDateTime="";
	  boolean changesMadeinPopup=false;
	  boolean brightPageLay2=false;
	  StringBuffer sb = new StringBuffer();
	  int unit_scroll_width = 0;
	  int unit_scroll_height = 0;
	  int mWebViewWidth = 0;
	  int mWebViewHeight = 0;boolean fontsizeChanged=false,brightnessClick=false;
	  int html_unit_width = 0;
	  int html_unit_height = 0;String alignment ="";
	HashMap<String, Object> brightHash = new HashMap<String, Object>();
	HashMap<String, Object> OrientHash = new HashMap<String, Object>();
	
	float alpha = 0.5f;
	int popupValue=0;
	int marginValue=0;
	boolean config=false;
	int current_pageIndex=1;

	// Message 1 carries a scroll offset that is turned into the current page index;
	// any other message shows a short progress dialog.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int pageno = Integer.parseInt(msg.obj.toString()) / columnWidth;
				if (++pageno != 0) {
					currentPageIndex = pageno;
				}
				web.setVisibility(4);
				new Thread() {
					@Override
					public void run() {
						PageDisplaySplit.this.handler.sendEmptyMessage(0);
					}
				}.start();
				pagedelay = true;
				doJavaScript(false);
			} else {
				progdialog = ProgressDialog.show(PageDisplaySplit.this, null, stringValue() + "...");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progdialog.dismiss();
					}
				}, 3000L);
			}
		}
	};

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		onCreateFunc();
	}

	public void onCreateFunc() {
		dbh = new DBhelper(this, "epub", null, Common.dbversion);
		prefs_Common = getSharedPreferences("commonVariables", 0);
		prefs = getSharedPreferences("Key", 0);
		edit_Common = prefs_Common.edit();
		edit_prefs = prefs.edit();
		raedingDirection = selectReadDirection(prefs_Common.getString("commonepubfilename", ""));
		if (prefs_Common.getBoolean("NoteClick", false)) {
			edit_Common.putBoolean("NoteClick", false).commit();
		}
		File target = new File(prefs_Common.getString("commonepubpath", ""));
		TitleFileFinder tff = new TitleFileFinder(target.toString(), target + "/META-INF/container.xml");
		String opfPath = tff.getOPF().replace("\\", "/");
		GetBookDetails bookdetails = new GetBookDetails(opfPath);
		// The layout and app language follow the book's language
		if (!bookdetails.getLanguage().contains("ar") && !bookdetails.getLanguage().contains("AR")
				&& !bookdetails.getLanguage().contains("arabic") && !bookdetails.getLanguage().contains("ARABIC")) {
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
		SysBackLightValue = (int) (BackLightValue * 255.0f);
		web.setWebViewClient(new MyWebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new JSInterface(), "interface");
		web.setHorizontalScrollBarEnabled(false);
		web.setVerticalScrollBarEnabled(false);
		web.setInitialScale(100);
		web.getSettings().setLoadWithOverviewMode(false);
		web.getSettings().setUseWideViewPort(false);
		web.getSettings().setCacheMode(2);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		getWindow().setSoftInputMode(3);
		function();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		edit_Common.putInt("displayHt", windowheight).commit();
		edit_Common.putInt("displayWt", windowwidth).commit();
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		web.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
		// Swallow move events so the page cannot be dragged
		web.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return event.getAction() == 2;
			}
		});
		web.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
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
		relativesidebar.setVisibility(4);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!menuClick) {
					menuClick = true;
					menuBtn.setAlpha(0);
					relativesidebar.setVisibility(0);
				} else {
					menuClick = false;
					menuBtn.setAlpha(255);
					relativesidebar.setVisibility(4);
				}
			}
		});
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				if (searchEditText.getText().toString().length() == 0) {
					edit_Common.putString("searchText", "").commit();
					new Asyntask(PageDisplaySplit.this, null, web).execute();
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
				if (actionId == 3) {
					System.out.println("edittext=" + searchEditText.getText().toString());
					if (searchEditText.getText().toString().length() >= 4) {
						new Asyntask(PageDisplaySplit.this, searchEditText.getText().toString().toLowerCase(), web).execute();
					} else {
						Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.plsenterchar), 0).show();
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
				prefs_Common = getSharedPreferences("commonVariables", 0);
				if (bookmark_but.getTag().equals("1")) {
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
					if (linkandchapter.size() != 0) {
						adbm.insert(currentPageIndex, prefs_Common.getInt("index", 0),
								prefs_Common.getString("booktitle", ""),
								linkandchapter.get(links[prefs_Common.getInt("index", 0)]), PageCount, currentDateTimeString);
					} else {
						adbm.insert(currentPageIndex, prefs_Common.getInt("index", 0),
								prefs_Common.getString("booktitle", ""), "", PageCount, currentDateTimeString);
					}
					Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.bookmarked), 0).show();
				} else {
					adbm.delete(prefs_Common.getString("booktitle", ""), prefs_Common.getInt("index", 0),
							prefs_Common.getInt("bookmarkedpage", 0));
					prefs_Common = getSharedPreferences("commonVariables", 0);
					edit_Common = prefs_Common.edit();
					edit_Common.putInt("bookmarkedpage", 0).commit();
					Toast.makeText(PageDisplaySplit.this, getResources().getString(R.string.removebookmark), 0).show();
				}
				checkbookmark = new CheckBookmarkedPage(PageDisplaySplit.this, prefs_Common.getString("booktitle", ""),
						prefs_Common.getInt("index", 0));
				checkbookmark.changeButtonBackground(bookmark_but, PageCount, currentPageIndex);
			}
		});
		dialogrd = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialogrd.setCanceledOnTouchOutside(true);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(3);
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
				getWindow().setSoftInputMode(3);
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
				getWindow().setSoftInputMode(3);
				ShareFunctionality();
			}
		});
		appearancesettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(3);
				BrightnessFunctionality();
			}
		});
		toc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(3);
				TOCFunctionality();
			}
		});
	}

	CheckBookmarkedPage checkbookmark;

	public void storeLastValue() {
		addautoload = new AddAutoLoadLastPage(this);
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
		addautoload.updateTimeStampWithPgNo(prefs_Common.getInt("index", 0), currentPageIndex, currentDateTimeString,
				prefs_Common.getInt("bookid", 0));
	}

	public void keyBoardHide() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService("input_method");
		keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
}
