/*
 * Adapts a list of notes into rows of the bookmark item layout, reusing recycled row views through
 * a holder stored in each view's tag. Items are held as Object and cast to NotesBean when a row is
 * drawn, so every entry must be a NotesBean.
 */
package minodex.lektz;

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
 * Description : This is Custom adapter class which displays the list of notes made in a book
 */

public class NoteAdapter extends BaseAdapter
{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;

	public NoteAdapter(Activity context, ArrayList<Object> itemList)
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
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder noteholder;
		NotesBean bean;
		// A recycled view already carries its holder, so the child lookups are done only when a
		// row is first inflated.
		if (convertView != null)
		{
			noteholder = (ViewHolder) convertView.getTag();
		} else
		{
			noteholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bookmarkitem, null);
			noteholder.title = (TextView) convertView
					.findViewById(R.id.bookmarktitle);
			noteholder.chaptername = (TextView) convertView
					.findViewById(R.id.bookmarkchaptername);
			noteholder.dattime = (TextView) convertView
					.findViewById(R.id.bookmarktime);
			convertView.setTag(noteholder);
		}
		bean = (NotesBean) itemList.get(position);
		noteholder.title.setText(bean.getTitlename());
		noteholder.chaptername.setText(bean.getChaptername());
		// The time field is set to empty rather than filled, which also clears any text left from
		// a recycled row.
		noteholder.dattime.setText("");
		return convertView;
	}

	public static class ViewHolder
	{
		TextView title, chaptername, dattime;

	}

}
