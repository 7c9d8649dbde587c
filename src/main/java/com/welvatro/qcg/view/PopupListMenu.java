/*
 * Inflates a layout, binds its listview to an adapter over a list of items, and wraps the layout
 * in a focusable popup window. Subclasses supply only getName, which gives the text of each row.
 * setitems replaces the list and refreshes the rows. The window opens below an anchor with
 * showAsDropDown and closes with dimiss.
 */
package com.welvatro.qcg.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.qcg.R;

/**
 * A drop-down list of named items in a popup. The list's item at a position is the item
 * itself, so that a click listener can read it with parent.getItemAtPosition(position).
 */
public abstract class PopupListMenu<T> {
	protected View view;
	private PopupWindow window;
	private AbsListView listView;
	/**
	 * The list starts empty, so the adapter reports zero rows until setitems is called.
	 */
	private ArrayList<T> items = new ArrayList<T>();
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so the id passed to click listeners equals the
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when none is recycled; a reused row keeps its view
				// and only its text is replaced.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_pop, null);
			}
			((TextView) convertView).setText(getName(items.get(position)));
			return convertView;
		}
	};

	/** The layout holds the list under the id listview. */
	public PopupListMenu(Context context, int layout) {
		view = LayoutInflater.from(context).inflate(layout, null);
		listView = (AbsListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// The fourth argument makes the window focusable, so it takes input while it is open.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background, so only the layout's own drawing shows around the list.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.PopupAnimation);
	}

	protected abstract String getName(T item);

	public void setitems(ArrayList<T> items) {
		// The caller's list itself is kept, not a copy; passing null makes getCount throw at the
		// next layout.
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	public void setlistviewclick(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setondismisslisener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void showAsDropDown(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dimiss() {
		window.dismiss();
	}
}
