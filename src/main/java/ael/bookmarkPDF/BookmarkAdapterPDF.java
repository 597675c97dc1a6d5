/*
 * Feeds a list view with bookmark rows. Every item in itemList is cast to BookmarkBeanPDF, and its
 * title, "Page n" label and date-time text are shown. Row views are recycled, and a ViewHolder
 * stored in each view's tag avoids repeated findViewById lookups.
 */
package ael.bookmarkPDF;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BookmarkAdapterPDF extends BaseAdapter {
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;

	public BookmarkAdapterPDF(Activity context, ArrayList<Object> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify rows by position or getItem, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when no recycled one is offered; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

	
			convertView = inflater.inflate(R.layout.bookmarkitempdf, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.bookmarktitle);

			holder.dattime = (TextView) convertView.findViewById(R.id.bookmarktime);
			
			holder.pgNum= (TextView) convertView.findViewById(R.id.pageNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An item of any other type throws ClassCastException here.
		BookmarkBeanPDF bean = (BookmarkBeanPDF) itemList.get(position);
		holder.title.setText(bean.getTitlename());
		holder.pgNum.setText("Page "+bean.getPagenumber());
	    holder.dattime.setText(bean.getDattime());
	      return convertView;
	}
	public static class ViewHolder {
		TextView title;TextView pgNum;
		TextView dattime;
	}
}
