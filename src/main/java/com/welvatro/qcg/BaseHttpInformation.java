/*
 * Maps each server call the client can make to a numeric id, a path, a description and a flag
 * saying whether the path is already a full root URL. The only logic is in getUrlPath, which joins
 * the stored path to a base chosen per entry. The root entry is returned as is, and INIT is joined
 * to the system root. Every other entry is joined to base paths read from the SysInitInfo held by
 * the application instance, so those URLs depend on that info being in place, while INIT's URL
 * does not.
 */
package com.welvatro.qcg;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.qcg.module.SysInitInfo;

/**
 * 工程接口信息类,规定client端与server端的交互约定 本地url可在此增加
 * 
 */
public enum BaseHttpInformation implements HemaHttpInfomation {
	/**
	 * The only entry whose isRootPath is true, so getUrlPath hands back its path unchanged. Its
	 * path also serves as the default base for INIT.
	 */
	SYS_ROOT(0, "http://203.0.113.1/", "后台服务接口根路径", true),
	CLIENT_LOGIN(-1, "client_login", "登录", false),
	THIRD_SAVE(-2, "third_save","第三方登录",false),
	/**
	 * Only this non-root entry keeps the system-root base in getUrlPath. All others get a base
	 * taken from the init info.
	 */
	INIT(1, "index.php/webservice/index/init", "系统初始化", false),
	CLIENT_VERIFY(2, "client_verify", "验证用户名是否合法", false),
	CODE_GET(3, "code_get", "申请随机验证码", false),
	CODE_VERIFY(4, "code_verify", "验证随机码", false),
	CLIENT_ADD(5, "client_add", "用户注册", false),
	FILE_UPLOAD(6, "file_upload", "上传文件（图片，音频，视频）", false),
	DISTRICT_LIST(7, "district_list", "获取地区（城市）列表信息", false),
	PASSWORD_RESET(8, "password_reset", "重设密码", false),
	DEVICE_SAVE(9, "device_save", "硬件注册保存", false),
	CLIENT_GET(10, "client_get", "获取用户（别人，自己）个人资料 （获取自己的收货地址)", false),
	DELETE(11, "delete", "通用删除", false),
	IMG_LIST(12, "img_list", "获取图片列表（或相册列表）信息",false),
	LOVE_ADD(13, "love_add", "添加收藏(扩展为 各种操作，详见keytype ：)",false),
	CLIENT_LIST(14, "client_list", "获取成员列表信息(详见keytype的说明)",false),
	POSITION_SAVE(15, "position_save", "保存当前用户坐标接口",false),
	ADVICE_ADD(16, "advice_add", "意见反馈" ,false),
	PASSWORD_SAVE(17, "password_save", "修改并保存密码",false),
	CLIENT_LOGINOUT(18, "client_loginout", "退出登录",false),
	CLIENT_SAVE(19, "client_save", "保存用户资料" ,false),
	FEEACCOUNT_REMOVE(20, "feeaccount_remove", "用户账户余额付款",false),
	/**
	 * This path and UNIONPAY's are joined to the plugins base rather than the web-service base.
	 */
	ALIPAY(21, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串",false),
	UNIONPAY(22, "OnlinePay/UnionPay/unionpay_get.php", "获取银联交易签名串",false),
	BLOG_LIST(23, "blog_list", "商品列表",false),
	BLOG_ADD(24, "blog_add", "添加、修改商品",false),
	BLOG_GET(25, "blog_get", "商品详情接口（客户端自行调用商品图片、评价、相关商品）",false),
	CART_SAVEOPERATE(26, "cart_saveoperate", "购物车、订单操作接口",false),
	REPLY_ADD(27,"reply_add","添加评论",false),
	ORDER_GET(28, "order_get", "订单详情",false),
	REPLY_LIST(29, "reply_list", "评论列表",false),
	LOVE_LIST(30, "love_list", "收藏列表",false),
	CART_ADD(31, "cart_add", "放入购物车",false),
	LOVE_REMOVE(53, "love_remove", "取消收藏(扩展为 取消各种操作，详见keytype ：)",false),
	CART_LIST(32, "cart_list", "购物车列表",false),
	NOTICE_LIST(33, "notice_list", "获取用户通知列表接口",false),
	NOTICE_SAVEOPERATE(34, "notice_saveoperate", "保存用户通知操作接口",false),
	PAY_LIST(35, "pay_list", "获取充值记录列表",false),
	CASH_LIST(36, "cash_list", "获取提现列表",false),
	CASH_ADD(37, "cash_add", "用户增加提现申请",false),
	BANK_SAVE(38, "bank_save", "保存用户提现银行卡信息",false),
	BANK_LIST(39, "bank_list", "获取银行列表",false),
	PAYPASSWORD_SET(40, "paypassword_set", "设置支付密码（第一次保存时，使用）",false),
	MERCHANT_LIST(41, "merchant_list", "获取商家列表信息",false),
	SCORE_LIST(41, "score_history_list", "获取积分明细列表信息",false),
	LOVE_REMOVE_ALL(42, "love_remove_all", "清空收藏接口 ", false),
	TYPE_LIST(43, "type_list", "获取项目类别接口（本项目中不分页，不允许超过20个大类）", false),
	BANNER_LIST(44, "banner_list", "获取首页广告位列表", false),
	LEVEL_LIST(45, "level_list", "获取二手物品新旧程度列表", false),
	SECOND_HAND_SAVE(46, "second_hand_save", "二手物品发布", false),
	BLOGID_GET(47, "blog_id_get", "获取要发布的二手物品id", false),
	ADDRESS_LIST(48, "address_list", " 获取收货地址列表",false),
	ADDRESS_GET(49, "address_get", " 获取收货地址详情",false),
	ADDRESS_SAVE(50, "address_save", "收货地址保存",false),
	PRICE_LIST(51, "price_list", "获取价位段列表信息", false),
	LAND_APPLY(52, "land_apply", "包地申请接口", false),
	MSG_LIST(53, "msg_list", "获取聊天纪录接口",false),
	MSG_ADD(54, "msg_add", "发送聊天消息接口",false),
	MERCHANT_GET(55, "merchant_get", "获取商家详情信息接口",false),
	DELIVERY_TYPE_LIST(56, "delivery_type_list", "获取快递类型列表接口", false),
	DELIVERY_SAVE(57, "delivery_save", "我要发货接口", false),
	DELIVERY_LIST(58, "delivery_list", "获取人人快递列表", false),
	DELIVERY_APPLY(59, "delivery_application", "申请快递员", false),
	DELIVERY_CANCEL(60, "delivery_cancel", "人人快递取消订单", false),
	DELIVERY_GET(61, "delivery_get", "人人快递详情", false),
	CLIENT_INFO(62, "client_info", "个人相关信息", false),
	DELIVERY_CONFIRM(63, "delivery_confirm", "确认收货接口", false),
	COMPLAINTS(64, "complaints", "投诉接口", false),
	RUSH(65, "rush", "抢单接口", false),
	ACCOUNT_REMOVE(66, "account_remove", "删除订单", false),
	ACCOUNT_REMOVE_ALL(67, "account_remove_all", "清空订单", false),
	DISTRIBUTE_TIME_LIST(68, "distribute_time_list", "配货时间列表接口", false),
	DISTRIBUTE(69, "distribute", "人人订单开始配送列表接口", false),
	ALI_SAVE(70, "ali_save", "保存用户提现支付宝信息接口", false),
	MERCHANT_APPLICATION(71, "merchant_application", "开店申请接口", false),
	CHATPUSH_ADD(72, "chatpush_add", "真聊天消息推送" ,false),
	HOT_LIST(73, "hot_list", "热门搜索列表信息", false),
	ACCOUNT_CONFIRM(74, "account_confirm", "完成订单(扫二维码)", false),
	ACCOUNT_TYPE_LIST(75, "account_type_list", "订单类型列表(不分页)", false),
	ACCOUNT_LIST(76, "account_list", "订单列表列表信息", false),
	ACCOUNT_CANCEL(77, "account_cancel", "退款接口",false),
	CANCEL_REASON(78, "cancel_reason", "退款原因列表",false),
	ACCOUNT_COMPLETE(79, "account_complete", "点击完成订单",false),
	ACCOUNT_GET(80, "account_get", "订单详情",false),
	LAST_ACCOUN_ID(81, "last_account_id", "最新订单信息",false),
	DELIVERY_INFO(82, "delivery_info", "人人快递发货信息确认接口",false);

	/**
	 * Each field is set once in the constructor and only read afterwards.
	 */
	private int id;
	private String urlPath;
	private String description;
	private boolean isRootPath;

	BaseHttpInformation(int id, String urlPath, String description,
			boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	/**
	 * Returned as stored; nothing in this enum looks an entry up by its id.
	 */
	public int getId() {
		return id;
	}

	public String getUrlPath() {
		// This local shadows the field, so the stored path is reached only through this.urlPath
		// below.
		String urlPath;
		if (isRootPath) {
			urlPath = this.urlPath;
		} else {
			// The system property "qcg.sys_root" overrides the root when set; otherwise SYS_ROOT's
			// path is used. For any entry other than INIT this value is overwritten below, so it
			// survives only for INIT.
			urlPath = System.getProperty("qcg.sys_root", SYS_ROOT.urlPath) + this.urlPath;
			// Enum constants are singletons, so equals here matches only the INIT constant itself.
			if(!equals(INIT)){
				SysInitInfo info = hm_QcgApplication.getInstance().getSysInitInfo();
				// Replaces the root-based URL. For example, CLIENT_LOGIN becomes the init info's
				// web-service base followed by "client_login". A null info object would throw
				// here.
				urlPath = info.getSys_web_service() + this.urlPath;
				if(equals(ALIPAY)){//支付宝支付
					// For the two payment entries the web-service base is discarded again and the
					// plugins base is used instead.
					urlPath = info.getSys_plugins() + this.urlPath;
				}
				if(equals(UNIONPAY)){//银联支付
					urlPath = info.getSys_plugins() + this.urlPath;
				}
			}
		}
		return urlPath;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Reports the flag from the constructor, which is true only for SYS_ROOT.
	 */
	@Override
	public boolean isRootPath() {
		return isRootPath;
	}

}
