/*
 * Feeds a list of ThumbnailBean entries into rows built from the thumbnailitems layout, keeping
 * each row's child views in a ViewHolder stored as the row's tag so recycled rows skip the
 * lookups. Each row shows a cover and title for epub entries, or a placeholder and file name for
 * others, with text shortened by screen size. Last, the status label is set to downloading when
 * the entry's aelid appears in the shared Common.DownloadIndicating list, or to the download label
 * otherwise.
 */
package minodex.lektz;

import ael.utility.Common;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<ThumbnailBean> itemList;
	SharedPreferences prefs_Common;
	boolean arabic;

	public ThumbnailAdapter(Activity context, ArrayList<ThumbnailBean> list) {
		super();
		this.context = context;
		this.itemList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled( position );
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// The arabic preference is read only when a new row is inflated.
			prefs_Common = context.getSharedPreferences("commonVariables",
					Activity.MODE_PRIVATE);
			arabic = prefs_Common.getBoolean("arabic", false);

			convertView = inflater.inflate(R.layout.thumbnailitems, null);
			holder.imgViewLogo = (ImageView) convertView.findViewById(R.id.imgViewLogo);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
			holder.txtViewAuthor = (TextView) convertView.findViewById(R.id.txtViewAuthor);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.status);
			holder.txtStatus.setGravity(Gravity.CENTER);
			holder.RLay = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThumbnailBean bean = itemList.get(position);
		if ("epub".equals(bean.getFiletype())) {	
			// An epub flagged goingtoDown gets a white background, a hidden status label and its
			// decoded cover; an unflagged one gets a light gray background, a visible label and,
			// when its image path is empty, the no_book placeholder.
			if (bean.getgoingtoDown()) {
				holder.RLay.setBackgroundColor(Color.WHITE);
				holder.txtStatus.setVisibility(View.INVISIBLE);
				Bitmap map = BitmapFactory.decodeFile(bean.getImagePath());
				holder.imgViewLogo.setImageBitmap(map);

			} else {
				holder.RLay.setBackgroundColor(Color.LTGRAY);
				holder.txtStatus.setVisibility(View.VISIBLE);
				holder.txtStatus.setBackgroundResource(R.drawable.downloadingprog);
				if (bean.getImagePath().length()==0) {					
					holder.imgViewLogo.setImageResource(R.drawable.no_book); 
				}else{
					Bitmap myBitmap = BitmapFactory.decodeFile(bean.getImagePath());
					holder.imgViewLogo.setImageBitmap(myBitmap);
				}
			}

			// Phones cut titles over 20 characters to the first 18 plus "...", so a 25-character
			// title shows as 21 characters; large and extra-large screens cut titles over 50 to 48
			// plus "...".
			if (!onTablet()) {
				if ((bean.getTitle()).length() > 20) {
					holder.txtViewTitle.setText((bean.getTitle()).substring(0, 18)+ "...");
				} else {
					holder.txtViewTitle.setText(bean.getTitle());
				}
			} else {
				if ((bean.getTitle()).length() > 50) {
					holder.txtViewTitle.setText((bean.getTitle()).substring(0,48) + "...");
				} else {
					holder.txtViewTitle.setText(bean.getTitle());
				}
			}
			// A null author is shown as "Unknown".
			if (bean.getAuthor() != null) {
				holder.txtViewAuthor.setText(bean.getAuthor());
			} else
				holder.txtViewAuthor.setText("Unknown");

		} else {
			// Other file types always get the white background, hidden label and placeholder, and
			// show the file name in place of a title, cut at the same lengths.
			holder.RLay.setBackgroundColor(Color.WHITE);
			holder.txtStatus.setVisibility(View.INVISIBLE);
			holder.imgViewLogo.setImageResource(R.drawable.no_book);
			if (!onTablet()) {
				if ((bean.getFilename()).length() > 20) {
					holder.txtViewTitle.setText((bean.getFilename()).substring(0,18)+ "...");
				} else {
					holder.txtViewTitle.setText(bean.getFilename());
				}
			} else {
				if ((bean.getFilename()).length() > 50) {
					holder.txtViewTitle.setText((bean.getFilename()).substring(0, 48) + "...");
				} else {
					holder.txtViewTitle.setText(bean.getFilename());
				}
			}
			if (bean.getAuthor() != null) {
				holder.txtViewAuthor.setText(bean.getAuthor());
			} else
				holder.txtViewAuthor.setText("Unknown");
		}
		// Mark the item as downloading when its id is in the shared download list
		boolean download = true;
		// Null entries are skipped and any exception from the comparison, such as a null aelid, is
		// swallowed so the scan goes on; the first match sets the downloading drawable and text,
		// then stops the scan.
		for(int i =0; i<Common.DownloadIndicating.size(); i++)
		{
			if(Common.DownloadIndicating.get(i) != null )
			{	

				System.out.println("Inside if1");
				System.out.println("bean id="+bean.aelid);
				System.out.println("indication="+Common.DownloadIndicating.get(i));

				try
				{
				if (bean.aelid.equals(Common.DownloadIndicating.get(i)))
				{
					System.out.println("Inside if2");
					if(download){
						holder.txtStatus.setVisibility(View.VISIBLE);
						holder.txtStatus.setBackgroundResource(R.drawable.downloadingprog_start);	
						holder.txtStatus.setText(context.getResources().getString(R.string.downloading));						
					}
					download = false;
					break;
				}
				}catch(Exception e)
				{
					
				}
			}

		}
		// With no match the label gets the download drawable and text; its visibility is left as
		// set above, so hidden labels stay hidden.
		if (download== true) {
			holder.txtStatus.setBackgroundResource(R.drawable.downloadingprog);
			holder.txtStatus.setText(context.getResources().getString(R.string.download));
		}

		return convertView;
	}

	/**
	 * Counts the large and extra-large screen size classes as tablets.
	 */
	public boolean onTablet() {
		int intScreenSize;
		intScreenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if ((intScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
				|| (intScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			return true;
		} else {
			return false;
		}

	}

	private class ViewHolder {
		ImageView imgViewLogo;
		TextView txtViewTitle, txtViewAuthor, txtStatus;
		RelativeLayout RLay;
	}
}
