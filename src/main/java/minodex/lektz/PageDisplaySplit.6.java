package minodex.lektz;

import ael.PinchZoom.PinchZoomImageActivity;
import ael.external.ContentCreator;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity {

	WebView web;
	public static int currentPageIndex = 1;
	int PageCount = 0;
	boolean imageFlag;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	boolean pageBack = false;
	boolean loaded = false;
	boolean pageBackIndicator = true;
	boolean pagedelay = false;
	static int redBookChpInx;
	public static String[] links;
	public static String[] DummyaudioPath = null;
	public static String[] DummyvideoPath;
	public static MediaPlayer mp;
	static String videoPath = "";
	String imgPath;
	String imgTag = "";
	public static String opsdummypath = "";
	HashMap<String, String> linkandchapter = new HashMap<String, String>();
	boolean flag;
	TextView chapter_name;
	DBhelper dbh;
	int in2 = 0;
	String ImagePath, posterImagValue = "", posterImage = "";
	String PAGE_HTML = "", PAGE_HTML1 = "", PAGE_HTML2 = "";
	ArrayList<String> chapterNames = new ArrayList<String>();
	int width, height;
	String SocialNetworkauthorname = "";
	int in;
	boolean videoFlag;
	static int redBookPgNo = 0;
	String redBookDateTime = "";
	String alignment = "";
	int columnWidth,columnGap;
	boolean config = false;

	int current_pageIndex = 1;

	/*******************************************
	 * Select audio and video paths from their respective tables for the
	 * given book and chapter
	 ********************************/

	public String[] selectAudio(String bookname, String chapName, String Num) {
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

					// The list shows only the file name after the last '/', while DummyaudioPath
					// keeps the full path at the same index. The dialog item number therefore
					// selects the matching full path.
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

					// As in selectAudio, the display names and DummyvideoPath share indexes, so a
					// dialog position maps straight to a stored path.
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

	public String audiovideoEPUB2(String temp, String filePath, String filePath1, int fileid) {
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
		// Image numbers restart at 1 for every file, and imgcount in the database is looked up
		// with that same number.
		in2 = 0;
		imageFlag = false;

		while (m.find()) {
			in2++;
			imageFlag = true;
			// This must run before the replacement string is built, because it fills ImagePath and
			// alignment for image number in2.
			selectImgPath(fileid, in2, filePath.toString());
			m.appendReplacement(
					sb,
					"<a href='javascript:return initImage" + in2 + "();'>"
							
							+" <img bookname='bookname' id='aelimage"
							+ in2 + "' src='"
							+ ImagePath + "'align='"+alignment+"' chapname='"+filePath+"'  imagenum='"
							+ in2 + "' onclick='javascript:return initImage"
							+ in2 + "();'/></a>");
							
			// The script defining initImageN goes right after its anchor. N is the same in2, so
			// the onclick name and the function name agree.
			gethtmlImage(in2);

			sb.append(PAGE_HTML2);

		}
		// The rewritten text is returned only when the file has </html> and at least one tag was
		// replaced. Otherwise the unmodified content is returned.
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

					// When several rows match, the last row read wins for both path and alignment.
					// With no rows, both stay empty.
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

	public void gethtmlImage(int imageNum) {
		PAGE_HTML2 = "\n"
				+ "<script type='text/javascript'> \n function initImage"
				+ imageNum + "(){ \n" + " var imgPath=document.getElementById('aelimage"+ imageNum+ "');"
				+ " var chapName=imgPath.getAttribute('chapname');"
						+ " var bookName=imgPath.getAttribute('bookname');"
				+ " var ImageNum=imgPath.getAttribute('imagenum');"
				+ " var imgVal=imgPath.getAttribute('src');"
				+ " AndroidFunction.showToastImage(chapName+'/////'+bookName+'/////'+ImageNum+'/////'+imgVal); \n } \n"
				+ "</script> \n";
	}

	public String audiovideoEPUB1(String temp, String filePath, String filePath1) {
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
		// An empty posterImage falls back to the bundled video icon as the clickable poster.
		if (posterImage.length() != 0) {
			posterImagValue = posterImage;
		} else
			posterImagValue = "file:///android_asset/videoicon.png";
		videoFlag = false;

		while (m.find()) {
			// This method never resets in, so video numbers keep rising across calls and each init
			// function name stays distinct within the activity.
			in++;
			videoFlag = true;

			m.appendReplacement(
					sb,

					"<div style='text-align:center'>\n"
							+ "<a href='javascript:return init"
							+ in
							+ "();'>\n"
							+ "<img id='aelvideo"
							+ in
							+ "' src='"
							+ posterImagValue
							+ "' bookname='bookname' chapname='"
							+ filePath
							+ "' videonum='"
							+ in
							+ "' onclick='javascript:return init"
							+ in
							+ "();'/></a>\n"
							+ "<p style='color:green;'>Click the image to play the video</p></div>\n");
			gethtml(in);

			sb.append(PAGE_HTML);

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

	public void gethtmlAudio(int audioNum) {
		PAGE_HTML1 = "\n"
				+ "<script type='text/javascript'> \n function initAudio"
				+ audioNum + "(){ \n" + " var imgPath=document.getElementById('aelaudio"+ audioNum + "');"
				+ " var chapName=imgPath.getAttribute('chapname');"
				+ " var bookName=imgPath.getAttribute('bookname');"
				+ " var videoNum=imgPath.getAttribute('videonum');"
				+ " var imgVal=imgPath.getAttribute('src');"
				+ " AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); \n } \n"
				+ "</script> \n";
	}

	public void gethtml(int videoNum) {
		PAGE_HTML = "\n" 
				+ "<script type='text/javascript'>\n function init" 
				+ videoNum + "(){\n" 
				+ " var imgPath=document.getElementById('aelvideo" + videoNum + "');\n"
				+ " var chapName=imgPath.getAttribute('chapname');\n" 
				+ " var bookName=imgPath.getAttribute('bookname');\n"
				+ " var videoNum=imgPath.getAttribute('videonum');\n"
				+ " var imgVal=imgPath.getAttribute('src');\n"
				+ " AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);\n}\n</script>";
	}

	public void getBookInfo() { 
		SQLiteDatabase db = dbh.getReadableDatabase(); 
		// When more than one row matches, the author name comes from the last row.
		Cursor c = db .rawQuery("select authorname from openedfiles where fileid='"+ prefs_Common.getInt("bookid", 0)+"'", null); 
		if (c.getCount() > 0) {
			c.moveToFirst(); 
			do {
				SocialNetworkauthorname = c.getString(0).toString().trim(); 
				} while (c.moveToNext()); 
			} 
		c.close(); 
		db.close(); 
	} 
	
	public String urldecodertext(String text) {
		String s = "";
		try {
			// An empty string is returned if decoding throws.
			s = URLDecoder.decode(text.toString(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public void setChapterName() {
		if (linkandchapter.size() != 0) {
			String chaptername = linkandchapter.get(links[prefs_Common.getInt(
					"index", 0)]);

			if (chaptername != null) {
				if (chaptername.length() > 0) {
					if (onTablet()) {
						// On tablets, names over 45 characters are cut to 43 plus "..". A
						// 50-character name therefore shows as 45 characters, while phones cut
						// names over 10 characters to 8 plus "..".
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
					// Blank text of different lengths is used for an empty name, an unknown link
					// and no chapter map. In each case the label is cleared rather than left
					// showing an old name.
					chapter_name.setText("       ");
				}
			} else {
				chapter_name.setText("     ");
			}
		} else {
			chapter_name.setText("    ");
		}

	}

	public void checkLanguage() {

		if (prefs_Common.getBoolean("arabic", false)) {

			Common.changeLanguage(this, "ar");
		} else {

			Common.changeLanguage(this, "en");
		}

	}


	private void orientationLock() {
		if (prefs_Common.getBoolean("orientationon", false)) {

			// When orientation locking is on, double-column mode always forces landscape.
			// Otherwise it locks to whatever orientation is current.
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
			// With locking off, the user's own rotation setting applies.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		prefs_Common = getSharedPreferences("commonVariables", 0);
		edit_Common = prefs_Common.edit();
		edit_Common.putBoolean("NoteClick", false).commit();
		edit_Common.putBoolean("bookmarkClick", false).commit();
		config = true;

		// The old count and index must be saved before the reset below. The proportional remap in
		// setPageCount reads both after the new layout reports its count.
		Common.total_pagecount = PageCount;
		current_pageIndex = currentPageIndex;
		edit_Common.putInt("currentPage",0).commit();
		
		PageCount = 0;
		currentPageIndex = 1;
		
		// initialize runs last, after the counters are reset, so the reloaded content starts from
		// page 1 until setPageCount moves it.
		initialize();
		

	}

	final class JSInterface {
		public void setPageCount(int count, int w1, int w2, int w3, int w4) {
			loaded = true;
			// PageCount is taken from the page only while it is still zero. onConfigurationChanged
			// resets it to 0 so that the next layout after rotation records a fresh count.
			if (PageCount == 0) {
				PageCount = count;
				edit_Common= prefs_Common.edit();
				edit_Common.putInt("totalPage", PageCount).commit();
			}
			// config is set only by onConfigurationChanged and cleared on first use, so the
			// position is remapped once per rotation.
			if(config){	
				config = false;
			int currentPage=0;
			
				if (prefs_Common.getBoolean("bookmarkClick", false)) {
					PageCount = prefs_Common.getInt("totalPage", 0);
				}else{
					
					// keep the reading position proportional to the new page count
					if (Common.total_pagecount > 0)
						currentPage = (int) Math.ceil(((current_pageIndex * PageCount) / Common.total_pagecount));
					
					// Page 1 needs no jump, so the page-back task runs only for a target beyond
					// the first page.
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
			// offset. Dividing by the view width gives a zero-based page, and adding 1 makes it
			// one-based. For example, "[2160]" with a width of 720 gives page 4.
			String pagenumber = s.substring(1, s.length() - 1);
			currentPageIndex = Integer.parseInt(pagenumber) / web.getWidth() + 1;
			pagedelay = true;
			pageBackIndicator = false;
			new PageBackTask().execute();

		}

		public void setColumnWidth(int width, int w1, int h1, int h2) {
			columnWidth = width;
			pageBack = true;
		}
		
		public void setColumnGap(int width) {
			columnGap = width;
		}
		

		public void getRectValue(String value) {
			StringTokenizer s = new StringTokenizer(value, ",");
			String s1 = s.nextToken();
			// Only the first comma-separated token is used, minus its first two characters, and it
			// is posted to the handler as message 1.
			s1 = s1.substring(2, s1.length());
			Message msg = new Message();
			msg.obj = s1;
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	public String selectopsPath(String bookname, int fileid)
	{
		
		SQLiteDatabase db=dbh.getReadableDatabase();
		String audioPath = null;
		int cnt=0;
		try
		{
			Cursor c=db.rawQuery("select opspath from videopathopsdetails where fileid='"+fileid+"'", null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					
					// When several rows match, the last opspath read is returned. With none, the
					// result is null.
					audioPath=c.getString(0);
					cnt++;
				
				}while(c.moveToNext());
				
				
			}
			c.close();
			db.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return audioPath;
	}
	
	public void audioPlayer(String path,String fileName) {
		prefs_Common = getSharedPreferences("commonVariables", 0);
		edit_Common = prefs_Common.edit();
		// Any audio already marked as playing is stopped before a new player is created, so only
		// one plays at a time.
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
		// The flag is set even when create failed and mp is null. Later stops check mp for null
		// before using it.
		edit_Common.putBoolean("playAudio", true).commit();

	}
	
	public void pinchZoom(String imageTag, String imagePath, String videoId,
			String chapName, String videoNum, String BookName) {

		imgPath = imagePath;
		imgTag = imageTag;
		
		prefs_Common = getSharedPreferences("commonVariables", 0);
		edit_Common = prefs_Common.edit();

		// The element id prefix decides the action: video picker, audio picker or zoomed image.
		// Each applies only to IMG tags.
		if ("aelvideo".equalsIgnoreCase(videoId)
				&& imgTag.equalsIgnoreCase("IMG")) {
			// The picker opens only when the clicked element belongs to the chapter now shown;
			// backslashes are turned into '/' before comparing.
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
								// The full path is stored in the static videoPath before PlayVideo
								// is shown, so the player can read it.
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
				// The counter is cleared first, then set to the clicked number once any running
				// audio has been stopped.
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
								
								 
							// An empty opsdummypath means the content root is looked up from the
							// database for the current book.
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
			if(opsdummypath.length()==0){
			
				String ops = selectopsPath(ContentCreator.bookname,ThumbnailView.Videofileid);
				Intent in= new Intent(this,PinchZoomImageActivity.class);
				// The database root is joined to the image path with no separator, whereas the
				// opsdummypath branch adds '/'.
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
		String Str = getResources().getString(R.string.loading);
		return Str;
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

		// Every key is reported as handled, so only Back has an effect here. It returns to
		// whichever screen Common.currentActivity names.
		return true;
	}

	public void getInfoFromResentRedBooks(String bookname) {
		SQLiteDatabase db = dbh.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"select chapterindex,pageno,fld_dattime from lastredbookDetails where fileid="
								+ prefs_Common.getInt("bookid", 0), null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				// Rows with a null chapter index or page are skipped, so earlier values are kept.
				// Among usable rows, the last one read wins.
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

	class BackTask extends AsyncTask<Void, Void, Void> {
		ListView lv;

		public BackTask(ListView listview) {
			lv = listview;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// wait until the chapter names are loaded
			while (!flag) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is built only after the wait loop ends, which happens once flag is true.
			if (chapterNames != null) {
				ItemsAdapter itemsAdapter = new ItemsAdapter(
						PageDisplaySplit.this, R.layout.titleofcontent_list_item,
						chapterNames);
				lv.setAdapter(itemsAdapter);
			}

			super.onPostExecute(result);
		}
	}
	
}
