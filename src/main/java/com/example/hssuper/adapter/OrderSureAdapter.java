/*
 * Lists one row per store on the order-confirmation screen, each with the store name, a grid of
 * its products whose status is 3 or 4, and a delivery time. While isFirst is true, getView derives
 * a default time from the store's open and close times against the server-adjusted clock and
 * reports it to OrderSureActivity.setSendTime with mode 1 (immediate) or 2 (scheduled). Tapping a
 * row's time area builds today's and tomorrow's half-hour slot lists and shows a popup with
 * today/tomorrow tabs, where picking a slot updates the row and the activity. The Calendar fields,
 * slot lists and popup are shared by all rows, and getCurrentTime relies on the offset stored by
 * setServerSubTime.
 */
package com.example.hssuper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.utils.DateUtil;
import com.example.hssuper.utils.MySmallUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderSureAdapter extends BaseAdapter{
	//1:马上送  2:其他
	private Context context;	
	/**
	 * Store rows; a row's position indexes this list for name, hours, products and id.
	 */
	private ArrayList<StoreView> list;

	/**
	 * Created once on first use and reused for every row, unless it is dismissed while showing
	 * inside showPopwindow.
	 */
	private PopupWindow popupWindow;
	
	// 弹窗布局中的组件
	private View viewPop;
	private Button btnToday;
	private Button btnTomorrow;
	private ListView lvTime;
	// 是否展示今日的时间
	private Boolean isSelect = true;
	private WindowManager windowManager;
	private TimeAdapter adapter = null;
	private ArrayList<String> listTime = new ArrayList<String>();
	/**
	 * These four calendars are shared by getView and the click handler; each path sets them with
	 * setTime before reading them, so values left over from another row are overwritten.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private Calendar openCalendar = Calendar.getInstance();
	private Calendar nowCalendar = Calendar.getInstance();
	private String openTime = null;
	private String closeTime = null;
	/**
	 * Overwritten in the click handler before it is read there.
	 */
	private String nowTime = DateUtil.dateToStr(null, null);

	// 今日的时间
	private List<String> listTimeToday = null;
	// 明日的时间
	private List<String> listTimeTomorrow = null;
	
	/**
	 * Stays true until the first popup is opened; after that, redraws no longer recompute the
	 * default time, so they do not replace a time the user picked.
	 */
	private boolean isFirst = true;

	public OrderSureAdapter(Context context,ArrayList<StoreView> list) {
		super();
		this.context = context;
		this.list = list;
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_sure, null);
			holder.textShopName = (TextView) convertView.findViewById(R.id.text_shop_name);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.gridview = (GridView) convertView.findViewById(R.id.gridview_order);
			holder.rlSelectTime = (RelativeLayout)convertView.findViewById(R.id.rl_select_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A new filtered list is built on every bind, because the holder and its grid may be
		// recycled from another store's row.
		List<ProductView> productViewList = new ArrayList<ProductView>();
		//过滤，只显示状态为3或4的商品
		for(int i=0;i<list.get(position).getProductList().size();i++){
			if(list.get(position).getProductList().get(i).getStatus() == 3 || list.get(position).getProductList().get(i).getStatus() == 4){
				productViewList.add(list.get(position).getProductList().get(i));
			}
		}
		
		MyOrderGridAdapter orderGridAdapter = new MyOrderGridAdapter(context, productViewList);
		holder.gridview.setAdapter(orderGridAdapter);
		// A new listener per bind carries the current position; the listener of a recycled view
		// would otherwise point at the old row.
		MyListener myListener = new MyListener(holder,position);
		holder.rlSelectTime.setOnClickListener(myListener);

		holder.textShopName.setText(list.get(position).getName());
		if(isFirst){
			String now = getCurrentTime();
			// substring(0, 16) drops the seconds of the "yyyy-MM-dd HH:mm:ss" string so it fits
			// the minute pattern.
			nowCalendar.setTime(DateUtil.strToDate(now.substring(0, 16), "yyyy-MM-dd HH:mm"));
			// Keeps "yyyy-MM-dd " with its trailing space, so appending an "HH:mm" open or close
			// time gives a parseable "yyyy-MM-dd HH:mm".
			now = now.substring(0,11);
			openTime = list.get(position).getOpenTime();
			closeTime = list.get(position).getCloseTime();
			openCalendar.setTime(DateUtil.strToDate(now+openTime, "yyyy-MM-dd HH:mm"));
			endCalendar.setTime(DateUtil.strToDate(now+closeTime, "yyyy-MM-dd HH:mm"));
			// Millisecond comparison against today's opening and closing; a time equal to either
			// bound falls into the immediate-delivery branch.
			if(nowCalendar.getTime().getTime() < openCalendar.getTime().getTime()){
				//开门以前
				holder.textTime.setText("店铺未开门，预约送最早时间为："+openTime);
				((OrderSureActivity)context).setSendTime(DateUtil.dateToStr(openCalendar.getTime(), null), 2,list.get(position).getId());
			}else if(nowCalendar.getTime().getTime() > endCalendar.getTime().getTime()){
				//关门以后
				holder.textTime.setText("店铺已关门，预约送最早时间为：明天"+openTime);
				// Closed for today, so the earliest slot moves to tomorrow's opening time.
				openCalendar.add(Calendar.DAY_OF_MONTH, 1);
				((OrderSureActivity)context).setSendTime(DateUtil.dateToStr(openCalendar.getTime(), null), 2,list.get(position).getId());
			}else{
				//马上送
				holder.textTime.setText("马上送");
				((OrderSureActivity)context).setSendTime(DateUtil.dateToStr(nowCalendar.getTime(), null), 1,list.get(position).getId());
			}
		}
		return convertView;
	}
	class MyListener implements View.OnClickListener{
		ViewHolder viewHolder;
		int posstion = 0;
		public MyListener(ViewHolder viewHolder,int posstion) {
			super();
			this.viewHolder = viewHolder;
			this.posstion = posstion;
		}

		@Override
		public void onClick(View v) {
			// Ignores taps that come too quickly after the last one, so one double tap does not
			// build and show the popup twice.
			if(MySmallUtils.isFastDoubleClick()){
				return;
			}
			if (v == viewHolder.rlSelectTime){
				isFirst = false;
				openTime = list.get(posstion).getOpenTime();
				closeTime = list.get(posstion).getCloseTime();
				nowTime = getCurrentTime();
				nowCalendar.setTime(DateUtil.strToDate(nowTime.substring(0, 16), "yyyy-MM-dd HH:mm"));
				nowTime = nowTime.substring(0,11);
				
				openCalendar.setTime(DateUtil.strToDate(nowTime+openTime, "yyyy-MM-dd HH:mm"));
				// Compares zero-padded "HH:mm" strings; because both have the same fixed width,
				// the string order matches the time order.
				if(openTime.compareTo(getCurrentTime().substring(11, 16))>0){
					startCalendar.setTime(DateUtil.strToDate(nowTime+openTime, "yyyy-MM-dd HH:mm"));
				}else{
					// Already open, so slots start from the current time, with seconds zeroed
					// before rounding.
					startCalendar.setTime(DateUtil.strToDate(getCurrentTime(), null));
					startCalendar.set(Calendar.SECOND, 0);
				}
				endCalendar.setTime(DateUtil.strToDate(nowTime+closeTime, "yyyy-MM-dd HH:mm"));
				// Rounds up to the next half hour: 10:10 becomes 10:30, 10:45 becomes 11:00, and
				// 10:00 or 10:30 stay. With close at 12:00, the loop then yields 10:30, 11:00 and
				// 11:30, because before() excludes 12:00.
				int minute = startCalendar.get(Calendar.MINUTE);
				if(minute !=0 &&minute<30){
					startCalendar.set(Calendar.MINUTE, 30);
				}else if(minute>30){
					startCalendar.set(Calendar.MINUTE, 0);
					startCalendar.add(Calendar.HOUR_OF_DAY, 1);
				}
				Date d;
				listTimeToday = new ArrayList<String>();
				//从营业时间开始，到营业结束的时间+马上送这个选项的筛选。
				if(nowCalendar.getTime().getTime()>= openCalendar.getTime().getTime()&&nowCalendar.getTime().getTime()<= endCalendar.getTime().getTime()){
					listTimeToday.add("马上送");
				}
				while(startCalendar.before(endCalendar)){
					d=startCalendar.getTime();
					listTimeToday.add(DateUtil.dateToStr(d, null));
					startCalendar.add(Calendar.MINUTE, 30);
				}
				listTimeTomorrow = new ArrayList<String>();
				// Rebuilt from today's date because openCalendar was not advanced above;
				// endCalendar still holds today's close from before and is shifted one day as
				// well.
				openCalendar.setTime(DateUtil.strToDate(nowTime+openTime, "yyyy-MM-dd HH:mm"));
				openCalendar.add(Calendar.DAY_OF_MONTH, 1);
				endCalendar.add(Calendar.DAY_OF_MONTH, 1);
				int minute1 = openCalendar.get(Calendar.MINUTE);
				//从营业时间开始，到营业结束的时间
				if(minute1 !=0 &&minute1<30){
					openCalendar.set(Calendar.MINUTE, 30);
				}else if(minute1>30){
					openCalendar.set(Calendar.MINUTE, 0);
					openCalendar.add(Calendar.HOUR_OF_DAY, 1);
				}
				// A do-while, so tomorrow always gets at least one slot even if rounding puts the
				// opening at or after the close.
				do{
					d=openCalendar.getTime();
					listTimeTomorrow.add(DateUtil.dateToStr(d, null));
					openCalendar.add(Calendar.MINUTE, 30);
				}while(openCalendar.before(endCalendar));
				showPopwindow(viewHolder,posstion);
			}
		}
	}
	
	/**
	 * Rebinds the tab listeners, list adapter and item listener on each call, so a choice is
	 * written back to the row whose holder and position were passed in.
	 */
	public void showPopwindow(ViewHolder viewHolder,int posstion) {
		if(popupWindow == null){
			viewPop = LayoutInflater.from(context).inflate(R.layout.popwindow_time, null);
			btnToday = (Button) viewPop.findViewById(R.id.btn_today);
			btnTomorrow = (Button) viewPop.findViewById(R.id.btn_tomorrow);
			lvTime = (ListView) viewPop.findViewById(R.id.lv_time);
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// 设置布局的参数
			int height = windowManager.getDefaultDisplay().getHeight()*2/3;
			int width = windowManager.getDefaultDisplay().getWidth()*2/3;
			popupWindow = new PopupWindow(viewPop,width,height);
		}
		// The popup always opens on the today tab.
		isSelect = true;
		btnToday.setSelected(isSelect);
		btnTomorrow.setSelected(!isSelect);
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refills only when the tab actually changes; tapping the active tab only
				// refreshes the button states.
				if(isSelect==false){
					if (listTime != null) {
						listTime.clear();
						listTime.addAll(listTimeToday);
					}
					adapter.notifyDataSetChanged();
				}
				isSelect = true;
				btnToday.setSelected(isSelect);
				btnTomorrow.setSelected(!isSelect);
			}
		});
		btnTomorrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSelect==true){
					if (listTime != null) {
						listTime.clear();
						listTime.addAll(listTimeTomorrow);
					}
					adapter.notifyDataSetChanged();
				}
				isSelect = false;
				btnToday.setSelected(isSelect);
				btnTomorrow.setSelected(!isSelect);
			}
		});

		// 设置ListView
		adapter = new TimeAdapter(context, listTime);
		lvTime.setAdapter(adapter);
		// 默认展示今日的时间
		listTime.clear();
		listTime.addAll(listTimeToday);
		adapter.notifyDataSetChanged();

		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置SelectPicPopupWindow弹出窗体可点击
		popupWindow.setFocusable(true);
		// 设置屏幕背景半透明
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new poponDismissListener());
		lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Slot entries are full "yyyy-MM-dd HH:mm:ss" strings longer than 10 characters,
				// and substring(11, 16) takes their HH:mm. The shorter immediate-delivery label
				// takes the else branch and is sent with mode 1.
				if(listTime.get(pos).length()>10){
					if(isSelect){
						//今天
						viewHolder.textTime.setText(listTime.get(pos).substring(11, 16));
					}else{
						//明天
						viewHolder.textTime.setText("明天"+listTime.get(pos).substring(11, 16));
					}
					((OrderSureActivity) context).setSendTime(listTime.get(pos), 2,list.get(posstion).getId());
				}else{
					viewHolder.textTime.setText(listTime.get(pos));
					((OrderSureActivity) context).setSendTime(listTime.get(pos), 1,list.get(posstion).getId());
				}
			}
		});

		// If the popup is already showing, it is closed and dropped, so the next call inflates a
		// new one; otherwise it is shown centred.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Undoes the 0.5 dimming applied when the popup opened.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		// 在dismiss中恢复透明度
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Casts context to Activity, so the adapter must be built with an Activity context.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	final class ViewHolder {
		TextView textShopName;
		TextView textTime;
		GridView gridview;
		RelativeLayout rlSelectTime;
	}
	/**
	 * Stores server time minus local time in milliseconds; if parsing fails, the previous offset
	 * stays.
	 */
	public static void setServerSubTime(String serverTime){
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        try {  
            Date date = sdf.parse(serverTime);  
            long diff = date.getTime() - new Date().getTime();
            OrderSureActivity.serverSubTime = (int)diff;
        } catch (ParseException e) {
             e.printStackTrace();
        }  
        
	}
	/**
	 * Local clock shifted by the server offset, formatted "yyyy-MM-dd HH:mm:ss". For example, an
	 * offset of 60000 gives a time one minute ahead of the device.
	 */
	public static String getCurrentTime(){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, OrderSureActivity.serverSubTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return sdf.format(cal.getTime());
	}
}
