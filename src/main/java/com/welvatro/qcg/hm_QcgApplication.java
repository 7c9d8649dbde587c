package com.welvatro.qcg;

import android.app.Application;

import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.User;

/**
 * The app: holds the INIT reply and the logged-in user (null when logged out).
 */
public class hm_QcgApplication extends Application {
	private static hm_QcgApplication application;
	private SysInitInfo sysInitInfo;
	private User user;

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
}
