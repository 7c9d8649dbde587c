/*
 * Builds each server request from its arguments and hands it to the inherited executeTask; the
 * listener that the owning screen set on the worker gets the replies. Each method fills a fresh
 * HashMap of string parameters, turning int pages into text, and picks the task kind. A plain
 * HemaNetTask is used where no item class is named for the reply; the nested ArrayTask is used
 * where the reply is read as items of one model class, paged or not. A few requests fill in the
 * token themselves through token(), from the application's logged-in user. The three payment
 * requests share their common keys through payParams. The class holds no fields of its own, so
 * nothing carries over from one call to the next.
 */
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
import com.welvatro.qcg.module.AlipayTrade;
import com.welvatro.qcg.module.Bank;
import com.welvatro.qcg.module.BannerInfor;
import com.welvatro.qcg.module.CartListInfor;
import com.welvatro.qcg.module.CancelReasonInfor;
import com.welvatro.qcg.module.Cash;
import com.welvatro.qcg.module.ChatInfor;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.FileUploadResult;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.HotListInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.LastAccountId;
import com.welvatro.qcg.module.Notice;
import com.welvatro.qcg.module.OrderDetailInfor;
import com.welvatro.qcg.module.OrderListInfor;
import com.welvatro.qcg.module.Pay;
import com.welvatro.qcg.module.Reply;
import com.welvatro.qcg.module.Score;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.TimeListInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.module.UnionTrade;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.module.UserAddress;
import com.welvatro.qcg.nettask.TypeListTask;
import com.welvatro.qcg.view.PopItem;

/**
 * One method a request: each puts its parameters under the server's names and runs
 * a task for its BaseHttpInformation entry.
 */
public class BaseNetWorker extends HemaNetWorker {

	/**
	 * The context goes to the framework worker as given; BaseActivity and BaseFragment each make
	 * one worker lazily and set their listener on it.
	 */
	public BaseNetWorker(Context mContext) {
		super(mContext);
	}

	/**
	 * 系统初始化
	 */
	public void init() {
		// The map is empty, so the request carries no parameters; the reply is parsed as an
		// unpaged list of SysInitInfo items.
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new ArrayTask<SysInitInfo>(BaseHttpInformation.INIT, params, SysInitInfo.class, false));
	}

	/**
	 * 登录
	 */
	public void clientLogin(String username, String password) {
		// Username and password go under the keys the server reads, and the reply is read as an
		// unpaged list of User items.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		executeTask(new ArrayTask<User>(BaseHttpInformation.CLIENT_LOGIN, params, User.class, false));
	}

	/**
	 * 验证用户名是否合法
	 */
	public void clientVerify(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// A plain HemaNetTask names no item class for the reply, so callers go by the success or
		// failure hook alone.
		executeTask(new HemaNetTask(BaseHttpInformation.CLIENT_VERIFY, params));
	}

	/**
	 * 申请随机验证码
	 */
	public void codeGet(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// Only the username is sent here; the code the phone receives comes back to the server
		// through codeVerify and clientAdd.
		executeTask(new HemaNetTask(BaseHttpInformation.CODE_GET, params));
	}

	/**
	 * 验证随机码
	 */
	public void codeVerify(String username, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// The username and the typed code go together; clientAdd sends the same code under the
		// same key.
		params.put("code", code);
		executeTask(new HemaNetTask(BaseHttpInformation.CODE_VERIFY, params));
	}

	/**
	 * 用户注册, with the code that the phone was sent
	 */
	public void clientAdd(String username, String password, String code) {
		// HashMap accepts null values, so a null argument still adds its key to the map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("code", code);
		executeTask(new HemaNetTask(BaseHttpInformation.CLIENT_ADD, params));
	}

	/**
	 * 获取用户个人资料
	 */
	public void clientGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Unlike blogGet, the token here comes from the caller, not from token(); id picks whose
		// profile is read.
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<User>(BaseHttpInformation.CLIENT_GET, params, User.class, false));
	}

	/**
	 * 退出登录
	 */
	public void clientLoginout(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the token is sent, and this method changes no local state.
		params.put("token", token);
		executeTask(new HemaNetTask(BaseHttpInformation.CLIENT_LOGINOUT, params));
	}

	/**
	 * 保存用户资料: the nickname and the avatar's URL.
	 */
	public void clientSave(String token, String nickname, String avatar) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("nickname", nickname);
		// The avatar goes as a URL string; fileUpload is the one method in this class that
		// attaches a file.
		params.put("avatar", avatar);
		executeTask(new HemaNetTask(BaseHttpInformation.CLIENT_SAVE, params));
	}

	/**
	 * 硬件注册保存 (百度推送的 userid 和 channelid)
	 */
	public void deviceSave(String token, String deviceid, String devicetype, String channelid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The push identifiers go under deviceid and channelid, beside devicetype.
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		executeTask(new HemaNetTask(BaseHttpInformation.DEVICE_SAVE, params));
	}

	/**
	 * 首页广告位列表
	 */
	public void bannerList(String district_name, String keytype) {
		// No token is sent; the request carries just the district and keytype, and the reply is an
		// unpaged list of BannerInfor.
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
		// This is the one request here with its own task class, TypeListTask, which does the
		// reply's parsing; the page still goes as text, e.g. page 1 as "1".
		executeTask(new TypeListTask(BaseHttpInformation.TYPE_LIST, params));
	}

	/**
	 * 商品列表; keytype says which goods ("1" of a type, "2" whose name holds the keyword keyid,
	 * "4" recommended, "5" the logged-in user's favourites, "6" a shop's, "7" related to goods keyid).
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
		// The token is filled in even though no argument carries it: "" for a guest and the user's
		// token otherwise, which keytype "5" needs to name whose favourites to list.
		params.put("token", token());
		// true makes ArrayTask parse the reply as one page of GoodsInfor items.
		executeTask(new ArrayTask<GoodsInfor>(BaseHttpInformation.BLOG_LIST, params, GoodsInfor.class, true));
	}

	/**
	 * 商家列表; keytype says which shops ("1" of a type, "2" whose name holds the keyword keyid,
	 * "3" of a type nearest first from keyid "lng,lat", "4" favourites).
	 */
	public void merchantList(String token, String typeid, String district_name, String orderby,
			String keytype, String keyid, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Here the caller passes the token, unlike blogList; for keytype "3", keyid holds both
		// coordinates as one string, e.g. "120.1,30.2".
		params.put("token", token);
		params.put("typeid", typeid);
		params.put("district_name", district_name);
		params.put("orderby", orderby);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("page", String.valueOf(page));
		executeTask(new ArrayTask<ShopDetailInfor>(BaseHttpInformation.MERCHANT_LIST, params, ShopDetailInfor.class, true));
	}

	/**
	 * 热门搜索列表 of a type ("0" for all)
	 */
	public void hotList(String typeid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// typeid "0" asks for the hot words of every type; the list comes back unpaged.
		params.put("typeid", typeid);
		executeTask(new ArrayTask<HotListInfor>(BaseHttpInformation.HOT_LIST, params, HotListInfor.class, false));
	}

	/**
	 * 价位段列表 of a type
	 */
	public void priceList(String typeid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeid);
		// The items are parsed straight into PopItem from the view package rather than into a
		// module class.
		executeTask(new ArrayTask<PopItem>(BaseHttpInformation.PRICE_LIST, params, PopItem.class, false));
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
		// status and keytype narrow the list; the reply is one page of Delivery items.
		executeTask(new ArrayTask<Delivery>(BaseHttpInformation.DELIVERY_LIST, params, Delivery.class, true));
	}

	/**
	 * 快递类型列表
	 */
	public void deliverytypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty map still goes to the task when the request takes no parameters.
		executeTask(new ArrayTask<TypeInfor>(BaseHttpInformation.DELIVERY_TYPE_LIST, params, TypeInfor.class, false));
	}

	/**
	 * 抢单
	 */
	public void rush(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The request needs only success or failure, so it uses a plain task; id is the delivery
		// being taken.
		executeTask(new HemaNetTask(BaseHttpInformation.RUSH, params));
	}

	/**
	 * 我要发货: end_address 发往地, start_address 取货地, pay 运费, delivery_time 送达时间,
	 * deadline 截止抢单时间; the reply's delivery_account_id is the saved delivery.
	 */
	public void deliverySave(String token, String end_address, String start_address, String pay,
			String delivery_time, String deadline, String typename, String name, String price, String weight,
			String num) {
		// Eleven strings, none checked here; the reply is read as Delivery items, so the caller
		// can take delivery_account_id for deliveryInfor and the payment requests.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("end_address", end_address);
		params.put("start_address", start_address);
		params.put("pay", pay);
		params.put("delivery_time", delivery_time);
		params.put("deadline", deadline);
		params.put("typename", typename);
		params.put("name", name);
		params.put("price", price);
		params.put("weight", weight);
		params.put("num", num);
		executeTask(new ArrayTask<Delivery>(BaseHttpInformation.DELIVERY_SAVE, params, Delivery.class, false));
	}

	/**
	 * 发货信息确认 of a saved delivery: the sender, the consignee, the note, and delivery_paytype "2"
	 * (货到付款).
	 */
	public void deliveryInfor(String token, String delivery_account_id, String name1, String tel1, String name2,
			String tel2, String content, String delivery_paytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// This ties the details to the delivery that deliverySave made; name1/tel1 are the sender
		// and name2/tel2 the consignee, the same keys that payParams uses.
		params.put("delivery_account_id", delivery_account_id);
		params.put("name1", name1);
		params.put("tel1", tel1);
		params.put("name2", name2);
		params.put("tel2", tel2);
		params.put("content", content);
		params.put("delivery_paytype", delivery_paytype);
		executeTask(new HemaNetTask(BaseHttpInformation.DELIVERY_INFO, params));
	}

	/**
	 * 申请快递员: the reply's application_id takes the three photos.
	 */
	public void deliveryApply(String token, String district_name, String realname, String idnumber,
			String worktime, String workdistrict) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("district_name", district_name);
		params.put("realname", realname);
		params.put("idnumber", idnumber);
		params.put("worktime", worktime);
		params.put("workdistrict", workdistrict);
		// The reply carries application_id, the keyid for fileUpload with keytype "13", one upload
		// for each photo.
		executeTask(new ArrayTask<Delivery>(BaseHttpInformation.DELIVERY_APPLY, params, Delivery.class, false));
	}

	/**
	 * 人人快递详情
	 */
	public void deliveryGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<Delivery>(BaseHttpInformation.DELIVERY_GET, params, Delivery.class, false));
	}

	/**
	 * 取消订单, the sender's: keytype "1", which the order lists read back.
	 */
	public void deliveryCancel(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// keytype is fixed rather than taken from the caller, so this method only cancels as the
		// sender.
		params.put("keytype", "1");
		executeTask(new HemaNetTask(BaseHttpInformation.DELIVERY_CANCEL, params));
	}

	/**
	 * 开始配送, the courier's
	 */
	public void distribute(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Same keys as deliveryConfirm; only the BaseHttpInformation entry tells the two requests
		// apart.
		executeTask(new HemaNetTask(BaseHttpInformation.DISTRIBUTE, params));
	}

	/**
	 * 确认收货, the sender's
	 */
	public void deliveryConfirm(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new HemaNetTask(BaseHttpInformation.DELIVERY_CONFIRM, params));
	}

	/**
	 * 投诉 a done delivery, with the reason
	 */
	public void conplaints(String token, String id, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// content carries the reason text as the user typed it.
		params.put("content", content);
		executeTask(new HemaNetTask(BaseHttpInformation.COMPLAINTS, params));
	}

	/**
	 * 用户通知列表
	 */
	public void noticeList(String token, String keytype, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		// The reply is parsed as one page of Notice items; page 2 goes as "2".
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
		// All five values go in every request, whichever operatetype is chosen.
		executeTask(new HemaNetTask(BaseHttpInformation.NOTICE_SAVEOPERATE, params));
	}

	/**
	 * 上传文件 temp_file: keytype "7" a chat picture, "8" a chat voice, "9" a chat video (duration
	 * in seconds), "11" a second-hand item's picture, "12" a delivery's, "13" a courier
	 * application's; keyid is what it belongs to.
	 */
	public void fileUpload(String token, String keytype, String keyid, String duration, String orderby,
			String content, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		// The ArrayTask is built first so the file can be added to it; the reply is read as
		// unpaged FileUploadResult items.
		HemaNetTask task = new ArrayTask<FileUploadResult>(BaseHttpInformation.FILE_UPLOAD, params,
				FileUploadResult.class, false);
		// The path goes in the task's own file map under temp_file, apart from the text
		// parameters, and must be added before executeTask runs the task.
		task.getFiles().put("temp_file", temp_file);
		executeTask(task);
	}

	/**
	 * 获取聊天纪录 with to_id, the newest page first
	 */
	public void msgList(String token, String keytype, String to_id, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("to_id", to_id);
		params.put("page", String.valueOf(page));
		// Each page comes back as ChatInfor items; the caller asks for older messages by raising
		// page.
		executeTask(new ArrayTask<ChatInfor>(BaseHttpInformation.MSG_LIST, params, ChatInfor.class, true));
	}

	/**
	 * 发送聊天消息
	 */
	public void msgAdd(String token, String keytype, String devicetype, String to_id, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("devicetype", devicetype);
		params.put("to_id", to_id);
		params.put("content", content);
		// A plain task; the sent message comes back only as success or failure.
		executeTask(new HemaNetTask(BaseHttpInformation.MSG_ADD, params));
	}

	/**
	 * 真聊天消息推送: the push of a chat message sent to recv_id
	 */
	public void chatpushAdd(String token, String msgtype, String content, String group_id, String recv_id,
			String group_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("msgtype", msgtype);
		params.put("content", content);
		params.put("group_id", group_id);
		params.put("recv_id", recv_id);
		params.put("group_name", group_name);
		// group_id and group_name go beside recv_id in every push, one request per recipient.
		executeTask(new HemaNetTask(BaseHttpInformation.CHATPUSH_ADD, params));
	}

	/**
	 * 获取图片列表; keytype "2" goods, "11" a second-hand item, "14" a shop.
	 */
	public void imgList(String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// No token is sent; the reply is one page of ImageListInfor.
		executeTask(new ArrayTask<ImageListInfor>(BaseHttpInformation.IMG_LIST, params, ImageListInfor.class, true));
	}

	/**
	 * 商品详情; the logged-in user's token, when there is one, tells whether the user keeps it
	 * as a favourite.
	 */
	public void blogGet(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// token() gives "" for a guest, so the details still load; a real token lets the reply say
		// whether the user keeps it.
		params.put("token", token());
		params.put("id", id);
		executeTask(new ArrayTask<GoodsInfor>(BaseHttpInformation.BLOG_GET, params, GoodsInfor.class, false));
	}

	/**
	 * 商家详情; the token as for blogGet.
	 */
	public void merchantGet(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is filled in as in blogGet, so guests and logged-in users use the same call.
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
		// The reply is one page of Reply items for the shop or goods named by keytype and keyid.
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
		// The same three keys go to loveRemove; only the entry differs between adding and
		// removing.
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
		// keytype must match the one the favourite was added with, e.g. "2" for goods.
		executeTask(new HemaNetTask(BaseHttpInformation.LOVE_REMOVE, params));
	}

	/**
	 * 清空收藏 of the keytype ("1" shops, "2" goods).
	 */
	public void loveRemoveAll(String token, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// No keyid is sent; the whole keytype's favourites go at once.
		executeTask(new HemaNetTask(BaseHttpInformation.LOVE_REMOVE_ALL, params));
	}

	/**
	 * 放入购物车
	 */
	public void cartAdd(String token, String keyid, String buycount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keyid", keyid);
		params.put("buycount", buycount);
		// buycount goes as the caller's string, e.g. "2"; keyid is the goods.
		executeTask(new HemaNetTask(BaseHttpInformation.CART_ADD, params));
	}

	/**
	 * 购物车列表, a group a shop
	 */
	public void cartList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply is unpaged CartListInfor items, one group for each shop.
		executeTask(new ArrayTask<CartListInfor>(BaseHttpInformation.CART_LIST, params, CartListInfor.class, false));
	}

	/**
	 * 购物车操作: keytype "1" deletes the goods id, "2" clears the cart, "3" sets the goods id's count to num.
	 */
	public void cartSaveoperate(String token, String id, String keytype, String num) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		params.put("num", num);
		// num is put for every keytype; with keytype "3" and num "5", the goods id's count becomes
		// 5.
		executeTask(new HemaNetTask(BaseHttpInformation.CART_SAVEOPERATE, params));
	}

	private String token() {
		// The user is read from the application singleton on each call, so a login or logout
		// between requests is picked up; with no user the result is "" rather than null.
		User user = hm_QcgApplication.getInstance().getLoginUser();
		return user == null ? "" : user.getToken();
	}

	/**
	 * 获取收货地址列表
	 */
	public void addressList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply is read as an unpaged list of UserAddress items.
		executeTask(new ArrayTask<UserAddress>(BaseHttpInformation.ADDRESS_LIST, params, UserAddress.class, false));
	}

	/**
	 * 获取收货地址详情
	 */
	public void addressGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The one address comes back as a list of UserAddress items, unpaged.
		executeTask(new ArrayTask<UserAddress>(BaseHttpInformation.ADDRESS_GET, params, UserAddress.class, false));
	}

	/**
	 * 收货地址保存: a new address when id is empty, else the address id.
	 */
	public void addressSave(String token, String id, String name, String phone, String province_name,
			String city_name, String district_name, String address) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// An empty id makes a new address, so a caller editing an address must pass its id; all
		// eight keys are always put.
		params.put("id", id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province_name", province_name);
		params.put("city_name", city_name);
		params.put("district_name", district_name);
		params.put("address", address);
		executeTask(new HemaNetTask(BaseHttpInformation.ADDRESS_SAVE, params));
	}

	/**
	 * 个人相关信息 (balance, score, role)
	 */
	public void clientInfor(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply is read as ClientInfor items, unpaged.
		executeTask(new ArrayTask<ClientInfor>(BaseHttpInformation.CLIENT_INFO, params, ClientInfor.class, false));
	}

	/**
	 * 充值记录列表, a page at a time
	 */
	public void payList(String token, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", String.valueOf(page));
		// The reply is one page of Pay items.
		executeTask(new ArrayTask<Pay>(BaseHttpInformation.PAY_LIST, params, Pay.class, true));
	}

	/**
	 * 提现记录列表, a page at a time
	 */
	public void cashList(String token, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", String.valueOf(page));
		// The reply is one page of Cash items, read the same way as payList.
		executeTask(new ArrayTask<Cash>(BaseHttpInformation.CASH_LIST, params, Cash.class, true));
	}

	/**
	 * 提现申请 of applyfee from the balance: keytype "1" to the bank card, "2" to the Alipay account.
	 */
	public void cashAdd(String token, String keytype, String applyfee) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("applyfee", applyfee);
		// applyfee goes as the caller's string, e.g. "100.00"; nothing here compares it with the
		// balance.
		executeTask(new HemaNetTask(BaseHttpInformation.CASH_ADD, params));
	}

	/**
	 * 银行列表
	 */
	public void bankList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No parameters; the reply is an unpaged list of Bank items.
		executeTask(new ArrayTask<Bank>(BaseHttpInformation.BANK_LIST, params, Bank.class, false));
	}

	/**
	 * 保存提现银行卡: the holder, the bank, the card number and the branch.
	 */
	public void bankSave(String token, String bankuser, String bankname, String bankcard, String bankaddress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("bankuser", bankuser);
		params.put("bankname", bankname);
		params.put("bankcard", bankcard);
		params.put("bankaddress", bankaddress);
		// All four card fields go as given; the holder is bankuser.
		executeTask(new HemaNetTask(BaseHttpInformation.BANK_SAVE, params));
	}

	/**
	 * 保存提现支付宝账号
	 */
	public void aliSave(String token, String aliuser) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("aliuser", aliuser);
		// Only the account string goes with the token.
		executeTask(new HemaNetTask(BaseHttpInformation.ALI_SAVE, params));
	}

	/**
	 * 设置支付密码
	 */
	public void paypasswordSet(String token, String paypassword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("paypassword", paypassword);
		// The password goes as given; feeaccountRemove later sends the same key, paypassword.
		executeTask(new HemaNetTask(BaseHttpInformation.PAYPASSWORD_SET, params));
	}

	/**
	 * 积分明细列表, a page at a time
	 */
	public void scoreList(String token, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", String.valueOf(page));
		// The reply is one page of Score items.
		executeTask(new ArrayTask<Score>(BaseHttpInformation.SCORE_LIST, params, Score.class, true));
	}

	/**
	 * 开店申请: the shop's name and address, the contact and the phone.
	 */
	public void merchantApplication(String token, String name, String address, String contact, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("name", name);
		params.put("address", address);
		params.put("contact", contact);
		params.put("phone", phone);
		// The four shop fields go with the token as one application.
		executeTask(new HemaNetTask(BaseHttpInformation.MERCHANT_APPLICATION, params));
	}

	/**
	 * 配货时间列表 of a shop
	 */
	public void distributeTimeList(String token, String merchant_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("merchant_id", merchant_id);
		// merchant_id picks the shop; the reply is read as unpaged TimeListInfor items.
		executeTask(new ArrayTask<TimeListInfor>(BaseHttpInformation.DISTRIBUTE_TIME_LIST, params,
				TimeListInfor.class, false));
	}

	/**
	 * 最新订单信息
	 */
	public void lastAccountId(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Token only; the reply is read as LastAccountId items, unpaged.
		executeTask(new ArrayTask<LastAccountId>(BaseHttpInformation.LAST_ACCOUN_ID, params, LastAccountId.class,
				false));
	}

	/**
	 * 获取支付宝交易签名串 for the order (account_json) or, with module_type "7", the delivery.
	 */
	public void alipay(String token, String module_type, String keytype, String online_pay, String start_date,
			String end_date, String distribute_date, String distribute_time, String sendfee, String feeaccount_pay,
			String score, String account_json, String delivery_account_id, String name1, String tel1, String name2,
			String tel2, String content) {
		// The order differs from the signature: sendfee sits between distribute_time and
		// feeaccount_pay there, but it is put separately below, so a new shared parameter must go
		// into both lists in the same place.
		HashMap<String, String> params = payParams(token, module_type, start_date, end_date, distribute_date,
				distribute_time, feeaccount_pay, score, account_json, delivery_account_id, name1, tel1, name2, tel2,
				content);
		// These three keys are sent only by the two online payment requests; feeaccountRemove
		// sends paypassword instead.
		params.put("keytype", keytype);
		params.put("online_pay", online_pay);
		params.put("sendfee", sendfee);
		executeTask(new ArrayTask<AlipayTrade>(BaseHttpInformation.ALIPAY, params, AlipayTrade.class, false));
	}

	/**
	 * 获取银联交易流水号, with the same parameters as alipay.
	 */
	public void unionpay(String token, String module_type, String keytype, String online_pay, String start_date,
			String end_date, String distribute_date, String distribute_time, String sendfee, String feeaccount_pay,
			String score, String account_json, String delivery_account_id, String name1, String tel1, String name2,
			String tel2, String content) {
		// The same map is built as in alipay; only the entry and the reply class, UnionTrade,
		// differ.
		HashMap<String, String> params = payParams(token, module_type, start_date, end_date, distribute_date,
				distribute_time, feeaccount_pay, score, account_json, delivery_account_id, name1, tel1, name2, tel2,
				content);
		params.put("keytype", keytype);
		params.put("online_pay", online_pay);
		params.put("sendfee", sendfee);
		executeTask(new ArrayTask<UnionTrade>(BaseHttpInformation.UNIONPAY, params, UnionTrade.class, false));
	}

	/**
	 * 用户账户余额付款, checked against the pay password.
	 */
	public void feeaccountRemove(String token, String paypassword, String feeaccount_pay, String module_type,
			String start_date, String end_date, String distribute_date, String distribute_time, String score,
			String account_json, String delivery_account_id, String name1, String tel1, String name2, String tel2,
			String content) {
		// feeaccount_pay is the amount taken from the balance, passed in the same slot as in
		// alipay.
		HashMap<String, String> params = payParams(token, module_type, start_date, end_date, distribute_date,
				distribute_time, feeaccount_pay, score, account_json, delivery_account_id, name1, tel1, name2, tel2,
				content);
		// This request sends no keytype, online_pay or sendfee, only the shared keys and the pay
		// password.
		params.put("paypassword", paypassword);
		executeTask(new HemaNetTask(BaseHttpInformation.FEEACCOUNT_REMOVE, params));
	}

	/** The parameters that the three payment requests share. */
	private HashMap<String, String> payParams(String token, String module_type, String start_date, String end_date,
			String distribute_date, String distribute_time, String feeaccount_pay, String score, String account_json,
			String delivery_account_id, String name1, String tel1, String name2, String tel2, String content) {
		// A new map on each call, so a caller may add keys without touching another request's
		// parameters; all fifteen keys are put even when the caller passes null for the ones its
		// module_type does not fill.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("module_type", module_type);
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("distribute_date", distribute_date);
		params.put("distribute_time", distribute_time);
		params.put("feeaccount_pay", feeaccount_pay);
		params.put("score", score);
		params.put("account_json", account_json);
		params.put("delivery_account_id", delivery_account_id);
		params.put("name1", name1);
		params.put("tel1", tel1);
		params.put("name2", name2);
		params.put("tel2", tel2);
		params.put("content", content);
		return params;
	}

	/**
	 * 订单详情
	 */
	public void accountGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The single order comes back as unpaged OrderDetailInfor items.
		executeTask(new ArrayTask<OrderDetailInfor>(BaseHttpInformation.ACCOUNT_GET, params, OrderDetailInfor.class,
				false));
	}

	/**
	 * 订单类型列表(不分页)
	 */
	public void accountTypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No parameters; the reply is unpaged TypeInfor items, the same class as the delivery and
		// level lists.
		executeTask(new ArrayTask<TypeInfor>(BaseHttpInformation.ACCOUNT_TYPE_LIST, params, TypeInfor.class, false));
	}

	/**
	 * 订单列表 of one order type, a page at a time
	 */
	public void accountList(String token, String type_id, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type_id", type_id);
		params.put("page", String.valueOf(page));
		// type_id picks the order type; the reply is one page of OrderListInfor.
		executeTask(new ArrayTask<OrderListInfor>(BaseHttpInformation.ACCOUNT_LIST, params, OrderListInfor.class, true));
	}

	/**
	 * 点击完成订单 (确认收货)
	 */
	public void accountComplete(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// A plain task; the order's new state comes only from a later accountGet or accountList.
		executeTask(new HemaNetTask(BaseHttpInformation.ACCOUNT_COMPLETE, params));
	}

	/**
	 * 删除订单; keytype "1" an order of goods, "2" a delivery.
	 */
	public void accountRemove(String token, String keytype, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("id", id);
		// keytype tells the server whether id is an order of goods or a delivery.
		executeTask(new HemaNetTask(BaseHttpInformation.ACCOUNT_REMOVE, params));
	}

	/**
	 * 退款原因列表
	 */
	public void cancelReason() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No parameters; the reasons come back as unpaged CancelReasonInfor items.
		executeTask(new ArrayTask<CancelReasonInfor>(BaseHttpInformation.CANCEL_REASON, params,
				CancelReasonInfor.class, false));
	}

	/**
	 * 退款接口: the order id, the reason picked and the user's remark.
	 */
	public void accountCancel(String token, String id, String content, String beizhu) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("content", content);
		// content is the picked reason's text, and beizhu is the user's free remark.
		params.put("beizhu", beizhu);
		executeTask(new HemaNetTask(BaseHttpInformation.ACCOUNT_CANCEL, params));
	}

	/**
	 * 完成订单(扫二维码): the salecode that the order's QR code holds.
	 */
	public void accountConfirm(String token, String salecode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The scanned salecode goes as is, with the scanner's token.
		params.put("salecode", salecode);
		executeTask(new HemaNetTask(BaseHttpInformation.ACCOUNT_CONFIRM, params));
	}

	/**
	 * 添加评论 of a bought goods (keytype "2", keyid the goods) in the order orderid; replytype is
	 * the number of stars.
	 */
	public void replyAdd(String token, String keytype, String keyid, String orderid, String replytype,
			String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("orderid", orderid);
		// replytype carries the star count as text, e.g. "5" for five stars.
		params.put("replytype", replytype);
		params.put("content", content);
		executeTask(new HemaNetTask(BaseHttpInformation.REPLY_ADD, params));
	}

	/**
	 * 二手物品新旧程度列表
	 */
	public void levelList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No parameters; the levels come back as TypeInfor items.
		executeTask(new ArrayTask<TypeInfor>(BaseHttpInformation.LEVEL_LIST, params, TypeInfor.class, false));
	}

	/**
	 * 二手物品发布: a new item without blog_id, else the item blog_id; the reply is its id.
	 */
	public void secondhandSave(String blog_id, String type_id, String name, String price, String content,
			String level, String district, String contactname, String phone, String othercontact) {
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty blog_id makes a new item; the reply is read with String as the item class.
		params.put("blog_id", blog_id);
		params.put("type_id", type_id);
		params.put("name", name);
		params.put("price", price);
		params.put("content", content);
		params.put("level", level);
		params.put("district", district);
		params.put("contactname", contactname);
		params.put("phone", phone);
		params.put("othercontact", othercontact);
		executeTask(new ArrayTask<String>(BaseHttpInformation.SECOND_HAND_SAVE, params, String.class, false));
	}

	/**
	 * 包地申请
	 */
	public void landApply(String district, String num, String desc, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("num", num);
		params.put("desc", desc);
		params.put("phone", phone);
		// The four fields go in one plain request.
		executeTask(new HemaNetTask(BaseHttpInformation.LAND_APPLY, params));
	}

	/** A request whose reply lists items of one class, one page of them when paged. */
	private static class ArrayTask<T> extends HemaNetTask {
		/**
		 * The class that each reply item is built as, handed to the result's constructor.
		 */
		private Class<T> itemClass;
		/**
		 * true picks HemaPageArrayResult and false picks HemaArrayResult; e.g. blogList passes
		 * true and init passes false.
		 */
		private boolean paged;

		ArrayTask(BaseHttpInformation information, HashMap<String, String> params, Class<T> itemClass,
				boolean paged) {
			super(information, params);
			this.itemClass = itemClass;
			this.paged = paged;
		}

		@Override
		public HemaBaseResult parse(JSONObject json) throws DataParseException {
			// Overrides the framework's parse hook; which result class reads the JSON depends only
			// on paged, set when the task was built.
			return paged ? new HemaPageArrayResult<T>(json, itemClass) : new HemaArrayResult<T>(json, itemClass);
		}
	}
}
