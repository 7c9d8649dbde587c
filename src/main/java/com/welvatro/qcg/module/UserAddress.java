/*
 * Models one delivery address, either parsed from JSON with its server id or assembled locally
 * from eight strings without an id. It implements Serializable, and all its own fields are
 * Strings.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 收货地址 (ADDRESS_LIST, ADDRESS_GET); passed between screens in the "address" extra.
 */
public class UserAddress extends XtomObject implements Serializable {
	/**
	 * Fixed at 1. An incompatible change to the serialized fields would call for a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String province;
	private String province_id;
	private String city;
	private String city_id;
	private String district;
	private String address;

	/**
	 * Null input leaves all nine fields null. A JSONException on any key becomes
	 * DataParseException before log_i runs.
	 */
	public UserAddress(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				phone = get(jsonObject, "phone");
				province = get(jsonObject, "province");
				province_id = get(jsonObject, "province_id");
				city = get(jsonObject, "city");
				city_id = get(jsonObject, "city_id");
				district = get(jsonObject, "district");
				address = get(jsonObject, "address");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Leaves id null and does not log. The argument order differs from the field order, with
	 * province_id and city_id last, so callers must pass them in those positions.
	 */
	public UserAddress(String name, String phone, String province, String city, String district, String address,
			String province_id, String city_id) {
		this.name = name;
		this.phone = phone;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.province_id = province_id;
		this.city_id = city_id;
	}

	@Override
	public String toString() {
		// Prints all nine fields, including id, which is null for locally built addresses.
		return "UserAddress [id=" + id + ", name=" + name + ", phone=" + phone + ", province=" + province
				+ ", province_id=" + province_id + ", city=" + city + ", city_id=" + city_id + ", district="
				+ district + ", address=" + address + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity() {
		return city;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
