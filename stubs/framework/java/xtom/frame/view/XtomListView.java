/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The framework's list view. */
public class XtomListView extends ListView {

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
