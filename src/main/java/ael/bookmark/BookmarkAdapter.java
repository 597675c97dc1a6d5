/*
 * Feeds a ListView from a list of BookmarkBean objects. Each row is one inflated bookmarkitem
 * layout showing title, chapter name and time. Recycled rows keep their three TextViews in a
 * ViewHolder stored as the view's tag. The list is used as passed in, so BookmarkView's clearing
 * and refilling of itemList shows through this adapter.
 */
package ael.bookmark;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter
{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	
	public BookmarkAdapter(Activity context, ArrayList<Object> itemList) 
	{
		this.context=context;
		this.itemList=itemList;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() 
	{
		return itemList.size();
	}	

	@Override
	public Object getItem(int pos) 
	{
		return itemList.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		// Every row reports id 0, so ids cannot tell rows apart; BookmarkView resolves clicks by
		// position instead.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// cached in the tag; later calls skip findViewById.
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.bookmarkitem,null);
			
			holder.title=(TextView)convertView.findViewById(R.id.bookmarktitle);
			 holder.chaptername=(TextView)convertView.findViewById(R.id.bookmarkchaptername);
			 holder.dattime=(TextView)convertView.findViewById(R.id.bookmarktime);
			 
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		
		// The cast expects every list element to be a BookmarkBean; any other type throws
		// ClassCastException here.
		BookmarkBean bean=(BookmarkBean)itemList.get(pos);
		holder.title.setText(bean.getTitlename());
		 holder.chaptername.setText(bean.getChaptername());
		 holder.dattime.setText(bean.getDattime());
		 
		return convertView;
	}
	
	public static class ViewHolder
	{
		 TextView title,chaptername,dattime;
	}
}
