package minodex.lektz;
import ael.and.facebook.TestConnect_FB;
import ael.bookmark.BookmarkAdapter;
import ael.external.Networkinfo;
import ael.extractor.TitleFileFinder;
import ael.security.CheckEncryption;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.util.ArrayList;

import net.londatiga.android.TestConnect;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity{
	
	Button share,toc;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	public static String[] links;
	ArrayList<String> toclinks=new ArrayList<String>();
	Dialog dialogrd;
	int height,width;
	boolean flag;
	String anchor;
	int progressvalue;
	String SocialNetworkauthorname="";
	
	class BackTask extends AsyncTask<Void, Void, Void>
	{
		ListView lv;
		public BackTask(ListView listview) {
			this.lv=listview;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Waits until the table of contents has been loaded
			while(!flag){}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// chapterNames may still be null if no table of contents was read. In that case the
			// list keeps whatever adapter it already had.
			if(chapterNames!=null)
			{
				ItemsAdapter itemsAdapter = new ItemsAdapter(PageDisplaySplit.this,R.layout.titleofcontent_list_item,chapterNames);
				lv.setAdapter(itemsAdapter);
			}
			super.onPostExecute(result);
		}
	}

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
			
			// dialogrd is shared with TOCFunctionality. Setting the content view here replaces any
			// layout the table of contents left in it.
			dialogrd.setContentView(R.layout.sharelayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
				Button FBBtn=(Button) dialogrd.findViewById(R.id.FBBtn);
				Button cancelBtn=(Button)dialogrd.findViewById(R.id.cancelBtn);
				Button TwitBtn=(Button)dialogrd.findViewById(R.id.twitBtn);
				
				// getBookInfo runs before the buttons can be pressed. Its results are passed to
				// both share handlers through progressvalue and SocialNetworkauthorname.
				getBookInfo();
				FBBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						Networkinfo net=new Networkinfo(getApplicationContext());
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
			
			// The dismiss listener is attached on every call, so it replaces the one the other
			// popup set. Every way of closing runs keyBoardHide and then buttonDismiss.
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
			// setup must run before any tab is added, because the TabHost was found with
			// findViewById and not created by a TabActivity.
			tabs.setup();
			TabHost.TabSpec spec1=tabs.newTabSpec(getResources().getString(R.string.notes));
			spec1.setIndicator(getResources().getString(R.string.notes));
			spec1.setContent(R.id.addnotelist);
			tabs.addTab(spec1);
			
			ListView bookmark_listView=(ListView)tabs.findViewById(R.id.bookmarklist);
			int bfileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
			selectContentValues(bfileid);
			ArrayList<Object> itemList=new ArrayList<Object>();
			itemList.clear();
			BookmarkAdapter adapter=null;
			// An adapter is set only when bookmarks are found. If there are none, the click
			// listener below receives a null adapter.
			if(getBookmarkDetails(itemList) && itemList.size()>0)
			{
				adapter=new BookmarkAdapter(PageDisplaySplit.this, itemList);
				bookmark_listView.setAdapter(adapter);
			}
			bookmark_listView.setOnItemClickListener(new listClick(adapter, dialogrd));
			
			TabHost.TabSpec spec21=tabs.newTabSpec(getResources().getString(R.string.bookmark));
			spec21.setIndicator(getResources().getString(R.string.bookmark));
			spec21.setContent(R.id.bookmarklist);
			tabs.addTab(spec21);
			
			listView=(ListView) tabs.findViewById(R.id.toc_list);
			int fileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
            selectTocValues(fileid);
            selectContentValues(fileid);
			// flag is set before BackTask starts, so the background wait returns at once. The
			// chapter names come from the selectTocValues call above.
			flag=true;
			new BackTask(listView).execute();
			// The encryption check reads the container and OPF files from disk, so it runs off the
			// UI thread. Its results are written to the "drm", "aelid" and "version" preferences,
			// which are cleared to false and empty strings when the book is not encrypted.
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
	
					flag=true;
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						public void onItemClick(AdapterView<?> arg0, View view, int position, long id) 
					    {
							String tempid = toclinks.get(position);
							String url;
							int found=tempid.indexOf('#');
							// A position above zero means the entry has a fragment, as in
							// "ch1.html#sec2". The part before '#' is matched against links and
							// the part after it is kept in anchor. A '#' at position zero is
							// treated as a plain link.
							if(found > 0)
							{
								url=tempid.substring(0, found);
							
								// Every matching entry is written in turn, so with duplicate links
								// the last match wins. If nothing matches, "index" keeps its old
								// value, yet "tocfunc" is still set.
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
			TabHost.TabSpec spec31=tabs.newTabSpec(getResources().getString(R.string.titleofcontent));
			spec31.setIndicator(getResources().getString(R.string.titleofcontent));
			spec31.setContent(R.id.toc_list);
			tabs.addTab(spec31);
			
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
			    	// Reduces each tab header to its height divided by 1.7. For example, a height
			    	// of 85 becomes 50, since the cast to int truncates the fraction.
			    	layoutParams.height=(int) (layoutParams.height/1.7);
			   
			}
			notes_listView.setOnItemClickListener(new listClick_note(nadapter, dialogrd));
			
			// Index 2 is the table of contents, the third tab added after notes and bookmarks.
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

}
