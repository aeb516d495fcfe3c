/*
 * Holds the server base address, the group and method names that make up request paths, and
 * helpers that build signed request URLs and read the server's error array. A caller picks a key
 * index with getRandomInt, and getRequestUrl then joins the base address, group and method. It
 * appends the time value, an access code from encryptResult using the secret at that index, and
 * the index itself, so the server can find the same secret. Responses are checked with
 * parseErrorInfo, and parseErrorData gives the message text. The class keeps no mutable state: all
 * members are static constants or string-building methods.
 */
package com.dordatro.DordatroWashCar.connection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;

import java.util.Random;

/**
 * 与Server交互的接口URL处理类
 * 
 * @Note 获取核心API请求URL地址
 * 
 */
public class RequestUtils {

	/**
	 * Private constructor so the class is never instantiated; every member is static.
	 */
	private RequestUtils() {
	};

	/** 服务器地址 */
	public static final String SERVERADDRESS = "http://api.carwash.example/";

	/** URL域名 */
	public static final String WEBURL = SERVERADDRESS + "Index/";

	/**
	 * Built by appending to SERVERADDRESS, so changing the base address moves this path too, as
	 * with the other derived addresses below.
	 */
	public static final String IMAGEADDRESS = SERVERADDRESS + "Uploads/";

	public static final String IMAGELOADINGADDRESS = SERVERADDRESS
			+ "Uploads/head";

	public static final String APIERRORURL = SERVERADDRESS + "apperror.php";

	/** 用户组 */
	public static final String USERGROUP = "User";

	/** 其他组 */
	public static final String OtherGROUP = "Other";

	/** 点评组 */
	public static final String BUSINESSGROUP = "Business";

	/** 订单组 */
	public static final String ORDERSGROUP = "Orders";

	/** 客户行为组 */
	public static final String USER_BEHAVIOR_GROUP = "UserBehavior";

	/** VIP组 */
	public static final String VIPGROUP = "Vip";

	/**
	 * Holds the same value as ORDER_DETAIL_CREATE, so either constant yields the same path
	 * segment.
	 */
	public static final String ORDER_DETAIL_GROUP = "V2Orders";

	public static final String ORDER_DETAIL_VOUCHERS = "V2Vouchers";

	public static final String ORDER_DETAIL_CREATE = "V2Orders";

	public static final String ORDER_DETAIL_METHOD = "order_detail";

	/**
	 * 搜索商家列表
	 */
	public static final String BUSINESSGROUP_BUSINESS_MODEL = "business_model";

	public static final String OTHERMETHOD_OPEN_AREA = "business_area";

	public static final String OTHERMETHOD_SERVICE_CATE = "service_cate";

	/** 获取用户品牌列表 */
	public static final String OTHERMETHOD_CAR_BRAND = "car_brand";

	/** 获取车辆品牌下的车系列表 */
	public static final String OTHERMETHOD_CAR_SERIES = "car_series";

	/** 加密密文 */
	public static final String[] encryptPassword = { "SECRET_00",
			"SECRET_01", "SECRET_02", "SECRET_03", "SECRET_04",
			"SECRET_05", "SECRET_06", "SECRET_07", "SECRET_08",
			"SECRET_09", "SECRET_10", "SECRET_11", "SECRET_12",
			"SECRET_13", "SECRET_14", "SECRET_15", "SECRET_16",
			"SECRET_17", "SECRET_18", "SECRET_19", "SECRET_20",
			"SECRET_21", "SECRET_22", "SECRET_23", "SECRET_24",
			"SECRET_25", "SECRET_26", "SECRET_27", "SECRET_28",
			"SECRET_29", "SECRET_30", "SECRET_31", "SECRET_32",
			"SECRET_33", "SECRET_34", "SECRET_35", "SECRET_36",
			"SECRET_37", "SECRET_38", "SECRET_39", "SECRET_40",
			"SECRET_41", "SECRET_42", "SECRET_43", "SECRET_44",
			"SECRET_45", "SECRET_46", "SECRET_47", "SECRET_48",
			"SECRET_49", "SECRET_50", "SECRET_51", "SECRET_52",
			"SECRET_53", "SECRET_54", "SECRET_55", "SECRET_56",
			"SECRET_57", "SECRET_58", "SECRET_59", "SECRET_60",
			"SECRET_61", "SECRET_62", "SECRET_63", "SECRET_64",
			"SECRET_65", "SECRET_66", "SECRET_67", "SECRET_68",
			"SECRET_69", "SECRET_70", "SECRET_71", "SECRET_72",
			"SECRET_73", "SECRET_74", "SECRET_75", "SECRET_76",
			"SECRET_77", "SECRET_78", "SECRET_79", "SECRET_80",
			"SECRET_81", "SECRET_82", "SECRET_83", "SECRET_84",
			"SECRET_85", "SECRET_86", "SECRET_87", "SECRET_88",
			"SECRET_89", "SECRET_90", "SECRET_91", "SECRET_92",
			"SECRET_93", "SECRET_94", "SECRET_95", "SECRET_96",
			"SECRET_97", "SECRET_98", "SECRET_99" };

	/** 用户注册接口 */

	public static final String USERMETHOD_VERIFYCODE = "verify_code";

	public static final String USERMETHOD_USERLOGIN = "userlogin";

	public static final String USERMETHOD_USERLOGIN_TEST = "userlogintest";

	public static final String USERMETHOD_UPDATE_VERIFY_CODE = "update_verify_code";

	public static final String USERMETHOD_UPDATE_USER_NICKNAME = "update_user_nickname";

	public static final String USERMETHOD_UPDATE_USER_HEAD = "update_user_head";

	public static final String USERMETHOD_WASH_RECORD = "wash_record";

	public static final String USERMETHOD_ADDRESS_LIST = "address_list";

	public static final String USERMETHOD_CAR_LIST = "car_list";

	public static final String USERMETHOD_CONFIGURE = "configure";

	public static final String USERMETHOD_FEEDBACK = "feedback";

	public static final String USERMETHOD_COUPON = "coupon";

	public static final String USERMETHOD_ADDRESS_ADD = "address_add";

	public static final String USERMETHOD_ADDRESS_UPDATE = "address_update";

	public static final String USERMETHOD_ADDRESS_DEL = "address_del";

	public static final String USERMETHOD_ADDRESS_DEFAULT = "address_default";

	public static final String USERMETHOD_CAR_ADD = "car_add";

	public static final String USERMETHOD_CAR_DEL = "car_del";

	public static final String USERMETHOD_CAR_UPDATE = "car_update";

	public static final String USERMETHOD_WASH_COMMENT = "wash_comment";

	public static final String USERMETHOD_WASHER_LIST = "washer_list";
	
	public static final String USERMETHOD_WASHER_DETAIL = "washer_detail";

	public static final String USERMETHOD_VERIFYCODE_TEST = "verify_sms";

	public static final String USERMETHOD_ACTIVE_COUPON = "active_coupon";

	public static final String USERMETHOD_WASHER_ORDERS_DELETE = "washer_orders_delete";	// 用户订单取消
	
	public static final String USERMETHOD_SERVICE_RECORD = "service_record";
	
	public static final String USERMETHOD_SERVICE_ORDERS_DELETE = "service_orders_delete";	// 用户保养打车洗车订单取消
	
	public static final String USERMETHOD_SERVICE_COMMENT = "service_comment";
	
	public static final String USERMETHOD_SERVICE_COMMENT_LIST = "service_comment_list";
	
	public static final String USERMETHOD_USERINFO = "userinfo";
	
	public static final String User_BEHAVIOR_METHOD = "user_complaint";
	
	public static final String USERMETHOD_UPDATE_USER_MOBILE = "update_user_mobile";
	
	public static final String USERMETHOD_SERVICE_LIST = "service_list";
	
	/**
	 * 计算MD5结果 <div>防止恶意刷新接口</div>
	 * @param methodName 使用接口方法名称
	 * @param timeLong 时间值, 乘以1000后按月份格式化
	 * @param encryptPassword String
	 * @return String 返回一个MD5+encryptPassword以sha1加密的串
	 * */
	public static String encryptResult(String methodName, long timeLong, String encryptPassword) {
		// The value is scaled by 1000 before formatting, and getRequestUrl passes its time
		// argument straight in, so the same number appears in the URL and feeds this scaling.
		String resultMethodNameAndDate = FormatUtils.getFormatDate2Month(timeLong * 1000);
		// Method name and formatted date are joined with no separator before hashing, so a
		// different method name gives a different access code for the same date.
		String md5 = EncryptUtils.MD5(methodName + resultMethodNameAndDate); 
		// The MD5 result has the secret appended and is hashed again with SHA-1, so the server can
		// recompute the code only with the secret picked by the same key index.
		return EncryptUtils.SHA1(md5 + encryptPassword);
	}

	/**
	 * 校验码 <div>目标：返回校验码</div>
	 * @param verifyCode 
	 * @param moblie 
	 * @param enDePassword 
	 * */
	public static String verifyCodeencryptResult(String verifyCode, String moblie, String enDePassword){
		// Same two-stage scheme as encryptResult: MD5 of verify code plus mobile number, then
		// SHA-1 of that result plus the secret.
		String md5 = EncryptUtils.MD5(verifyCode + moblie);
		return EncryptUtils.SHA1(md5 + enDePassword);
	}
	
	/**
	 * 拼接带时间、校验码和密钥序号的请求地址
	 * @param methodGroup 接口组
	 * @param methodName 接口方法名称
	 * @param currentTimeMillis 时间值
	 * @param key encryptPassword 的下标
	 * @return 请求URL
	 */
	
	public static String getRequestUrl(String methodGroup, String methodName, long currentTimeMillis, int key){
		// Example: group "User", method "car_list", time t, key 7 gives SERVERADDRESS +
		// "User/car_list?time=t&access_code=<hash>&key=7". The key must be 0 to 99 or the array
		// lookup throws, and no part is URL-encoded.
		return SERVERADDRESS + methodGroup + "/" + methodName + "?time=" + currentTimeMillis + "&access_code=" + encryptResult(methodName, currentTimeMillis, encryptPassword[key]) + "&key=" + key;
	}
	/**
	 * @return 0 到 99 之间的随机数, 用作 encryptPassword 的下标
	 */
	public static int getRandomInt(){
		// A new Random is made on every call; callers only need a spread of indexes, not a
		// repeatable sequence.
		Random random = new Random();  
        // nextInt(100) returns 0 through 99, matching the 100 entries of encryptPassword, so the
        // result is always a valid key for getRequestUrl.
        int randomInt = random.nextInt(100);  
		return randomInt;
	}
	
	/**
	 * App ID and secret go into the query string by plain concatenation, without encoding.
	 */
	public static String getWeixinAccessToken(String appID, String AppSecret){
		return "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&APPID=" + appID + "&secret=" + AppSecret;
	}
	
	/**
	 * 错误信息处理方法 
	 * @return true 可以请求, false为不可请求
	 * 
	 */
	public static boolean parseErrorInfo(String result){
		// Starts as false, so an empty "err" array also counts as not requestable.
		boolean returnValue = false;
		JSONObject mJsonObject = (JSONObject) JSONObject.parse(result);
		// The response must be a JSON object whose "err" array holds the status code at index 0
		// and the message at index 1.
		JSONArray mJsonArray = (JSONArray) mJsonObject.get("err");
		if (mJsonArray.size() > 0) {
			String responseCode = mJsonArray.getString(0);
			// Only the exact string "100" means success; calling equals on the literal also gives
			// false when element 0 is null.
			if ("100".equals(responseCode)) {
				returnValue = true;
			} else {
				returnValue = false;
			}
		}
		return returnValue;
	}
	
	public static String parseErrorData(String result){
		// Stays empty when "err" has no entries; otherwise the message stored beside the status
		// code is returned.
		String returnValue = "";
		JSONObject mJsonObject = (JSONObject) JSONObject.parse(result);
		JSONArray mJsonArray = (JSONArray) mJsonObject.get("err");
		if (mJsonArray.size() > 0) {
			returnValue = mJsonArray.getString(1);
		}
		return returnValue;
	}

	public static String genericBrandImageUrl(String identify){
		// The image host here is fixed and does not follow SERVERADDRESS; the identifier becomes
		// the file name with ".jpg" added.
		return "http://203.0.113.10/Public/images/brand/" + identify + ".jpg";
	}

	public static final String ORDERSMETHOD_VOUCHERS_LIST = "get_lists";	

	/*----------------------------------------------------洗车订单接口------------------------------------------------------ */
	
	public static final String ORDERSMETHOD_WASHER_CREATE = "washer_create";
	
	public static final String ORDERSMETHOD_VOUCHERS_PAY = "voucher_pay";
	
	public static final String ORDERSMETHOD_WASHER_PAY = "washer_pay";
	
	public static final String ORDERSMETHOD_WASHER_OPAY = "order_pay";
	
	public static final String ORDERSMETHOD_FREE_WASHER_CREATE = "free_order_create";

	public static final String ORDERSMETHOD_WASHER_COMPLETE = "washer_complete";
	
	public static final String ORDERSMETHOD_WASHER_COMPLETE_TEST = "washer_complete_test";
	
	/*----------------------------------------------------维修订单接口------------------------------------------------------- */ 
	
	public static final String ORDERSMETHOD_SERVICE_CREATE = "service_create";
	
	public static final String ORDERSMETHOD_SERVICE_PAY = "service_pay";

	public static final String ORDERSMETHOD_PAY_COMPLETE = "pay_complete";
	
	public static final String ORDERSMETHOD_SERVICE_COMPETE = "service_compete";
	
	public static final String ORDERSMETHOD_REFRESH_USERINFO = "refresh_user_info";
	
	/**
	 * Same value as BUSINESSGROUP_BUSINESS_MODEL; the group passed to getRequestUrl decides which
	 * endpoint is called.
	 */
	public static final String ORDERSMETHOD_GET_BUSINESS_MODEL = "business_model";
	
	/**
	 * Same value as VIPGROUP_VIP_ORDER_CREATE; only the group segment of the URL tells the two
	 * apart.
	 */
	public static final String ORDERSMETHOD_ORDER_CREATE = "order_create";
	
	/*-----------------------------------------------------会员接口-------------------------------------------------------------- */
	
	public static final String VIPGROUP_BALANCE = "get_balance";
	
	public static final String VIPGROUP_VIP_ORDER_CREATE_TEST = "order_create_test";

	public static final String VIPGROUP_VIP_CARD_CREATE = "vip_card_create";
	
	public static final String VIPGROUP_VIP_RECORD = "vip_record";
	
	public static final String VIPGROUP_VIP_CREATE = "vip_create";
	
	public static final String VIPGROUP_VIP_BUSINESS_MODEL = "vip_business_model";
	
	public static final String VIPGROUP_VIP_ORDER_CREATE = "order_create";

}
