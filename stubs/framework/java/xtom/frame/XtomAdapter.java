/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame;

import android.content.Context;
import android.widget.BaseAdapter;

/** A list adapter made for a context. */
public abstract class XtomAdapter extends BaseAdapter {

	public XtomAdapter(Context context) {
	}
}
