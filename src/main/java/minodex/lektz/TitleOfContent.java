/*
 * Shows the table of contents of the currently opened EPUB book as an indented list, and saves the
 * chosen chapter's position in shared preferences when an entry is picked. onCreate finds the
 * book's file id in a local SQLite database by the filename kept in preferences, then loads the
 * TOC titles and links and the book's content links from that database. A worker thread then
 * locates the package and navigation documents, checks encryption, and stores the drm flag, aelid
 * and version in the same preferences. It then sets tocReady and installs the click handler.
 * BackTask waits for tocReady before binding the titles to the list.
 */
package minodex.lektz;

import ael.extractor.TitleFileFinder;
import ael.security.CheckEncryption;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TitleOfContent extends Activity {
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.titleofcontentview);
        
         // The "commonVariables" preferences supply the opened book's name and path and receive
         // the drm, aelid, version, index and loadautolastpage values written below.
         prefs_Common = getSharedPreferences("commonVariables", Activity.MODE_PRIVATE);
         dbh = new DBhelper(this, "epub", null, Common.dbversion);
         
         lv = (ListView) findViewById(R.id.list);
         
         tocReady = false;
         // selectFileId yields 0 when no openedfiles row matches, so the two queries below then
         // run with fileid 0.
         int fileid = selectFileId(prefs_Common.getString("commonepubfilename", ""));
         
         selectTocValues(fileid);
         // Both queries run on the UI thread before the worker starts. If bookcontents has no
         // rows, the static links array keeps whatever it held before.
         selectContentValues(fileid);
         
         // The task is started before the worker thread, but it only binds the adapter once
         // tocReady becomes true.
         new BackTask().execute();
         
         pd = ProgressDialog.show(TitleOfContent.this, "", getResources().getString(R.string.loading));  
		 
         new Thread(new Runnable() {
            	 public void run() {
            		 try{   
   							prefs_Common = getSharedPreferences("commonVariables", Activity.MODE_PRIVATE);
   						   	File target = new File(prefs_Common.getString("commonepubpath", ""));   
   							target1 = target.toString();
   							
   							// The finder receives the book's root folder and its container.xml
   							// path. Backslashes in the returned paths are turned into forward
   							// slashes.
   							TitleFileFinder tff  = new TitleFileFinder(target.toString(), target+"/META-INF/container.xml");
   							opfPath = tff.getOPF().replace("\\", "/");
   							ncxPath = tff.getNCX().replace("\\", "/");
   						
   							CheckEncryption cek = new CheckEncryption(opfPath);
   							
   							// When the check fails, aelid and version are written as empty
   							// strings, so values from a previously opened book are replaced.
   							if(cek.getStatus()){
   								edit_Common = prefs_Common.edit();
   								edit_Common.putBoolean("drm", true).commit();
								edit_Common.putString("aelid", cek.getAelid()).commit();
								edit_Common.putString("version", cek.getVersion()).commit();
   							}else{
   								edit_Common = prefs_Common.edit();
   								edit_Common.putBoolean("drm", false).commit();
   								edit_Common.putString("aelid", "").commit();
								edit_Common.putString("version", "").commit();
   							}
   							
   							pd.dismiss();
   							// This is set only after the preferences are written, which releases
   							// BackTask's wait.
   							tocReady = true;
   							
   							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   								@Override
   								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   									
   									// The list is built from chapterNames in the same order as
   									// toclinks, so a row position indexes the matching link.
   									String tempid = toclinks.get(position);
   									
   									// No break, so if the link appears more than once the last
   									// matching index is stored; if none matches, "index" keeps its
   									// previous value. A "#anchor" is not part of the chapter's link.
   									for(int i=0;i<links.length;i++){
   										// For example, "ch2.xhtml#sec3" is split to "ch2.xhtml"
   										// and compared against each entry of links.
   										if(links[i].equals(tempid.split("#")[0])){
   											edit_Common = prefs_Common.edit();
   											edit_Common.putInt("index",i).commit();
   										}
   									}
   									edit_Common = prefs_Common.edit();
									edit_Common.putBoolean("loadautolastpage", false).commit();
   									// The activity closes without returning a result. The saved
   									// index and the cleared loadautolastpage flag are left in
   									// preferences for the next screen.
   									finish();
   								}
   							});
   							
   						}catch(Exception e){}
            		 }
        }).start();
	}
	
	/**
	 * Returns the fileid of the first openedfiles row whose filename matches. It returns 0 when no
	 * row matches or the query throws.
	 */
	public int selectFileId(String filename){
  		SQLiteDatabase db = dbh.getReadableDatabase();
  		int id = 0;
  		try{
  			Cursor c = db.rawQuery("select fileid from openedfiles where filename=?", new String[]{filename});
  			if(c.getCount()>0){
  				c.moveToFirst();
  				id =c.getInt(0);
  			}
  			c.close();
  			db.close();
  		}catch(Exception e){} 
  		return id;
  	}
     
	public void selectTocValues(int fileid){
		SQLiteDatabase db = dbh.getReadableDatabase();
		try{
			int count = 0;
			String spaces = "";
			
			chapterNames.clear();
			toclinks.clear();
			
			Cursor c = db.rawQuery("select * from titleofcontents where fileid="+fileid, null);
			if(c.getCount()>0){
				c.moveToFirst();
				
				do{
					
					// Column 3 holds the nesting level. Levels 0 to 4 give 0, 2, 4, 6 or 8 leading
					// spaces, so a level 2 title "Intro" becomes "    Intro". Any other level
					// reuses the previous row's indent.
					int level = c.getInt(3);
					
					if(level == 0){
						spaces = "";
					}else if(level == 1){
						spaces = "  ";
					}else if(level == 2){
						spaces = "    ";
					}else if(level == 3){
						spaces = "      ";
					}else if(level == 4){
						spaces = "        ";
					}
					chapterNames.add(spaces+c.getString(1));
					
					toclinks.add(c.getString(2));
					count++;
					
				}while(c.moveToNext());
			}else{
				
				chapterNames .clear();
				toclinks.clear();
				
			}
			c.close();
			db.close();
		  }catch(Exception e){}
	}
	
	/**
	 * Fills chapterids from column 1 and links from column 2 in row order, with both arrays sized
	 * to the row count.
	 */
	public void selectContentValues(int fileid){
		SQLiteDatabase db = dbh.getReadableDatabase();
		int count = 0;
		
		try{
			Cursor c = db.rawQuery("select * from bookcontents where fileid="+fileid, null);
			if(c.getCount()>0){
	  			chapterids = new String[c.getCount()];
	  			links = new String[c.getCount()];
	  			
	  			c.moveToFirst();
	  			do{
	  				chapterids[count] = c.getString(1);
	  				links[count] = c.getString(2);
	  				count++;
	  			}while(c.moveToNext());
	  		}
			c.close();
			db.close();
		}catch(Exception e){}
	}
	 
	private class ItemsAdapter extends BaseAdapter {

	    ArrayList items;

	    public ItemsAdapter(Context context, int textViewResourceId, ArrayList items) {
	        this.items = items;
	    }

	    /**
	     * A recycled row view is reused, and the layout is inflated only when none is given. The
	     * row text is the item's toString, which for chapterNames is the indented title.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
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
			// getItem and getItemId both return the position itself, not the stored title.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	class BackTask extends AsyncTask<Void, Void, Void> {

	    /**
	     * Loops until the worker thread sets tocReady, then lets onPostExecute run on the UI
	     * thread.
	     */
	    protected Void doInBackground(Void... parm) {
	    // wait until the loading thread has finished
	    while(tocReady==false){}
	        return null;
	    }

	    protected void onPostExecute(Void result) {
	        
	    		if(chapterNames!=null){
		        	ItemsAdapter itemsAdapter = 
		        		new ItemsAdapter(TitleOfContent.this,R.layout.titleofcontent_list_item, chapterNames);
		        	lv.setAdapter(itemsAdapter);
		        }
	    	
	    		super.onPostExecute(result);
	    }
	}
	 
	 DBhelper dbh;
	 /**
	  * Marked volatile so that the worker thread's write is seen by BackTask's loop.
	  */
	 volatile boolean tocReady = false;
	 
	 ProgressDialog pd;
	 SharedPreferences prefs_Common;
	 SharedPreferences.Editor edit_Common;
	 ListView lv;
	 /**
	  * Holds the raw TOC links, parallel to chapterNames, and may include "#anchor" fragments.
	  */
	 ArrayList<String> toclinks = new ArrayList<String>();
	 ArrayList<String> chapterNames = new ArrayList<String>();
	 String target1, opfPath, ncxPath;
	 String[] tocdetails;
	 public static String[ ] chapterids;
	 /**
	  * Static, so these arrays outlive this activity instance and keep their contents between
	  * openings.
	  */
	 public static String[ ] links;
}
