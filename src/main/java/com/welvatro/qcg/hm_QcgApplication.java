package com.welvatro.qcg;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;
import android.app.Application;

import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.module.User;

/**
 * The app: holds the INIT reply and the logged-in user (null when logged out).
 */
public class hm_QcgApplication extends Application {
	private static hm_QcgApplication application;
	private SysInitInfo sysInitInfo;
	private User user;
	/** The types fetched so far, by their parent's id ("0" for the top level). */
	private HashMap<String, ArrayList<TypeInfor>> types = new HashMap<String, ArrayList<TypeInfor>>();
	private ArrayList<GoodsInfor> selected_goods;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static hm_QcgApplication getInstance() {
		return application;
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
	public User getLoginUser() {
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

	/** The city chosen, browsed as a whole. */
	public void saveCity(String city_id, String city_name) {
		XtomSharedPreferencesUtil.save(this, "city_id", city_id);
		XtomSharedPreferencesUtil.save(this, "city_name", city_name);
		saveDistrictName(city_name);
	}

	/** Keeps the top-level types. */
	public void addtypes(ArrayList<TypeInfor> toptypes) {
		addtypes("0", toptypes);
	}

	/** Keeps the types under a parent type. */
	public void addtypes(String parentid, ArrayList<TypeInfor> subtypes) {
		types.put(parentid, subtypes);
	}

	/** The types kept under a parent type, or null when none are kept. */
	public ArrayList<TypeInfor> getcircles(String parentid) {
		return types.get(parentid);
	}

	/** The dishes picked on a food menu, handed on to the food order. */
	public ArrayList<GoodsInfor> getSelected_goods() {
		return selected_goods;
	}

	public void setSelected_goods(ArrayList<GoodsInfor> selected_goods) {
		this.selected_goods = selected_goods;
	}
}
