/*
 * Holds one goods listing as strings: merchant details and location, name and content texts, old
 * and current price, counters, image names, purchase tips, delivery fees and contact data. It also
 * keeps a local int count that neither constructor sets. One constructor reads all 36 string
 * fields from a JSON object by key; the other takes 34 values positionally and leaves goodlevel
 * and type_id null. After construction only loveflag and count change, through their setters. It
 * implements Serializable, so its own fields, count included, go along when an instance is
 * serialized.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsInfor extends XtomObject implements Serializable{
	/**
	 * Kept at 1L so serialized instances stay readable after compatible edits to the fields;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id; // "id": "1",
	private String merchant_id; // "merchant_id": "2",
	private String merchant_name; // "merchant_name": "阿里商家",
    private String merchant_imgurl; // 商家图片地址
	private String phone; // "phone": "00000000000",
	private String address; // 商家地址
	private String businesshour; // "businesshour": "09:00-21:00",
	private String lng; // 经度
	private String lat;//纬度
	private String name; // "name": "1、无限流量；2、快速安装\\r\\n\",
	private String content; // "content": "1、无限流量；2、快速安装\\r\\n",
	private String detail; //商品详情
	/**
	 * Both prices stay as the decimal text received, so any comparison or arithmetic has to parse
	 * them first. A plain string compare would put "10.00" before "9.00".
	 */
	private String oldprice; // "oldprice": "1.00",
	private String price; // "price": "0.10",
	private String last_count; //剩余次数
	private String visitcount; // "visitcount": "4",
	private String replycount; // "replycount": "0",
	private String goodcount; // "goodcount": "0",
	private String paycount; // "paycount": "0",
	private String imgurlbig; // "imgurlbig": "0.200书包.png",
	private String imgurl; // "imgurl": "small_0.200书包.png",
	private String regdate; // 发布时间
	private String loveflag; // "loveflag": "0",
	private String buy_tips; // 扫码须知"buy_tips": "1、请在入园时展示此二维码给工作人员进行扫码确认，确认后直接入园。\\r\\n2、有效期内过期无效，或过期后不予以退款。",
	private String content_url; // 详情页地址
	private String blog_type; //0优惠券1配送类型
	private String sendfee;// 配送费"sendfee": "0.00",
	private String sendfee_free;//免费金额"sendfee_free": "0.00",
	private String avatar;//客户头像
	private String level;//"level": "1",
	private String contactname;//"contactname": "",
	private String othercontact; // 商品联系人信息
	private String sec_hand_district;// 商品区域 "sec_hand_district": "",
	private String sec_hand_client_id;// value=null "sec_hand_client_id": 0,
	/**
	 * Set only by the JSON constructor; objects from the positional constructor keep null here, as
	 * they do for type_id.
	 */
	private String goodlevel;
	private String type_id;//区分团购和商品 1团购，2商品
	// 不需要解析的
	private int count = 0; // 用于记录购物车商品当前的购买数量,默认是0
	
	/**
	 * The 34 String parameters follow the field declaration order one to one, so swapping two
	 * arguments still compiles and stores values in the wrong fields. Nothing is logged and no
	 * value is checked on this path.
	 */
	public GoodsInfor(String id, String merchant_id,
			String merchant_name,String merchant_imgurl,
			String phone, String address, String businesshour, String lng,
			String lat, String name, String content, String detail,
			String oldprice, String price, String last_count,
			String visitcount, String replycount, String goodcount,
			String paycount, String imgurlbig, String imgurl, String regdate,
			String loveflag, String buy_tips, String content_url,
			String blog_type, String sendfee, String sendfee_free,String avatar,String level,
			String contactname,String othercontact,String sec_hand_district,String sec_hand_client_id) {
		super();
		this.id = id;
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.merchant_imgurl = merchant_imgurl;
		this.phone = phone;
		this.address = address;
		this.businesshour = businesshour;
		this.lng = lng;
		this.lat = lat;
		this.name = name;
		this.content = content;
		this.detail = detail;
		this.oldprice = oldprice;
		this.price = price;
		this.last_count = last_count;
		this.visitcount = visitcount;
		this.replycount = replycount;
		this.goodcount = goodcount;
		this.paycount = paycount;
		this.imgurlbig = imgurlbig;
		this.imgurl = imgurl;
		this.regdate = regdate;
		this.loveflag = loveflag;
		this.buy_tips = buy_tips;
		this.content_url = content_url;
		this.blog_type = blog_type;
		this.sendfee = sendfee;
		this.sendfee_free = sendfee_free;
		this.avatar = avatar;
		this.level = level;
		this.contactname = contactname;
		this.othercontact = othercontact;
		this.sec_hand_district = sec_hand_district;
		this.sec_hand_client_id = sec_hand_client_id;
	}

	/**
	 * Reads each key into its field through the inherited get; the read order differs from the
	 * declaration order, but no read depends on another. A null object skips all reads and leaves
	 * every string field null. The first JSONException aborts the rest and is rethrown as
	 * DataParseException, so no partly filled instance reaches the caller.
	 */
	public GoodsInfor(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				id = get(dataObject, "id");
				merchant_id = get(dataObject, "merchant_id");
				merchant_name = get(dataObject, "merchant_name");
				merchant_imgurl = get(dataObject, "merchant_imgurl");
				phone = get(dataObject, "phone");
				address = get(dataObject, "address");
				businesshour = get(dataObject, "businesshour");
				lng = get(dataObject, "lng");
				lat = get(dataObject, "lat");
				name = get(dataObject, "name");
				content = get(dataObject, "content");
				oldprice = get(dataObject, "oldprice");
				price = get(dataObject, "price");
				visitcount = get(dataObject, "visitcount");
				replycount = get(dataObject, "replycount");
				goodcount = get(dataObject, "goodcount");
				paycount = get(dataObject, "paycount");
				imgurlbig = get(dataObject, "imgurlbig");
				imgurl = get(dataObject, "imgurl");
				regdate = get(dataObject, "regdate");
				loveflag = get(dataObject, "loveflag");
				level = get(dataObject, "level");
				contactname = get(dataObject, "contactname");
				othercontact = get(dataObject, "othercontact");
				sec_hand_district = get(dataObject, "sec_hand_district");
				avatar = get(dataObject, "avatar");
				sec_hand_client_id = get(dataObject, "sec_hand_client_id");
				blog_type = get(dataObject, "blog_type");
				buy_tips = get(dataObject, "buy_tips");
				content_url = get(dataObject, "content_url");
				sendfee = get(dataObject, "sendfee");
				sendfee_free = get(dataObject, "sendfee_free");
				detail = get(dataObject, "detail");
				last_count = get(dataObject, "last_count");
				goodlevel = get(dataObject, "goodlevel");
				type_id  = get(dataObject, "type_id");
				// Logs the complete record once every key has been read; never reached for a null
				// object or a failed read.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	
	/**
	 * Null when the positional constructor built this object.
	 */
	public String getGoodlevel() {
		return goodlevel;
	}

	/**
	 * Prints the fields mostly in declaration order, but with count placed before goodlevel and
	 * type_id; this is also the text the JSON constructor logs.
	 */
	@Override
	public String toString() {
		return "GoodsInfor [id=" + id + ", merchant_id=" + merchant_id
				+ ", merchant_name=" + merchant_name + ", merchant_imgurl="
				+ merchant_imgurl + ", phone=" + phone + ", address=" + address
				+ ", businesshour=" + businesshour + ", lng=" + lng + ", lat="
				+ lat + ", name=" + name + ", content=" + content + ", detail="
				+ detail + ", oldprice=" + oldprice + ", price=" + price
				+ ", last_count=" + last_count + ", visitcount=" + visitcount
				+ ", replycount=" + replycount + ", goodcount=" + goodcount
				+ ", paycount=" + paycount + ", imgurlbig=" + imgurlbig
				+ ", imgurl=" + imgurl + ", regdate=" + regdate + ", loveflag="
				+ loveflag + ", buy_tips=" + buy_tips + ", content_url="
				+ content_url + ", blog_type=" + blog_type + ", sendfee="
				+ sendfee + ", sendfee_free=" + sendfee_free + ", avatar="
				+ avatar + ", level=" + level + ", contactname=" + contactname
				+ ", othercontact=" + othercontact + ", sec_hand_district="
				+ sec_hand_district + ", sec_hand_client_id="
				+ sec_hand_client_id + ", count=" + count + ", goodlevel="+goodlevel + ", type_id=" + type_id+"]";
	}

	public String getLast_count() {
		return last_count;
	}

	/**
	 * Null when the positional constructor built this object, as with getGoodlevel.
	 */
	public String getType_id() {
		return type_id;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getSendfee_free() {
		return sendfee_free;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Overwrites the parsed value in place, so later getLoveflag and toString calls report the new
	 * value instead of the one read from JSON.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Returns 0 unless setCount has been called since construction.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Accepts any int, negatives included, without checks.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getBlog_type() {
		return blog_type;
	}

	public String getId() {
		return id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getBuy_tips() {
		return buy_tips;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getSec_hand_client_id() {
		return sec_hand_client_id;
	}

	public String getMerchant_imgurl() {
		return merchant_imgurl;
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

	/**
	 * Coordinates are returned as the received text, not as parsed numbers.
	 */
	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getPrice() {
		return price;
	}

	public String getVisitcount() {
		return visitcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getPaycount() {
		return paycount;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getLevel() {
		return level;
	}

	public String getContactname() {
		return contactname;
	}

	public String getOthercontact() {
		return othercontact;
	}

	public String getSec_hand_district() {
		return sec_hand_district;
	}

}
