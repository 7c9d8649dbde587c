/*
 * Shows category tiles in a grid, each with an image and a name, and opens a category screen on
 * tap. getView binds a TypeInfor to a cell, which may be recycled, stores it as the cell's plain
 * tag and registers the adapter itself as the cell's click listener. onClick reads that tag back
 * and chooses the target activity from the category's type code. Images load through the host's
 * imageWorker, so the context must be a BaseFragmentActivity.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseFragmentActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.PickUpSelectedActivity;
import com.welvatro.qcg.activity.TypeFoodActivity;
import com.welvatro.qcg.activity.TypeFourActivity;
import com.welvatro.qcg.activity.TypePersonActivity;
import com.welvatro.qcg.activity.TypeThreeActivity;
import com.welvatro.qcg.module.TypeInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class TypeGridViewAdapter extends HemaAdapter implements OnClickListener {
	private Context mActivity;
	private ArrayList<TypeInfor> types;

	public TypeGridViewAdapter(Context mActivity, ArrayList<TypeInfor> types) {
		super(mActivity);
		this.mActivity = mActivity;
		this.types = types;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells, and this adapter shows no placeholder.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_type,
					null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The holder sits under the TAG_VIEWHOLDER key, so the TypeInfor set later with the
			// plain setTag does not overwrite it.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		TypeInfor type = types.get(position);
		holder.name.setText(type.getName());
		try {
			URL url = new URL(type.getImgurl());
			((BaseFragmentActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			// A URL string that cannot be parsed shows the default_type drawable instead.
			holder.avatar.setImageResource(R.drawable.default_type);
		}
		convertView.setTag(type);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		TypeInfor type = (TypeInfor) v.getTag();
		String code = type.getType();
		// Codes "7", "1", "3" and "6" each open their own activity, and any other code, including
		// null, opens TypeFourActivity. For example, code "2" goes to TypeFourActivity. Every
		// branch sends the same three extras: name, id and code.
		if("7".equals(code)){
			Intent it = new Intent(mActivity,TypePersonActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", code);
			mActivity.startActivity(it);
		}else if("1".equals(code)){
			Intent it = new Intent(mActivity,TypeFoodActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", code);
			mActivity.startActivity(it);
		}else if("3".equals(code)){
			Intent it = new Intent(mActivity,TypeThreeActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", code);
			mActivity.startActivity(it);
		}else if("6".equals(code)){
			Intent it = new Intent(mActivity,PickUpSelectedActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", code);
			mActivity.startActivity(it);
		}else{
			Intent it = new Intent(mActivity,TypeFourActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", code);
			mActivity.startActivity(it);
		}
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
