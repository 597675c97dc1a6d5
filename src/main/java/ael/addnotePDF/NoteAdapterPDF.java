package ael.addnotePDF;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Description : This is Custom adapter class which displays the list of notes made in a PDF book:
 * the book title, the page of the note and the time it was saved.
 */

public class NoteAdapterPDF extends BaseAdapter
{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;

	public NoteAdapterPDF(Activity context, ArrayList<Object> itemList)
	{
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder noteholder;
		NotesBeanPDF bean;
		if (convertView != null)
		{
			noteholder = (ViewHolder) convertView.getTag();
		} else
		{
			noteholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bookmarkitempdf, null);
			noteholder.title = (TextView) convertView
					.findViewById(R.id.bookmarktitle);
			noteholder.pgNum = (TextView) convertView
					.findViewById(R.id.pageNum);
			noteholder.dattime = (TextView) convertView
					.findViewById(R.id.bookmarktime);
			convertView.setTag(noteholder);
		}
		// Every entry in the list must be a NotesBeanPDF, otherwise this cast throws.
		bean = (NotesBeanPDF) itemList.get(position);
		noteholder.title.setText(bean.getTitlename());
		noteholder.pgNum.setText("Page " + bean.getPagenumber());
		noteholder.dattime.setText(bean.getDattime());
		return convertView;
	}

	public static class ViewHolder
	{
		TextView title, pgNum, dattime;

	}

}
