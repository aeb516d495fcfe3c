/*
 * Shared static constants: the CALL_SERVICE and RSA_PUBLIC strings, three WORKINFO selector ints,
 * and fixed AMap LatLng points grouped by area. All fields are public static final, so callers
 * read them directly and none can be reassigned.
 */
package com.dordatro.DordatroWashCar.commons;

import com.amap.api.maps2d.model.LatLng;

/**
 * 常量
 *
 */
public class Constants {
	public static final String CALL_SERVICE = "01012345678";
	
	/*
	 * 半定制功能的参数
	 */
	// 1、工单获取，头部信息，详情页信息
	public static final int WORKINFO_HEADINFO = 0;
	// 2、工单列表，只取头部信息
	public static final int WORKINFO_TOP = 1;
	// 3、评价
	public static final int WORKINFO_APPRAISE = 2;
	
	
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
	/**
	 * Each LatLng takes latitude first and longitude second, in degrees; swapping them would place
	 * the point somewhere else. All points are built once, when the class loads.
	 */
	public static final LatLng CHANGSHA = new LatLng(28.228209,112.938814);//市政府相关坐标
	public static final LatLng SENLIN = new LatLng(28.102045,113.022244);//鑫苑，森林
	public static final LatLng NANZHAN = new LatLng(28.146659,113.063523);//南站
	public static final LatLng SIFANGPING = new LatLng(28.233101,113.011955);//四方坪
	public static final LatLng GUANSHALING = new LatLng(28.236332,112.949257);//贯沙岭
	public static final LatLng LEIFENGCUN = new LatLng(28.208651,112.846938);//雷锋村
	public static final LatLng LIANHUAZHEN = new LatLng(28.113458,112.772524);//莲花镇
	/**镇江**/
	public static final LatLng JURONG = new LatLng(31.944999,119.168695);//句容路
	public static final LatLng JIJIA = new LatLng(31.935702,119.112396);//集佳
	public static final LatLng CHANGLONGSHAN = new LatLng(31.927325,119.147243);// 长龙山
	public static final LatLng SHANGJIZHUANG = new LatLng(31.922881,119.193935);// 上集庄
	public static final LatLng JIAJISHAN = new LatLng(31.932559,119.19528);// 家集山
	public static final LatLng SHANGMAOCHENG = new LatLng(31.938324,119.130249);// 商贸城
	public static final LatLng DISIZHONGXUE = new LatLng(31.953497,119.202886);// 第四中学
	public static final LatLng BAOJIABIAN = new LatLng(31.965343,119.186296); //鲍家边
	public static final LatLng CHIGANGXIAOQU = new LatLng(31.976556,119.157028);// 池钢小区
	
	/**长沙四桥相关坐标**/
	public static final LatLng SHENNONG_TAISHAN_CROSS = new LatLng(27.813496, 113.11429); //神农城大桥口
	public static final LatLng HUASHAN_BINGJIANG_CROSS = new LatLng(27.844920, 113.114119); //滑石冰江大桥口
	public static final LatLng TIANQINGWANG = new LatLng(27.838014, 113.136005); //湘江大桥-天清网
	public static final LatLng BUGANG = new LatLng(27.844768, 113.126221); //捕港
	public static final LatLng ZHUZHOU_BRIDGE = new LatLng(27.831980, 113.141906); //株洲大桥
	public static final LatLng TIANYUAN_BRIDGE = new LatLng(27.822719, 113.145232); //天元大桥
	public static final LatLng HAILIAN_BUILDING = new LatLng(27.819417, 113.131757); //海联大厦
	
	/**
	 * This point lies in the same latitude and longitude range as the Zhenjiang group, though it
	 * is declared after the bridge points.
	 */
	public static final LatLng WULIDUN = new LatLng(31.952938, 119.202970); // 五里墩大桥
}
