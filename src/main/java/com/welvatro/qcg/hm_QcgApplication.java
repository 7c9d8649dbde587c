package com.welvatro.qcg;

import xtom.frame.util.XtomSharedPreferencesUtil;
import android.app.Application;

import java.util.ArrayList;

import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.User;

/**
 * The app: holds the INIT reply and the logged-in user (null when logged out).
 */
public class hm_QcgApplication extends Application {
	private static hm_QcgApplication application;
	private SysInitInfo sysInitInfo;
	private User user;
	private ArrayList<GoodsInfor> selected_goods;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static hm_QcgApplication getInstance() {
		return application;
	}

	public static hm_QcgApplication getInstance_2() {
		return getInstance();
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	/**
	 * The logged-in user. (A getUser() can't stand beside it: Context's own getUser(),
	 * returning a UserHandle, would clash with it.)
	 */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** The city browsed: the one chosen, else the app's own city. */
	public String getCityId() {
		String city_id = XtomSharedPreferencesUtil.get(this, "city_id");
		return city_id == null ? getString(R.string.default_city_id) : city_id;
	}

	public String getCityName() {
		String city_name = XtomSharedPreferencesUtil.get(this, "city_name");
		return city_name == null ? getString(R.string.default_city_name) : city_name;
	}

	/** The district browsed; the city's own name means the whole city. */
	public String getDistrictName() {
		String district_name = XtomSharedPreferencesUtil.get(this, "district_name");
		return district_name == null ? getCityName() : district_name;
	}

	public void saveDistrictName(String district_name) {
		XtomSharedPreferencesUtil.save(this, "district_name", district_name);
	}

	/** The dishes picked on a food menu, handed on to the food order. */
	public ArrayList<GoodsInfor> getSelected_goods() {
		return selected_goods;
	}

	public void setSelected_goods(ArrayList<GoodsInfor> selected_goods) {
		this.selected_goods = selected_goods;
	}
}
