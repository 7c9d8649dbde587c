/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.view;

import xtom.frame.view.XtomRefreshLoadmoreLayout;
import android.content.Context;
import android.util.AttributeSet;

/** The app-styled pull-to-refresh and load-more container. */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
