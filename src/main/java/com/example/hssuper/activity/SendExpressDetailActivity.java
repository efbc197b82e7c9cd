/*
 * Collects sender, receiver and parcel details for a door-to-door courier order and keeps a
 * running price in textTotalValue. On creation it fills the sender fields from the logged-in user
 * and the first saved address of the current community. It then posts a request whose reply
 * supplies the parcel types, the price table and the pickup store. The total is rebuilt from
 * firstPrice, nextPrice and supportPrice when the weight, receiving province, parcel type or
 * declared value changes. Pickup times are cut from the store's opening and closing hours in
 * 30-minute slots, and three popups plus a wheel dialog supply the choices.
 */
package com.example.hssuper.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ExpressParcelTypeAdapter;
import com.example.hssuper.adapter.ExpressSupportValueAdapter;
import com.example.hssuper.adapter.TimeAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.ExpressInsure;
import com.example.hssuper.entity.ExpressPrice;
import com.example.hssuper.entity.NewExpressView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * Acts as the click listener for the five tappable rows; onClick compares the clicked view by
 * identity to choose the action.
 */
public class SendExpressDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView textTitle;

	private EditText editSender;
	private EditText editSenderPhone;
	private EditText editSenderAddrDong;
	private EditText editSenderAddrCell;
	private EditText editSenderAddrFloor;
	private EditText editSenderAddrNum;
	private EditText editReceiver;
	private EditText editReceiverPhone;
	private EditText editCommondityName;
	private TextView textParcelType;
	private EditText editParcelWeight;
	private EditText editIsPack;
	private TextView textSupportValue;// 保价费
	private TextView textReceiverAddr;// 收件地省市
	private EditText editReceiverAddrDetail;// 快递在小区的具体地址
	private TextView textSenderAddr;// 寄件人的城市+区域+小区
	private TextView textTime;// 选择取件时间
	private TextView textTotalValue;// 总金额

	private LinearLayout llPay;
	private LinearLayout llReceiverAddr;
	private LinearLayout llParcelType;
	private LinearLayout llSupportValue;

	private RelativeLayout rlSelectTime;

	/**
	 * startCalendar and endCalendar bound today's slots and openCalendar walks tomorrow's; all
	 * three are set again from strings on each time-row tap, so earlier values do not carry over.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private Calendar openCalendar = Calendar.getInstance();
	/**
	 * Store hours as HH:mm strings read from storeView; openTime may get a leading zero before it
	 * is compared or parsed.
	 */
	private String openTime = null;
	private String closeTime = null;
	/**
	 * Stays null until the parcel-type reply arrives; while it is null the time row shows a toast
	 * instead of the popup.
	 */
	private StoreView storeView = null;
	private List<String> listTimeToday = null;
	private List<String> listTimeTomorrow = null;
	/**
	 * Chooses which list fills listTime: listTimeToday or listTimeTomorrow.
	 */
	private Boolean isSelect = true;// 今天为true，明天为false
	private Button btnToday;
	private Button btnTomorrow;
	private PopupWindow popupWindowTime;
	private View viewPopTime;
	private TimeAdapter adapterTime = null;
	private ListView lvTime;
	/**
	 * Backs adapterTime; the Today and Tomorrow buttons clear it and copy in one of the two day
	 * lists.
	 */
	private ArrayList<String> listTime = new ArrayList<String>();

	private View viewPop;
	private WindowManager windowManager;
	/**
	 * Shared by the parcel-type and declared-value popups; the dismiss listener sets it back to
	 * null, so each opening inflates its own layout again.
	 */
	private PopupWindow popupWindow = null;
	private ListView lvParcelType;
	/**
	 * Parcel types from the server; the popup row at position p maps to index p - 1 here, because
	 * row 0 is the plain type.
	 */
	private ArrayList<ExpressInsure> list = new ArrayList<ExpressInsure>();
	private ExpressParcelTypeAdapter adapter = null;

	private ListView lvSupportValue;
	private ArrayList<String> listSupport = new ArrayList<String>();
	private ExpressSupportValueAdapter adapterSupport = null;

	/**
	 * Province and city picked on the wheels but not yet saved; the save button copies them into
	 * the Show fields.
	 */
	private String strProvince;
	private String strCity;
	private String strProvinceShow = null;
	private String strCityShow = null;

	/**
	 * Insurance fee, 3% of the chosen declared value, or 0 after the plain parcel type is picked.
	 */
	private Double supportPrice = 0.0;
	/**
	 * Price rows from the server, each matched by receiving and sending province codes.
	 */
	private List<ExpressPrice> expressPriceList;
	private BigDecimal firstPrice = new BigDecimal(0);
	private Double nextPrice = 0.0;

	/**
	 * CodeP and CodeC hold the wheel's current province and city codes, and CodeP1 and CodeC1 hold
	 * the saved ones; CodeP1 selects the price row and starts at 51 until a city is saved.
	 */
	private int CodeP = 0;
	private int CodeP1 = 51;
	private int CodeC = 0;
	private int CodeC1 = 5101;
	
	/**
	 * Three quarters of the screen width, recomputed before each parcel-type or declared-value
	 * popup is built.
	 */
	private int weith;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_express_detail);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("填写快递单");
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		editSender = (EditText) findViewById(R.id.edit_sender);
		editSenderPhone = (EditText) findViewById(R.id.edit_sender_phone);
		editSenderAddrDong = (EditText) findViewById(R.id.edit_dong);
		editSenderAddrCell = (EditText) findViewById(R.id.edit_cell);
		editSenderAddrFloor = (EditText) findViewById(R.id.edit_floor);
		editSenderAddrNum = (EditText) findViewById(R.id.edit_num);
		editReceiver = (EditText) findViewById(R.id.edit_receiver);
		editReceiverPhone = (EditText) findViewById(R.id.edit_receiver_phone);
		editCommondityName = (EditText) findViewById(R.id.edit_commondity_name);
		textParcelType = (TextView) findViewById(R.id.text_parcel_type);
		editParcelWeight = (EditText) findViewById(R.id.edit_parcel_weight);
		editIsPack = (EditText) findViewById(R.id.edit_is_pack);
		textSupportValue = (TextView) findViewById(R.id.text_support_value);
		textReceiverAddr = (TextView) findViewById(R.id.text_receiver_addr);
		editReceiverAddrDetail = (EditText) findViewById(R.id.edit_receiver_addr_detail);
		textSenderAddr = (TextView) findViewById(R.id.text_send_addr);
		textTotalValue = (TextView) findViewById(R.id.text_total_value);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		llReceiverAddr = (LinearLayout) findViewById(R.id.ll_receiver_addr);
		llParcelType = (LinearLayout) findViewById(R.id.ll_parcel_type);
		llSupportValue = (LinearLayout) findViewById(R.id.ll_support_value);
		textTime = (TextView) findViewById(R.id.text_time);
		rlSelectTime = (RelativeLayout) findViewById(R.id.rl_select_time);

		llReceiverAddr.setOnClickListener(this);
		llParcelType.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llSupportValue.setOnClickListener(this);
		rlSelectTime.setOnClickListener(this);
		// setData runs before the price request, so the sender fields are already filled while the
		// loading dialog shows.
		setData();
		// The adapters wrap list and listSupport directly, so later changes to those lists show
		// after notifyDataSetChanged without a new adapter.
		adapter = new ExpressParcelTypeAdapter(this, list);
		adapterSupport = new ExpressSupportValueAdapter(this, listSupport);
		getParcelType();// 获取包裹类型和快递价格

		editParcelWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field leaves the last total on screen, since the total is
				// recomputed only for non-empty text.
				if (editParcelWeight.getText().toString().length() > 0) {
					// Pricing rule: the first weight unit costs firstPrice and each further
					// whole unit costs nextPrice, plus the insurance fee. For example, a first
					// price of 10, a next price of 2, a fee of 30 and a weight of 3 give 10 + 30 +
					// 2 × 2 = 44.
					showTotalValue();
				}

			}
		});
	}

	/**
	 * 合计：首重价格 + 保价费 + 续重价格
	 */
	private void showTotalValue() {
		// Example: firstPrice 12, supportPrice 150.0 and a weight of 4 with nextPrice 3 give 12 +
		// 150 + 9 = 171, then formatted by MySmallUtils.df.
		textTotalValue.setText("￥"
				+ MySmallUtils.df.format(firstPrice.doubleValue() + supportPrice + nextWeightPrice()));
	}

	/**
	 * 续重价格：输入的重量超过1时，每多1个单位加nextPrice，否则为0
	 */
	private double nextWeightPrice() {
		// Weight is read as a whole number, so non-empty text must parse as an int. Example: "5"
		// with nextPrice 2.5 gives 2.5 × 4 = 10.0; "1", "0" and empty text give 0.
		String weight = editParcelWeight.getText().toString();
		return weight.length() > 0 && Integer.parseInt(weight) > 1 ? nextPrice
				* (Integer.parseInt(weight) - 1) : 0;
	}

	/**
	 * 获取包裹类型列表
	 */
	private void getParcelType() {
		// The request body is the community id wrapped as a JSON string under jsonData, sent with
		// the stored token.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", "" + BaseInfoSingle.getInstance().getCommunity().getId());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		// The loading dialog stays up until either callback cancels it.
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.ExParcelType, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						// A null result from ResponseMessage.JsonToString is treated as an
						// unreadable reply, and only a toast is shown.
						if (ResponseMessage.JsonToString(json) != null) {
							NewExpressView express = JSONObject.parseObject(
									ResponseMessage.JsonToString(json),
									NewExpressView.class);
							List<ExpressInsure> list1 = express
									.getExpressInsureList();// 获取包裹类型物品列表
							expressPriceList = express.getExpressPriceList();// 获取快递价格集合
							storeView = express.getStoreView();// 获取快递上门服务店铺
							// An empty or missing type list leaves the earlier contents of list in
							// place and only warns.
							if (list1 != null && list1.size() > 0) {
								list.clear();
								list.addAll(list1);
								adapter.notifyDataSetChanged();
							} else {
								MyToast.showToast(getApplicationContext(),
										"没有包裹类型！", Toast.LENGTH_SHORT);
							}
							if (expressPriceList != null) {
								// The loop does not stop at a match, so when several rows share
								// both province codes the last one sets the prices; with no match,
								// firstPrice and nextPrice keep their current values.
								for (int i = 0; i < expressPriceList.size(); i++) {
									if (expressPriceList.get(i).getToAreaCode()
											.equals(CodeP1 + ""))// 收件地省份
									{
										if (expressPriceList.get(i)
												.getFromAreaCode()
												.equals(BaseInfoSingle
														.getInstance()
														.getCommunity()
														.getProvinceCode() + ""))// 寄件地省份
										{
											firstPrice = expressPriceList.get(
													i).getFirstPrice();// 首重价格
											nextPrice = expressPriceList.get(i)
													.getNextPrice()
													.doubleValue(); //下一重的价格
										}

									}

								}
							}
							// Next-weight price is left out here, so this total covers first
							// weight and insurance only until the weight text changes.
							textTotalValue.setText("￥"
									+ MySmallUtils.df.format(firstPrice
											.doubleValue() + supportPrice));
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);

						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(), "获取附近小区失败！",
								Toast.LENGTH_SHORT);
					}

				});
	}

	/**
	 * 把本地保存的用户信息填入
	 */
	private void setData() {
		if (UserInfoSingle.getInstance().getUser() != null) {
			editSender.setText(UserInfoSingle.getInstance().getUser()
					.getNickName());
			editSenderPhone.setText(UserInfoSingle.getInstance().getUser()
					.getUserName());
		}
		// LitePal query for saved addresses of the current community; only the first row is used,
		// and with none the sender address fields stay blank.
		List<UserAddrSqlite> addrSqlites = DataSupport.where(
				"communityId = ?",
				BaseInfoSingle.getInstance().getCommunity().getId() + "")
				.find(UserAddrSqlite.class);
		if (addrSqlites != null && addrSqlites.size() > 0) {
			textSenderAddr.setText(addrSqlites.get(0).getCity()
					+ addrSqlites.get(0).getArea()
					+ addrSqlites.get(0).getCommunity());
			editSenderAddrDong.setText(addrSqlites.get(0).getDong());
			editSenderAddrCell.setText(addrSqlites.get(0).getCell());
			editSenderAddrFloor.setText(addrSqlites.get(0).getFloor());
			editSenderAddrNum.setText(addrSqlites.get(0).getNum());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks for which MySmallUtils.isFastDoubleClick returns true are dropped for every row.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == llReceiverAddr) {
				// The wheel view is built anew on each tap, so the dialog opens at the default
				// wheel positions rather than at the last saved choice.
				View view = dialogm();
				MyAlertDialog dialog = new MyAlertDialog(
						SendExpressDetailActivity.this).builder()
						.setTitle("选择城市").setView(view)
						.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("保存", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving commits the wheel codes and names; cancelling leaves CodeP1, the
						// prices and the shown address unchanged.
						CodeP1 = CodeP;
						CodeC1 = CodeC;
						strProvinceShow = strProvince;
						strCityShow = strCity;
						// The "未设定" city entry is shown as nothing after the province name.
						if ("未设定".equals(strCityShow)) {
							strCityShow = "";
						}
						textReceiverAddr
								.setText(strProvinceShow + strCityShow);

						// Reset first so that a province with no matching price row shows first and
						// next prices of zero rather than the previous province's prices.
						firstPrice = new BigDecimal(0);
						nextPrice = 0.0;
						if (expressPriceList != null) {
							for (int i = 0; i < expressPriceList.size(); i++) {
								if (expressPriceList.get(i).getToAreaCode()
										.equals(CodeP1 + "") )// 收件地省份
								{
									if (expressPriceList.get(i)
											.getFromAreaCode()
											.equals(BaseInfoSingle
													.getInstance()
													.getCommunity()
													.getProvinceCode() + ""))// 寄件地省份
									{
										firstPrice = expressPriceList.get(i)
												.getFirstPrice();// 首重价格
										nextPrice = expressPriceList.get(i)
												.getNextPrice().doubleValue(); // 下一重的价格
									}

								}

							}
						}
						showTotalValue();

					}
				});
				dialog.show();

			}
			if (v == llParcelType) {
				showParcelType();
			}
			if (v == llSupportValue) {
				showSupportValue();
			}
			if (v == llPay) {
				// An empty value in any of the fifteen fields checked here, including the
				// selection labels and the total, brings up this toast.
				if ("".equals(editSender.getText().toString())
						|| "".equals(editSenderPhone.getText().toString())
						|| "".equals(editSenderAddrDong.getText().toString())
						|| "".equals(editSenderAddrCell.getText().toString())
						|| "".equals(editSenderAddrNum.getText().toString())
						|| "".equals(editReceiver.getText().toString())
						|| "".equals(editReceiverAddrDetail.getText()
								.toString())
						|| "".equals(editReceiverPhone.getText().toString())
						|| "".equals(editCommondityName.getText().toString())
						|| "".equals(editParcelWeight.getText().toString())
						|| "".equals(textSupportValue.getText().toString())
						|| "".equals(textReceiverAddr.getText().toString())
						|| "".equals(textSenderAddr.getText().toString())
						|| "".equals(textParcelType.getText().toString())
						|| "".equals(textTotalValue.getText().toString())) {
					MyToast.showToast(getApplicationContext(), "请先完善信息寄件信息，再支付！", Toast.LENGTH_SHORT);
				}
			}
			if (v == rlSelectTime) {
				if(storeView!=null)
				{
					openTime = storeView.getOpenTime();
					closeTime = storeView.getCloseTime();
					// The first 11 characters of DateUtil's current date string are joined with an
					// HH:mm value and parsed as yyyy-MM-dd HH:mm, so they must be the date and its
					// trailing separator.
					String nowTime = DateUtil.dateToStr(null, null)
							.substring(0, 11);
					// 小时为个位数时补0
					if (Integer.valueOf(openTime.substring(0, 1)) > 4
							&& Integer.valueOf(openTime.substring(0, 1)) < 10) {
						// The check reads only the first character and pads when it is 5 to 9,
						// e.g. "8:30" becomes "08:30", so it compares and parses like a two-digit
						// hour.
						openTime = "0" + openTime;
					}
					// Zero-padded HH:mm strings compare in time order, so slots start at today's
					// opening time before the store opens and at the current time, seconds
					// cleared, after it. Example: opening "08:00" at 07:20 starts at 08:00; at
					// 09:10 it starts at 09:10.
					if (openTime.compareTo(getCurrentTime().substring(11, 16)) > 0) {
						startCalendar.setTime(DateUtil.strToDate(nowTime
								+ openTime, "yyyy-MM-dd HH:mm"));
					} else {
						startCalendar.setTime(DateUtil
								.strToDate(getCurrentTime(), null));
						startCalendar.set(Calendar.SECOND, 0);
					}
					endCalendar.setTime(DateUtil.strToDate(nowTime + closeTime,
							"yyyy-MM-dd HH:mm"));
	
					// Rounds the start up to the next half hour: 09:10 becomes 09:30, 09:45
					// becomes 10:00, and 09:00 or 09:30 stay as they are.
					int minute = startCalendar.get(Calendar.MINUTE);
	
					if (minute != 0 && minute < 30) {
						startCalendar.set(Calendar.MINUTE, 30);
					} else if (minute > 30) {
						startCalendar.set(Calendar.MINUTE, 0);
						startCalendar.add(Calendar.HOUR_OF_DAY, 1);
					}
	
					listTimeToday = new ArrayList<String>();
					// The "马上送" entry is added only when at least one slot remains before closing,
					// and it then heads the list.
					if (startCalendar.before(endCalendar)) {
						listTimeToday.add("马上送");
					}
					// Slots step by 30 minutes and stop before closing: start 09:30 and close
					// 11:00 give 09:30, 10:00 and 10:30.
					while (startCalendar.before(endCalendar)) {
						Date date = startCalendar.getTime();
						listTimeToday.add(DateUtil.dateToStr(date, null));
						startCalendar.add(Calendar.MINUTE, 30);
					}
	
					listTimeTomorrow = new ArrayList<String>();
					// Tomorrow uses the padded opening time and the closing time both moved one
					// day ahead, rounded the same way as today's start.
					openCalendar.setTime(DateUtil.strToDate(nowTime + openTime,
							"yyyy-MM-dd HH:mm"));
					openCalendar.add(Calendar.DATE, 1);
					endCalendar.add(Calendar.DATE, 1);
	
					int minute1 = openCalendar.get(Calendar.MINUTE);
	
					if (minute1 != 0 && minute1 < 30) {
						openCalendar.set(Calendar.MINUTE, 30);
					} else if (minute1 > 30) {
						openCalendar.set(Calendar.MINUTE, 0);
						openCalendar.add(Calendar.HOUR_OF_DAY, 1);
					}
					// A do-while, so tomorrow always has at least the opening slot, even when it
					// is not before closing.
					do {
						Date date = openCalendar.getTime();
						listTimeTomorrow.add(DateUtil.dateToStr(date, null));
						openCalendar.add(Calendar.MINUTE, 30);
					} while (openCalendar.before(endCalendar));
					showPopwindow();
				}else{
					MyToast.showToast(getApplicationContext(), "附近没有上门取件服务！", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * 选择保价费
	 */
	private void showSupportValue() {
		// On each opening the list is refilled with 20 values, 1000 to 20000 in steps of 1000.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		listSupport.clear();
		for (int i = 1000; i <= 20000; i += 1000) {
			listSupport.add(i + "");
		}
		if (popupWindow == null) {
			viewPop = LayoutInflater.from(this).inflate(
					R.layout.popwindow_support_value, null);
			lvSupportValue = (ListView) viewPop
					.findViewById(R.id.lv_support_value);
			// The first window is replaced on the next lines, so the popup ends up three quarters
			// of the screen in both width and height.
			popupWindow = new PopupWindow(viewPop, weith,
					LayoutParams.WRAP_CONTENT);
			int height = windowManager.getDefaultDisplay().getHeight() * 3 / 4;
			int width = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
			popupWindow = new PopupWindow(viewPop, width, height);
		}
		lvSupportValue.setAdapter(adapterSupport);
		adapterSupport.notifyDataSetChanged();
		lvSupportValue
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Fee is 3% of the declared value, e.g. 5000 gives 150.0, shown as
						// "￥5000(￥150.0)".
						supportPrice = (Integer
								.parseInt(listSupport.get(position)) * 0.03);
						textSupportValue.setText("￥" + listSupport.get(position)
								+ "(￥" + supportPrice + ")");
						showTotalValue();
						// Dismissing fires poponDismissListener, which restores full brightness as
						// well.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}

				});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);

		// Dims the activity window to half while the popup is up; the dismiss listener restores
		// it.
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new poponDismissListener());
		// A freshly built window is not showing, so this normally shows it; a window still showing
		// is closed instead.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 选择包裹类型
	 */
	private void showParcelType() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popupWindow == null) {
			viewPop = LayoutInflater.from(this).inflate(
					R.layout.popwindow_parcel_type, null);
			lvParcelType = (ListView) viewPop.findViewById(R.id.lv_parcel_type);
			popupWindow = new PopupWindow(viewPop, weith,
					LayoutParams.WRAP_CONTENT);
			int height = windowManager.getDefaultDisplay().getHeight() * 3 / 4;
			int width = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
			popupWindow = new PopupWindow(viewPop, width, height);
		}
		lvParcelType.setAdapter(adapter);
		lvParcelType
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the uninsured plain type and sets the fee to 0; other rows
						// change only the label and keep any fee already chosen.
						if (position == 0) {
							textParcelType.setText("普通（不保价）");
							supportPrice = 0.0;
						} else {
							textParcelType
									.setText(list.get(position - 1).getTypeName());
						}
						showTotalValue();
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}

				});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);

		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new poponDismissListener());
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Builds the time popup once and keeps it in popupWindowTime until a slot is picked; onClick
	 * must fill listTimeToday and listTimeTomorrow first, because building copies today's list
	 * into listTime.
	 */
	public void showPopwindow() {
		if (popupWindowTime == null) {
			viewPopTime = LayoutInflater.from(this).inflate(
					R.layout.popwindow_time, null);
			btnToday = (Button) viewPopTime.findViewById(R.id.btn_today);
			btnTomorrow = (Button) viewPopTime.findViewById(R.id.btn_tomorrow);
			lvTime = (ListView) viewPopTime.findViewById(R.id.lv_time);
			// The list starts afresh with today's slots, so isSelect is set back to today.
			listTime.clear();
			listTime.addAll(listTimeToday);
			isSelect = true;
			btnToday.setSelected(isSelect);
			btnToday.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refills only when the day changes, so tapping the selected button again
					// keeps the list as it is.
					if (!isSelect) {
						if (listTime != null) {
							listTime.clear();
							listTime.addAll(listTimeToday);
						}
						adapterTime.notifyDataSetChanged();
					}
					isSelect = true;
					btnToday.setSelected(isSelect);
					btnTomorrow.setSelected(!isSelect);
				}
			});
			btnTomorrow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSelect) {
						if (listTime != null) {
							listTime.clear();
							listTime.addAll(listTimeTomorrow);
						}
						adapterTime.notifyDataSetChanged();
					}
					isSelect = false;
					btnToday.setSelected(isSelect);
					btnTomorrow.setSelected(!isSelect);
				}
			});

			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int height = windowManager.getDefaultDisplay().getHeight() * 2 / 3;
			int width = windowManager.getDefaultDisplay().getWidth() * 2 / 3;
			popupWindowTime = new PopupWindow(viewPopTime, width, height);
		}
		// A new TimeAdapter over listTime is made on each call, and the day buttons notify
		// whichever adapter adapterTime holds.
		adapterTime = new TimeAdapter(SendExpressDetailActivity.this, listTime);
		lvTime.setAdapter(adapterTime);
		adapterTime.notifyDataSetChanged();
		popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
		popupWindowTime.setFocusable(true);

		backgroundAlpha(0.5f);
		// Dismissing restores brightness through the shared listener; popupWindowTime itself is
		// set to null only by picking a slot below.
		popupWindowTime.setOnDismissListener(new poponDismissListener());

		lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Slot strings are full date-times whose characters 11 to 16 are HH:mm; "马上送" is
				// shorter than 10 characters and is shown as it is, and tomorrow's slots get the
				// "明天" prefix.
				if (listTime.get(position).length() > 10) {
					if (!isSelect) {
						textTime.setText("明天"
								+ listTime.get(position).substring(11, 16));
					} else {
						textTime.setText(listTime.get(position).substring(11, 16));
					}
				} else {
					textTime.setText(listTime.get(position));
				}
				if (popupWindowTime.isShowing()) {
					popupWindowTime.dismiss();
					popupWindowTime = null;
				}
			}
		});
		if (popupWindowTime.isShowing()) {
			popupWindowTime.dismiss();
			popupWindowTime = null;
		} else {
			popupWindowTime.showAtLocation(viewPopTime, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 获取当前时间，返回yyyy-MM-dd HH:mm:ss格式的String
	 */
	public static String getCurrentTime() {

		// Shifted by OrderSureActivity.serverSubTime milliseconds, so slot start times follow that
		// adjusted clock rather than the raw device time.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, OrderSureActivity.serverSubTime);// 在当前时间上添加时间误差
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(cal.getTime());

	}

	// 弹窗关闭时恢复背景亮度
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Used by all three popups, so closing any of them returns the window to full
			// brightness.
			backgroundAlpha(1f);
			popupWindow = null;// 关闭后下次重新加载各自的布局
		}
	}

	// 设置windown的亮度
	public void backgroundAlpha(float bgAlpha) {
		// Alpha 0.5 dims the whole activity window behind a popup and 1 restores it; the change
		// applies only once the attributes are passed back through setAttributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/********************************************** 切换城市 *****************************************************/
	private View dialogm() {
		// Builds a three-level wheel of province, city and county from the parallel arrays in
		// AddressData.
		View view = LayoutInflater.from(SendExpressDetailActivity.this).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(SendExpressDetailActivity.this));
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) view
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);

		// Turning the province wheel refills the city wheel and moves it to its first city.
		country.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only a city change records the pending names and codes, read from the same
				// indices of PROVINCES, CITIES, P_ID and C_ID; the county wheel's listener is
				// empty, so the county pick is not stored.
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				strProvince = AddressData.PROVINCES[country.getCurrentItem()];
				strCity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				CodeP = AddressData.P_ID[country.getCurrentItem()];
				CodeC = AddressData.C_ID[country.getCurrentItem()][city
						.getCurrentItem()];
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		});
		// These starting positions are applied each time the dialog view is built.
		country.setCurrentItem(23);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return view;

	}

	/**
	 * Province wheel adapter; both the item text and the item count come from
	 * AddressData.PROVINCES by index.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		private String countries[] = AddressData.PROVINCES;

		protected CountryAdapter(Context context) {
			// NO_RESOURCE with setItemTextResource puts each name into the wheelcity_country_name
			// view inside the inflated row layout.
			super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Replaces the city wheel's adapter with the chosen province's city array at text size 18 and
	 * moves it to index 0.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				SendExpressDetailActivity.this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Same as updateCities for the county wheel, indexed by both province and city.
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index,
			int index2) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				SendExpressDetailActivity.this, ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}


}
