/*
 * Holds one shop's detail record as plain strings. It is filled either from a JSON object or from
 * the explicit-argument constructor, and read back through getters. Every value is kept as text,
 * including coordinates, prices, counts and rates, so any conversion to numbers happens in calling
 * code. After construction, loveflag is the only field that can be changed, through setLoveflag.
 * The class is Serializable, so instances can be serialized whole.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ShopDetailInfor extends XtomObject implements Serializable   {

	/**
	 * Fixed at 1, so serialized instances are matched only by this value and not by field layout.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String address;
	private String businesshour;
	private String lng;

	private String lat;
	private String imgurlbig;
	private String imgurl;
	private String replycount;
	private String goodcount;
	private String loveflag;
	private String type_imgurl;
	private String price;
	private String sendfee;
	private String sendfee_free;
	private String goodrate;
	private String goodlevel;
	private String buy_tips;
	private String content;
	private String type_id;
	private String qq;
	private String type_imgurlsmall;

	/**
	 * Copies each listed key from jobj through the inherited get helper, then logs the result with
	 * toString. A null jobj leaves every field null and does not throw. Any JSONException raised
	 * while reading is rethrown as DataParseException, so callers handle only that one checked
	 * type and never receive a half-filled object.
	 */
	public ShopDetailInfor(JSONObject jobj) throws DataParseException {
		if (jobj != null) {
			try {
				id = get(jobj,"id");
				name =get(jobj,"name");
				phone =get(jobj,"phone");
				address =get(jobj,"address");
				qq =get(jobj,"qq");
				businesshour =get(jobj,"businesshour");
				lng =get(jobj,"lng");
				lat =get(jobj,"lat");
				imgurlbig =get(jobj,"imgurlbig");
				imgurl =get(jobj,"imgurl");
				replycount =get(jobj,"replycount");
				goodcount =get(jobj,"goodcount");
				loveflag =get(jobj,"loveflag");
				type_imgurl =get(jobj,"type_imgurl");
				price =get(jobj,"price");
				sendfee =get(jobj,"sendfee");
				sendfee_free=get(jobj,"sendfee_free");
				goodrate =get(jobj,"goodrate");
				goodlevel =get(jobj,"goodlevel");
				buy_tips =get(jobj,"buy_tips");
				content =get(jobj,"content");
				type_id =get(jobj,"type_id");
				qq =get(jobj,"qq");
				type_imgurlsmall =get(jobj,"type_imgurlsmall");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Builds an instance from values already at hand by assigning each argument to the field of
	 * the same name, with no checking or conversion. type_imgurlsmall has no parameter here, so
	 * getType_imgurlsmall returns null for objects built this way.
	 */
	public ShopDetailInfor(String id, String name, String phone,
			String address, String businesshour, String lng, String lat,
			String imgurlbig, String imgurl, String replycount,
			String goodcount, String loveflag, String type_imgurl,
			String price, String sendfee, String sendfee_free, String goodrate,
			String goodlevel, String buy_tips, String content, String type_id,
			String qq) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.businesshour = businesshour;
		this.lng = lng;
		this.lat = lat;
		this.imgurlbig = imgurlbig;
		this.imgurl = imgurl;
		this.replycount = replycount;
		this.goodcount = goodcount;
		this.loveflag = loveflag;
		this.type_imgurl = type_imgurl;
		this.price = price;
		this.sendfee = sendfee;
		this.sendfee_free = sendfee_free;
		this.goodrate = goodrate;
		this.goodlevel = goodlevel;
		this.buy_tips = buy_tips;
		this.content = content;
		this.type_id = type_id;
		this.qq = qq;
	}

	/**
	 * Lists every field in a fixed order. The JSON constructor passes this string to log_i, so
	 * each parsed record is written to the log in this form.
	 */
	@Override
	public String toString() {
		return "ShopDetailInfor [id=" + id + ", name=" + name + ", phone="
				+ phone + ", address=" + address + ", qq=" + qq
				+ ", businesshour=" + businesshour + ", lng=" + lng + ", lat="
				+ lat + ", imgurlbig=" + imgurlbig + ", imgurl=" + imgurl
				+ ", replycount=" + replycount + ", goodcount=" + goodcount
				+ ", loveflag=" + loveflag + ", type_imgurl=" + type_imgurl
				+ ", price=" + price + ", sendfee=" + sendfee
				+ ", sendfee_free=" + sendfee_free + ", goodrate=" + goodrate
				+ ", goodlevel=" + goodlevel + ", buy_tips=" + buy_tips
				+ ", content=" + content + ", type_id=" + type_id
				+ ", type_imgurlsmall=" + type_imgurlsmall 
				+ "]";
	}

	public String getType_id() {
		return type_id;
	}

	/**
	 * The only way to change a field after construction. The value is stored as given, and its
	 * form is not checked.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	public String getQq() {
		return qq;
	}

	public String getSendfee_free() {
		return sendfee_free;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getType_imgurlsmall() {
		return type_imgurlsmall;
	}

	public String getId() {
		return id;
	}

	public String getGoodrate() {
		return goodrate;
	}

	public String getGoodlevel() {
		return goodlevel;
	}

	public String getBuy_tips() {
		return buy_tips;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getBusinesshour() {
		return businesshour;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getType_imgurl() {
		return type_imgurl;
	}

	public String getPrice() {
		return price;
	}
}
