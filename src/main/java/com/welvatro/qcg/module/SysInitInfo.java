/*
 * Parses the startup configuration from one JSON object. All values are kept as text except the
 * page size, which is the only field read as an int. Values are set once in the constructor and
 * afterwards only read through the getters.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息 (INIT): where the webservice and the plug-ins are, the page size,
 * the chat server, the delivery hotline and the newest Android version.
 */
public class SysInitInfo extends XtomObject {

	private String sys_web_service;
	private String sys_plugins;
	/**
	 * A primitive int, so a null input object leaves it at 0 rather than null.
	 */
	private int sys_pagesize;
	private String sys_chat_ip;
	/**
	 * The port is held as a string, so converting it to a number is up to whoever uses it.
	 */
	private String sys_chat_port;
	private String sys_delivery_phone;
	private String msg_switch;
	private String android_last_version;
	private String android_update_url;

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				// Read with org.json's getInt rather than get. A missing key, or a value that
				// cannot be turned into an int, throws JSONException, which the catch turns into
				// DataParseException and the whole object fails. A numeric string such as "20" is
				// accepted and yields 20.
				sys_pagesize = jsonObject.getInt("sys_pagesize");
				sys_chat_ip = get(jsonObject, "sys_chat_ip");
				sys_chat_port = get(jsonObject, "sys_chat_port");
				sys_delivery_phone = get(jsonObject, "sys_delivery_phone");
				msg_switch = get(jsonObject, "msg_switch");
				android_last_version = get(jsonObject, "android_last_version");
				android_update_url = get(jsonObject, "android_update_url");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Prints all nine fields, including the int page size. A new field must be added here to
		// appear in the log line.
		return "SysInitInfo [sys_web_service=" + sys_web_service + ", sys_plugins=" + sys_plugins
				+ ", sys_pagesize=" + sys_pagesize + ", sys_chat_ip=" + sys_chat_ip + ", sys_chat_port="
				+ sys_chat_port + ", sys_delivery_phone=" + sys_delivery_phone + ", msg_switch=" + msg_switch
				+ ", android_last_version=" + android_last_version + ", android_update_url=" + android_update_url + "]";
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	public String getSys_delivery_phone() {
		return sys_delivery_phone;
	}

	public String getMsg_switch() {
		return msg_switch;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}
}
