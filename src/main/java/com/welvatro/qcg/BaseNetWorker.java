package com.welvatro.qcg;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.qcg.module.BannerInfor;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.Notice;
import com.welvatro.qcg.module.Reply;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.nettask.TypeListTask;

/**
 * One method a request: each puts its parameters under the server's names and runs
 * a task for its BaseHttpInformation entry.
 */
public class BaseNetWorker extends HemaNetWorker {

	public BaseNetWorker(Context mContext) {
		super(mContext);
	}

	/**
	 * 系统初始化
	 */
	public void init() {
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new ArrayTask<SysInitInfo>(BaseHttpInformation.INIT, params, SysInitInfo.class, false));
	}

	/**
	 * 登录
	 */
	public void clientLogin(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		executeTask(new ArrayTask<User>(BaseHttpInformation.CLIENT_LOGIN, params, User.class, false));
	}

	/**
	 * 获取用户个人资料
	 */
	public void clientGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<User>(BaseHttpInformation.CLIENT_GET, params, User.class, false));
	}

	/**
	 * 硬件注册保存 (百度推送的 userid 和 channelid)
	 */
	public void deviceSave(String token, String deviceid, String devicetype, String channelid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		executeTask(new HemaNetTask(BaseHttpInformation.DEVICE_SAVE, params));
	}

	/**
	 * 首页广告位列表
	 */
	public void bannerList(String district_name, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("district_name", district_name);
		params.put("keytype", keytype);
		executeTask(new ArrayTask<BannerInfor>(BaseHttpInformation.BANNER_LIST, params, BannerInfor.class, false));
	}

	/**
	 * 项目类别列表; id is the parent type's id ("0" for the top level).
	 */
	public void typeList(String id, String keytype, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		executeTask(new TypeListTask(BaseHttpInformation.TYPE_LIST, params));
	}

	/**
	 * 商品列表; keytype says which goods ("4" recommended, "5" favourites, "6" a shop's, "7"
	 * related to goods keyid).
	 */
	public void blogList(String typeid, String district_name, String city_name, String orderby,
			String keytype, String keyid, String price, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeid);
		params.put("district_name", district_name);
		params.put("city_name", city_name);
		params.put("orderby", orderby);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("price", price);
		params.put("page", String.valueOf(page));
		executeTask(new ArrayTask<GoodsInfor>(BaseHttpInformation.BLOG_LIST, params, GoodsInfor.class, true));
	}

	/**
	 * 区县列表 of a city
	 */
	public void districtList(String parentid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("parentid", parentid);
		executeTask(new ArrayTask<DistrictInfor>(BaseHttpInformation.DISTRICT_LIST, params, DistrictInfor.class, true));
	}

	/**
	 * 人人快递列表
	 */
	public void deliveryList(String token, String district_name, String typename, String status,
			String keytype, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("district_name", district_name);
		params.put("typename", typename);
		params.put("status", status);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		executeTask(new ArrayTask<Delivery>(BaseHttpInformation.DELIVERY_LIST, params, Delivery.class, true));
	}

	/**
	 * 快递类型列表
	 */
	public void deliverytypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new ArrayTask<TypeInfor>(BaseHttpInformation.DELIVERY_TYPE_LIST, params, TypeInfor.class, false));
	}

	/**
	 * 抢单
	 */
	public void rush(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new HemaNetTask(BaseHttpInformation.RUSH, params));
	}

	/**
	 * 用户通知列表
	 */
	public void noticeList(String token, String keytype, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		executeTask(new ArrayTask<Notice>(BaseHttpInformation.NOTICE_LIST, params, Notice.class, true));
	}

	/**
	 * 通知操作: operatetype "1" read, "2" all read, "3" delete one, "4" delete all.
	 */
	public void noticeSaveOperate(String token, String id, String keytype, String keyid, String operatetype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("operatetype", operatetype);
		executeTask(new HemaNetTask(BaseHttpInformation.NOTICE_SAVEOPERATE, params));
	}

	/**
	 * 获取图片列表; keytype "2" goods, "11" a second-hand item, "14" a shop.
	 */
	public void imgList(String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new ArrayTask<ImageListInfor>(BaseHttpInformation.IMG_LIST, params, ImageListInfor.class, true));
	}

	/**
	 * 商品详情; the logged-in user's token, when there is one, tells whether the user keeps it
	 * as a favourite.
	 */
	public void blogGet(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token());
		params.put("id", id);
		executeTask(new ArrayTask<GoodsInfor>(BaseHttpInformation.BLOG_GET, params, GoodsInfor.class, false));
	}

	/**
	 * 商家详情; the token as for blogGet.
	 */
	public void merchantGet(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token());
		params.put("id", id);
		executeTask(new ArrayTask<ShopDetailInfor>(BaseHttpInformation.MERCHANT_GET, params, ShopDetailInfor.class, false));
	}

	/**
	 * 评论列表; keytype "1" a shop's, "2" goods'.
	 */
	public void replyList(String keytype, String keyid, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("page", String.valueOf(page));
		executeTask(new ArrayTask<Reply>(BaseHttpInformation.REPLY_LIST, params, Reply.class, true));
	}

	/**
	 * 添加收藏; keytype "1" a shop, "2" goods.
	 */
	public void loveAdd(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new HemaNetTask(BaseHttpInformation.LOVE_ADD, params));
	}

	/**
	 * 取消收藏; keytype as for loveAdd.
	 */
	public void loveRemove(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new HemaNetTask(BaseHttpInformation.LOVE_REMOVE, params));
	}

	/**
	 * 放入购物车
	 */
	public void cartAdd(String token, String keyid, String buycount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keyid", keyid);
		params.put("buycount", buycount);
		executeTask(new HemaNetTask(BaseHttpInformation.CART_ADD, params));
	}

	private String token() {
		User user = hm_QcgApplication.getInstance_2().getUser_2();
		return user == null ? "" : user.getToken();
	}

	/** A request whose reply lists items of one class, one page of them when paged. */
	private static class ArrayTask<T> extends HemaNetTask {
		private Class<T> itemClass;
		private boolean paged;

		ArrayTask(BaseHttpInformation information, HashMap<String, String> params, Class<T> itemClass,
				boolean paged) {
			super(information, params);
			this.itemClass = itemClass;
			this.paged = paged;
		}

		@Override
		public HemaBaseResult parse(JSONObject json) throws DataParseException {
			return paged ? new HemaPageArrayResult<T>(json, itemClass) : new HemaArrayResult<T>(json, itemClass);
		}
	}
}
