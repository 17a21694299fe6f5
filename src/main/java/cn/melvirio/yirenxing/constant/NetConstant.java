/*
 * Builds the server endpoint URLs once, at class initialization, and creates a signed parameter
 * map. ROOT_URL comes from a system property with a fallback, and PATH appends the script name.
 * Each route constant then appends an s query naming a controller and an action. getMap hashes the
 * current user id together with a private key and keeps the first 16 characters as the key
 * parameter.
 */
package cn.melvirio.yirenxing.constant;

import an.melvirio.appoaframework.utils.MD5;

import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class NetConstant {
	/**
	 * Private value appended to the user id before hashing in getMap; only the hash goes into the
	 * map, never this value.
	 */
	private static final String key = "API_KEY_PLACEHOLDER";
	
	/**
	 * Read once when the class initializes. It is not final, but reassigning it later leaves PATH
	 * and every route constant unchanged, because they were already concatenated.
	 */
	public static String ROOT_URL = System.getProperty("yirenxing.root_url", "http://api.example");
	/**
	 * Must stay declared after ROOT_URL, since Java rejects a forward reference by simple name in
	 * a static initializer.
	 */
	public static String PATH = ROOT_URL + "/app.php";
	/**
	 * Image paths resolve against the bare root, without the script part that PATH adds.
	 */
	public static String IMAGE_PATH = ROOT_URL;
	
	/**
	 * Login controller routes; each value is PATH followed by a query whose s parameter names the
	 * controller and the action.
	 */
	public static final String GETCODE = PATH + "?s=/Login/login_code";
	public static final String REGIST_URL = PATH + "?s=/Login/login_enroll";
	public static final String REGISTAUTH_URL = PATH + "?s=/Login/login_weichatzc";
	public static final String BINDPHONE_URL = PATH + "?s=/Login/login_isweichat";
	public static final String RETPWD_URL = PATH + "?s=/Login/login_forget";
	public static final String PROTOCOL_URL = PATH + "?s=/Info/info_help";
	
	/**
	 * Help-text routes under the User and Info controllers.
	 */
	public static final String BOUNSDETAIL_URL = PATH + "?s=/User/score_help";
	public static final String RATINGDETAILS_URL = PATH + "?s=/Info/info_leaguerhelp";
	
	public static final String LOGIN_URL = PATH + "?s=/Login/login_index";
	public static final String USERINFO_URL = PATH + "?s=/User/user_info";
	// 接口
	public static final String ACTIVELIST_URL = PATH + "?s=/Gxty/gxty_list";//活动列表
	/**
	 * Gxty controller routes for lists, details, cities and types. These are plain strings, so
	 * nothing here fixes the HTTP method or the parameters.
	 */
	public static final String MAINACTIVELIST_URL = PATH + "?s=/Gxty/gxty_jian"; //列表

	public static final String ACTIVEDETAIL_URL = PATH + "?s=/Gxty/gxty_index";//活动详细
	public static final String SHOPDETAIL_URL = PATH + "?s=/Gxty/gxty_details";//订单

	public static final String CITY_LIST = PATH + "?s=/Gxty/gxty_city";//城市列表
	public static final String CATELIST_URL = PATH + "?s=/Gxty/gxty_type";//地址分类列表

	/**
	 * Score controller routes for goods types, goods lists, goods details, exchanges and exchange
	 * records.
	 */
	public static final String SCOREGOODSTYPE_URL = PATH + "?s=/Score/goods_typeList";//获取商品分类
	public static final String SCOREGOODSLIST_URL = PATH + "?s=/Score/goods_list";//获取商品列表
	
	public static final String BGOODSDETAIL_URL = PATH + "?s=/Score/goods_content";//获取商品详情
	public static final String EXCHANGERECORD_URL = PATH + "?s=/Score/score_exchangeRecord";//兑换列表

	public static final String COLLECTIONS_URL = PATH + "?s=/Score/soux";//我的收藏列表
	public static final String MAINNOTICE_URL = PATH + "?s=/Gxty/gxty_msg";//兑换公告
	public static final String EXCHANGEGOODS_URL = PATH + "?s=/Score/goods_exchange";//兑换商品

	public static final String ABOUTUS_URL = PATH + "?s=/Info/info_word";//联系我们
	public static final String LEVELINFO_URL = PATH + "?s=/Info/info_leaguer";//会员等级详情
	public static final String EXCHANGEMOBILE_URL = PATH + "?s=/Info/info_mobile";//积分兑换推广

	public static final String UPDATEUSERINFO_URL = PATH + "?s=/Info/exit_data";//保存用户信息
	public static final String FIXPWD_URL = PATH + "?s=/Info/info_forget_pwd";//修改密码
	public static final String FEEDBACK_URL = PATH + "?s=/Info/info_give";//异常反馈
	public static final String HELP_URL = PATH + "?s=/Info/info_helpfor";//帮助页面
	
	public static final String SINGACTIVE_URL = PATH + "?s=/Gxty/apply";//报名活动
	public static final String SCOREHELP_URL = PATH + "?s=/Score/score_help";//积分规则
	/**
	 * Same route string as HELP_URL, so both constants hold identical values.
	 */
	public static final String HELPINFO_URL = PATH + "?s=/Info/info_helpfor";//其他帮助列表

	public static final String INVITCOUNT_URL = PATH + "?s=/User/user_invitcount";//邀请好友详情
	public static final String ADLIST_URL = PATH + "?s=/Gxty/index_ads";//主页广告列表
	
	public static final String PAIHANGBANG_URL = PATH + "?s=/Info/info_ranking";//排行榜
	public static final String BOUNSRECORD_URL = PATH + "?s=/User/user_scoreList";//积分列表
	public static final String SCOREADLIST_URL = PATH + "?s=/Score/score_ads";//积分列表广告
	
	public static final String MYWALLET_URL = PATH + "?s=/User/user_wallet";//我的钱包
	public static final String WITHDRAW_URL = PATH + "?s=/User/user_wthdrawals";//我要提现
	public static final String MONEYRECORD_URL = PATH + "?s=/User/user_moneyRecord";//提现记录
	public static final String LEVELRULES_URL = PATH + "?s=/info/info_role";//积分规则 及等级说明
	
	public static final String COLLECTACTIVE_URL = PATH + "?s=/Gxty/gxty_coll";//收藏活动及商品
	public static final String NOTICEDETILS_URL = PATH + "?s=/Gxty/gxty_msgInfo";//公告详细
	public static final String ACTIVESTATUS_URL = PATH + "?s=/Gxty/gxty_status";//检测活动状态

	/**
	 * User controller routes for profile, password, messages, favorites, real-name info and mobile
	 * number changes.
	 */
	public static final String user_modify = PATH + "?s=/User/user_modify";//个人信息修改
	public static final String user_modifyPwd = PATH + "?s=/User/user_modifyPwd";
	public static final String user_message = PATH + "?s=/User/user_message";//消息列表
	public static final String user_delMessage = PATH + "?s=/User/user_delMessage";//根据ID删除一条消息
	public static final String user_delMyCollection = PATH + "?s=/User/user_delMyCollection";//收藏夹删除收藏
	public static final String user_realInfo = PATH + "?s=/User/user_realInfo";//实名认证
	public static final String user_modifyMobile = PATH + "?s=/User/user_modifyMobile";//修改手机号码
	public static final String info_version = PATH + "?s=/Info/info_version";//版本升级
	/**
	 * Task controller routes for listing, viewing, exiting, deleting, appealing, and adding or
	 * removing activity evidence.
	 */
	public static final String user_order_list_URL = PATH + "?s=/Task/task_myList";//我的活动
	public static final String task_info = PATH + "?s=/Task/task_info";//我的活动
	public static final String task_exit = PATH + "?s=/Task/task_exit";//立即退出
	public static final String task_del = PATH + "?s=/Task/task_del";
	public static final String task_addAppeal = PATH + "?s=/Task/task_addAppeal";//申述
	public static final String task_addinfo = PATH + "?s=/Task/task_addinfo";//提交活动证据
	public static final String task_delinfo = PATH + "?s=/Task/task_delinfo";//根据ID删除任务证明
	
	public static final String AUTHLOGIN_URL = PATH + "?s=/Login/login_weichat";//微信登录
	/**
	 * Same route string as user_message above.
	 */
	public static final String USERMESSAGELIST_URL = PATH + "?s=/User/user_message";//用户消息列表
	public static final String HASNOREAD_URL = PATH + "?s=/User/is_message";//消息是否已读
	
	/**
	 * Each call returns a fresh HashMap whose only entry is key, so callers can add their own
	 * request parameters without sharing state.
	 */
	public static Map<String, String> getMap(String tokenGist) {
		Map<String, String> params = new HashMap<String, String>();
        // 请求签名：MD5(用户ID + key) 的前16位
        params.put("key", MD5.GetMD5Code2(MyApplication.mID + key).substring(0, 16));
		return params;
	}

    public static String getSign() {
        return "";
    }

}
