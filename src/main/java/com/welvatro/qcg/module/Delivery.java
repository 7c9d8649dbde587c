/*
 * Carries one express delivery order read from JSON, with all 32 fields kept as strings. The
 * constructor is the only place they are written, so after it returns the object is read-only
 * through its getters. Codes such as status and keytype must be compared as text, for example "3"
 * and not 3. Amounts and counts must be parsed by the caller before any arithmetic.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 人人快递订单 (DELIVERY_LIST, DELIVERY_GET, DELIVERY_SAVE, DELIVERY_APPLY). keytype "1": the
 * user sent it, "2": the user delivers it; status "0" waiting, "1" grabbed, "2" on its way,
 * "3" done, "4" cancelled.
 */
public class Delivery extends XtomObject {

	private String id;
	private String name;
	private String typename;
	/**
	 * price, num and pay are kept as strings as sent. Any arithmetic on them needs a parse first,
	 * and a null input object leaves them null.
	 */
	private String price;
	private String num;
	private String pay;
	private String start_address;
	private String end_address;
	private String imgurl;
	private String delivery_paytype;
	/**
	 * Text code of the order's state. A null input object leaves it null, which matches no status
	 * value.
	 */
	private String status;
	/**
	 * client_id, nickname and avatar form one group. The delivery_-prefixed fields below form a
	 * separate group with their own id, name, phone and avatar.
	 */
	private String keytype;
	private String client_id;
	private String nickname;
	private String avatar;
	/**
	 * Sender and consignee are two separate pairs of name and phone, each read from its own key.
	 */
	private String sendname;
	private String sendphone;
	private String consignee;
	private String consignee_phone;
	private String content;
	/**
	 * delivery_time and deadline stay as raw text. Nothing here parses or compares them as times.
	 */
	private String delivery_time;
	private String deadline;
	private String weight;
	private String online_pay;
	private String delivery_id;
	private String delivery_name;
	private String delivery_phone;
	private String delivery_avatar;
	private String delivery_type;
	private String qq;
	private String delivery_account_id;
	private String application_id;

	/**
	 * Reads all 32 keys in declaration order. A JSONException on any of them stops the remaining
	 * reads and is rethrown as DataParseException, so log_i runs only after a full read. A null
	 * object skips everything, leaving all fields null.
	 */
	public Delivery(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				typename = get(jsonObject, "typename");
				price = get(jsonObject, "price");
				num = get(jsonObject, "num");
				pay = get(jsonObject, "pay");
				start_address = get(jsonObject, "start_address");
				end_address = get(jsonObject, "end_address");
				imgurl = get(jsonObject, "imgurl");
				delivery_paytype = get(jsonObject, "delivery_paytype");
				status = get(jsonObject, "status");
				keytype = get(jsonObject, "keytype");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				sendname = get(jsonObject, "sendname");
				sendphone = get(jsonObject, "sendphone");
				consignee = get(jsonObject, "consignee");
				consignee_phone = get(jsonObject, "consignee_phone");
				content = get(jsonObject, "content");
				delivery_time = get(jsonObject, "delivery_time");
				deadline = get(jsonObject, "deadline");
				weight = get(jsonObject, "weight");
				online_pay = get(jsonObject, "online_pay");
				delivery_id = get(jsonObject, "delivery_id");
				delivery_name = get(jsonObject, "delivery_name");
				delivery_phone = get(jsonObject, "delivery_phone");
				delivery_avatar = get(jsonObject, "delivery_avatar");
				delivery_type = get(jsonObject, "delivery_type");
				qq = get(jsonObject, "qq");
				delivery_account_id = get(jsonObject, "delivery_account_id");
				application_id = get(jsonObject, "application_id");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Lists all 32 fields in declaration order. A new field must be added here, in the
		// constructor and as a getter to appear in the log line.
		return "Delivery [id=" + id + ", name=" + name + ", typename=" + typename + ", price=" + price + ", num=" + num + ", pay=" + pay + ", start_address=" + start_address + ", end_address=" + end_address + ", imgurl=" + imgurl + ", delivery_paytype=" + delivery_paytype + ", status=" + status + ", keytype=" + keytype + ", client_id=" + client_id + ", nickname=" + nickname + ", avatar=" + avatar + ", sendname=" + sendname + ", sendphone=" + sendphone + ", consignee=" + consignee + ", consignee_phone=" + consignee_phone + ", content=" + content + ", delivery_time=" + delivery_time + ", deadline=" + deadline + ", weight=" + weight + ", online_pay=" + online_pay + ", delivery_id=" + delivery_id + ", delivery_name=" + delivery_name + ", delivery_phone=" + delivery_phone + ", delivery_avatar=" + delivery_avatar + ", delivery_type=" + delivery_type + ", qq=" + qq + ", delivery_account_id=" + delivery_account_id + ", application_id=" + application_id + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypename() {
		return typename;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getPay() {
		return pay;
	}

	public String getStart_address() {
		return start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDelivery_paytype() {
		return delivery_paytype;
	}

	public String getStatus() {
		return status;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSendname() {
		return sendname;
	}

	public String getSendphone() {
		return sendphone;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public String getContent() {
		return content;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getWeight() {
		return weight;
	}

	public String getOnline_pay() {
		return online_pay;
	}

	public String getDelivery_id() {
		return delivery_id;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public String getDelivery_phone() {
		return delivery_phone;
	}

	public String getDelivery_avatar() {
		return delivery_avatar;
	}

	public String getDelivery_type() {
		return delivery_type;
	}

	public String getQq() {
		return qq;
	}

	public String getDelivery_account_id() {
		return delivery_account_id;
	}

	public String getApplication_id() {
		return application_id;
	}
}
