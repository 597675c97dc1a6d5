package minodex.lektz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The book case of GridViewPage (R.id.bookCaseView in gridviewpage.xml): a GridView of the book
 * covers, declared in the layout by this class name.
 */
public class KKGridView extends GridView {

	public KKGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
