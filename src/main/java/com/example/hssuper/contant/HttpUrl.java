/*
 * Builds every backend endpoint by appending a fixed path to one base address, so all requests
 * move together when the base changes.
 */
package com.example.hssuper.contant;

/**
 * 后台接口地址，基础地址可用系统属性 hssuper.backend 修改
 */
public class HttpUrl {

	/**
	 * Read once when the class is initialised. The property must be set before first use, and it
	 * falls back to a local default address when unset.
	 */
	public static final String BASE = System.getProperty("hssuper.backend", "http://127.0.0.1:18089/");

	// 启动：小区、店铺、版本
	public static String GetCommunity = BASE + "GetCommunity";
	public static String GetStoreList = BASE + "GetStoreList";
	public static String GetVersion = BASE + "GetVersion";

	// 商品分类
	public static String ShopCommodityType = BASE + "ShopCommodityType";
	// 一级分类下所有商品
	public static String GetStairAllCommondity = BASE + "GetStairAllCommondity";
	// 按 id 列表获取商品（收藏、购物车）
	public static String GetCollectInfo = BASE + "GetCollectInfo";
	// 按 id 获取商品
	public static String getProductForId = BASE + "getProductForId";
	// 按名称搜索商品
	public static String SearchCommondity = BASE + "SearchCommondity";
	// 快递包裹类型
	public static String ExParcelType = BASE + "ExParcelType";
	// 我的订单
	public static String GetOrders = BASE + "GetOrders";
	// 订单详情
	public static String GetOrderDetail = BASE + "GetOrderDetail";
	// 登录、修改昵称、修改密码
	public static String Login = BASE + "Login";
	public static String UpdateNickName = BASE + "UpdateNickName";
	public static String AmendPswd = BASE + "AmendPswd";
	// 服务器当前时间
	public static String GetServerTime = BASE + "GetServerTime";
	// 我的折价券（可按状态筛选）
	public static String GetVouchers = BASE + "GetVouchers";
	// 店铺配送费规则
	public static String GetDeliveryFee = BASE + "GetDeliveryFee";
	// 提交订单
	public static String SubmitOrder = BASE + "SubmitOrder";

}
