package com.welvatro.qcg.view;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.FenleiPopTwoAdapter;
import com.welvatro.qcg.module.TypeInfor;

/**
 * 地图分类: the types in a first list, the one chosen marked, and its sub-types in a second
 * list, with a progress bar while they load.
 */
public class MapTypePopupMenu extends PopupListMenu<TypeInfor> {
	private ListView listView;
	private ListView listView2;
	private FenleiPopTwoAdapter adapter2;
	private View progressBar2;

	public MapTypePopupMenu(Context context, ArrayList<TypeInfor> items, int sel) {
		super(context, R.layout.pop_maptype);
		listView = (ListView) view.findViewById(R.id.listview);
		listView2 = (ListView) view.findViewById(R.id.listview2);
		progressBar2 = view.findViewById(R.id.progressbar);
		adapter2 = new FenleiPopTwoAdapter(context, null);
		listView2.setAdapter(adapter2);
		setitems(items, sel);
	}

	@Override
	protected String getName(TypeInfor item) {
		return item.getName();
	}

	public void setitems(ArrayList<TypeInfor> items, int sel) {
		setitems(items);
		setitems_sel(sel);
	}

	public void setitems_sel(int position) {
		listView.setItemChecked(position, true);
	}

	/** With nothaveone the second list shows no row. */
	public void setitems2(ArrayList<TypeInfor> items, boolean nothaveone) {
		adapter2.setfenleis(items);
		adapter2.setnothaveone(nothaveone);
		adapter2.notifyDataSetChanged();
	}

	public void setlistviewclick2(AdapterView.OnItemClickListener listener) {
		listView2.setOnItemClickListener(listener);
	}

	public void setProgressBar2vis(boolean visible) {
		progressBar2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
