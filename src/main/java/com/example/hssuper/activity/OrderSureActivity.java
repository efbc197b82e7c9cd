package com.example.hssuper.activity;

import java.util.HashMap;

import com.example.hssuper.BaseActivity;

/**
 * 确认订单
 */
public class OrderSureActivity extends BaseActivity {
	/** 服务器时间减去本机时间（毫秒） */
	public static int serverSubTime = 0;
	/** 每个店铺选的送货时间和方式（1马上送，2定时送） */
	private HashMap<Long, String> sendTimes = new HashMap<Long, String>();
	private HashMap<Long, Integer> sendTypes = new HashMap<Long, Integer>();

	public void setSendTime(String time, int type, Long storeId) {
		sendTimes.put(storeId, time);
		sendTypes.put(storeId, type);
	}
}
