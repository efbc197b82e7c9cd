/*
 * Lists the products of one subcategory with name, unit, price, image and add/subtract controls.
 * Quantities live in ShopSelectSingle's temporary map, keyed first by shopType and then by product
 * id. getView reads that map to show either the first-add icon or the counter, and MyListener
 * writes it on clicks. Each click also changes the redDot count of the product's top-level
 * category, refreshes shopTypeAdapter and passes the price change to CVSActivity or FruitActivity,
 * chosen by shopType. That last step needs context to be the activity that matches shopType.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.FruitActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.entity.CategoryView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据小分类显示具体商品的适配器
 */
public class CommondityAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<ProductView> list = null;
	private ArrayList<CategoryView> groups = null;
	private ShopTypeAdapter shopTypeAdapter = null;
	/**
	 * Item count per top-level category id. It is changed in place on each click, and
	 * shopTypeAdapter is notified right after.
	 */
	HashMap<Long, Integer> redDot = null;
	private ImageLoader imageLoader = new ImageLoader(); 
	/**
	 * Key into the temporary quantity store, also compared with HsContant.CvsTypeId and
	 * FruitTypeId to pick which activity gets cart updates.
	 */
	private Long shopType = 0l;

	public CommondityAdapter(Context context, ArrayList<ProductView> childrenItem,
			ArrayList<CategoryView> groups, ShopTypeAdapter shopTypeAdapter,HashMap<Long, Integer> redDot,Long shopType) {
		this.context = context;
		this.list = childrenItem;
		this.groups = groups;
		this.shopTypeAdapter = shopTypeAdapter;
		this.redDot = redDot;
		this.shopType = shopType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {//返回的是listview item的类型个数，必须从0开始
        return 2;
    }

	/**
	 * Returns 1 when HomeFragmentActivity.currentPid is 0 and 0 otherwise. Both types inflate the
	 * same item layout in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		
		if(HomeFragmentActivity.currentPid == 0){
			type = 1;
		}
		
        return type;
    }
	/**
	 * Shared field reassigned on every getView call. Each MyListener is handed the value at bind
	 * time, so a later reassignment does not change which row a listener updates.
	 */
	ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_commodity, null);
			viewHolder.textName = (TextView) convertView
					.findViewById(R.id.text_name);
			viewHolder.textUnit = (TextView) convertView
					.findViewById(R.id.text_unit);
			viewHolder.textPrice = (TextView) convertView
					.findViewById(R.id.text_price);
			viewHolder.textOldPrice = (TextView) convertView
					.findViewById(R.id.text_old_price);
			viewHolder.textCount = (TextView) convertView
					.findViewById(R.id.text_count);//数量
			viewHolder.textNoCommondity = (TextView) convertView
					.findViewById(R.id.text_no_commondity);//无商品
			viewHolder.llAddSubtract = (LinearLayout)convertView.findViewById(R.id.ll_add_subtract);
			viewHolder.imagePromotion = (ImageView) convertView
					.findViewById(R.id.image_promotion);
			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.image_comondity);
			viewHolder.imageAddFrist = (ImageView) convertView
					.findViewById(R.id.image_add_first);//第一次加一条
			viewHolder.imageAdd = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.imageSubtract = (ImageView) convertView
					.findViewById(R.id.image_subtract);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Status 3 shows the normal price and status 4 shows proprice over the struck-through
		// original price. Any other status hides the price and both quantity controls, and the
		// quantity block below only touches controls for 3 or 4, so they stay hidden.
		if (list != null) {
			viewHolder.textName.setText(list.get(position).getName());
			//如果是只渠道
			if (list.get(position).getStatus().intValue() == 3) {
				viewHolder.textPrice.setText(list.get(position).getPrice()+"元");
				viewHolder.textPrice.setVisibility(View.VISIBLE);
				viewHolder.textNoCommondity.setVisibility(View.GONE);
				viewHolder.textOldPrice.setVisibility(View.GONE);
				viewHolder.imagePromotion.setVisibility(View.GONE);
			} else if (list.get(position).getStatus().intValue() == 4) {
				//如果是折价
				viewHolder.textPrice.setText(list.get(position).getProprice()+"元");
				viewHolder.textPrice.setVisibility(View.VISIBLE);
				viewHolder.textOldPrice.setText(list.get(position).getPrice()+"元");
				// setFlags replaces all paint flags with strike-through plus anti-aliasing; for
				// other statuses this view is hidden, so a reused row's flags do not show.
				viewHolder.textOldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);//设置划线
				viewHolder.textNoCommondity.setVisibility(View.GONE);
				viewHolder.textOldPrice.setVisibility(View.VISIBLE);
				viewHolder.imagePromotion.setVisibility(View.VISIBLE);
			} else {
				//不可售卖
				viewHolder.textPrice.setText(list.get(position).getPrice()+"元");
				viewHolder.textPrice.setVisibility(View.GONE);
				viewHolder.textNoCommondity.setVisibility(View.VISIBLE);
				viewHolder.imageAddFrist.setVisibility(View.GONE);
				viewHolder.llAddSubtract.setVisibility(View.GONE);
				viewHolder.textOldPrice.setVisibility(View.GONE);
				viewHolder.imagePromotion.setVisibility(View.GONE);
			}
			//规格
			if(list.get(position).getSpecMeasure()!=null){
				// The unit text is the value formatted by df2, then the weight, a slash and the
				// measure. Without a weight or value it is only the slash and the measure. With no
				// measure the text is empty.
				if(list.get(position).getSpecWeight() != null && list.get(position).getSpecVal() != null){
					viewHolder.textUnit.setText(MySmallUtils.df2.format(list.get(position).getSpecVal().doubleValue())+list.get(position).getSpecWeight()+"/"+list.get(position).getSpecMeasure());
				}else{
					viewHolder.textUnit.setText("/"+list.get(position).getSpecMeasure());
				}
			}else{
				viewHolder.textUnit.setText("");
			}
			//显示原数量
			TemporaryData temporaryData = null;
			// Both map levels are checked before reading. A missing store map, missing product key
			// or key mapped to null (as subtract leaves it) all give quantity 0.
			if(ShopSelectSingle.getInstance().getDatasTemporary().get(shopType)!=null&&ShopSelectSingle.getInstance().getDatasTemporary().get(shopType).get(list.get(position).getId())!=null){
				temporaryData = ShopSelectSingle.getInstance().getDatasTemporary().get(shopType).get(list.get(position).getId());
			}
			int quantity = 0;
			if(temporaryData!=null){
				quantity = temporaryData.getQuantity();
			}
			
			if(list.get(position).getStatus().intValue() == 3||list.get(position).getStatus().intValue() == 4){
				// For example, quantity 0 shows only the first-add icon, while quantity 2 hides it
				// and shows the counter with "2".
				if(quantity<1){
					viewHolder.imageAddFrist.setVisibility(View.VISIBLE);//显示第一次添加图标
					viewHolder.llAddSubtract.setVisibility(View.GONE);				
				}else{
					viewHolder.imageAddFrist.setVisibility(View.GONE);
					viewHolder.llAddSubtract.setVisibility(View.VISIBLE);					
					viewHolder.textCount.setText(quantity+"");
				}
			}
			
			// The default image is set first so a reused row does not keep the previous product's
			// picture while the new one loads.
			viewHolder.imageIcon.setImageResource(R.drawable.default_img_x);//设置默认图片
			if(list.get(position) != null && list.get(position).getImgUrl() != null){
				
				imageLoader.DisplayImage(list.get(position).getImgUrl(), viewHolder.imageIcon);
			}else{
				viewHolder.imageIcon.setImageResource(R.drawable.default_img_x);
			}		
			
			// A new listener per bind ties all three buttons to this row's holder and position.
			MyListener myListener = new MyListener(viewHolder, position);
			viewHolder.imageSubtract.setOnClickListener(myListener);
			viewHolder.imageAdd.setOnClickListener(myListener);
			viewHolder.imageAddFrist.setOnClickListener(myListener);
		}

		return convertView;
	}
	
	
	class MyListener implements OnClickListener {
		ViewHolder viewHolder;
		int posstion = 0;
		public MyListener(ViewHolder viewHolder,int posstion) {
			this.viewHolder = viewHolder;
			this.posstion = posstion;
		}

		@Override
		public void onClick(View v) {
			if(MySmallUtils.isFastDoubleClick()){//判断按钮是否快速点击，如果是，则return
				return;
			}
			// First add sets the product's quantity to 1 and creates the store map if absent. For
			// a product with no entry it builds one with store type, product id, top-level id,
			// category id and quantity 1; an existing entry is reused unchanged.
			if (v == viewHolder.imageAddFrist) {//第一次铁建商品
				viewHolder.imageAddFrist.setVisibility(View.GONE);
				viewHolder.llAddSubtract.setVisibility(View.VISIBLE);					
				list.get(posstion).setQuantity(1);
				viewHolder.textCount.setText(list.get(posstion).getQuantity()+"");
				
				TemporaryData temporaryData = new TemporaryData();
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType) == null) {
					HashMap<Long, TemporaryData> hashTemporaryData = new HashMap<Long, TemporaryData>();
					ShopSelectSingle.getInstance().getDatasTemporary().put(shopType, hashTemporaryData);
				}
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType) != null) {
					if (ShopSelectSingle.getInstance().getDatasTemporary()
							.get(shopType).get(list.get(posstion).getId()) == null) {
						temporaryData.setStoreTypeId(shopType);
						temporaryData.setCommondityId(list.get(posstion)
								.getId());
						// The top-level id is found by scanning every group's category list for
						// the product's category id. If several groups match, the last one wins.
						// If none matches, pid is whatever TemporaryData starts with, and redDot
						// is updated only when that is not null.
						for(int i = 0;i<groups.size();i++){
							for(int j = 0;j<groups.get(i).getCategoryList().size();j++){
								if(groups.get(i).getCategoryList().get(j).getId().compareTo(list.get(posstion).getCategoryId())== 0){
									temporaryData.setPid(groups.get(i).getId());
								}
							}
						}
						
						temporaryData.setCid(list.get(posstion)
								.getCategoryId());
						temporaryData.setQuantity(1);
						ShopSelectSingle.getInstance().getDatasTemporary()
								.get(shopType)
								.put(list.get(posstion).getId(), temporaryData);
					} else {
						temporaryData = ShopSelectSingle.getInstance()
								.getDatasTemporary().get(shopType)
								.get(list.get(posstion).getId());
					}
				}
				if(temporaryData.getPid()!=null){//如果一级分类id != null
					// Relies on redDot already holding a count for this pid.
					redDot.put(temporaryData.getPid(), (redDot.get(temporaryData.getPid()) + 1));//一级分类id的数量加1
				}
				shopTypeAdapter.notifyDataSetChanged();
				
				// The cart change is one unit price: price for status 3, proprice for status 4,
				// otherwise 0.
				Double value = 0d;
				if(list.get(posstion).getStatus() == 3){
					value = (list.get(posstion).getPrice().doubleValue());
				}else if(list.get(posstion).getStatus() == 4){
					value = (list.get(posstion).getProprice().doubleValue());
				}
				//如果是超市
				if(shopType.compareTo(HsContant.CvsTypeId) == 0){
					((CVSActivity)context)
					.RefreshShopCartQuantity(value);
				}
				//如果是水果
				if(shopType.compareTo(HsContant.FruitTypeId) == 0){
					((FruitActivity)context)
					.RefreshShopCartQuantity(value);
				}
					
			}
			// Add does nothing unless the product already has an entry. Otherwise it raises the
			// stored quantity and the category's red-dot count by one each, for example 2 to 3.
			if (v == viewHolder.imageAdd) {
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType) == null)
					return;
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType).get(list.get(posstion).getId()) == null) {
					return;
				}

				TemporaryData temporaryData = ShopSelectSingle
						.getInstance().getDatasTemporary().get(shopType)
						.get(list.get(posstion).getId());
				int quantity = 0;
				if (temporaryData != null) {
					quantity = temporaryData.getQuantity();
					quantity += 1;
					ShopSelectSingle.getInstance().getDatasTemporary()
							.get(shopType).get(list.get(posstion).getId())
							.setQuantity(quantity);
					if(temporaryData.getPid()!=null){
						redDot.put(temporaryData.getPid(), (redDot.get(temporaryData.getPid()) + 1));//一级分类id的数量加1
					}
					shopTypeAdapter.notifyDataSetChanged();
				}
				
				viewHolder.textCount.setText(quantity + "");
				Double value = 0d;
				if(list.get(posstion).getStatus() == 3){
					value = (list.get(posstion).getPrice().doubleValue());
				}else if(list.get(posstion).getStatus() == 4){
					value = (list.get(posstion).getProprice().doubleValue());
				}
				//如果是超市
				if(shopType.compareTo(HsContant.CvsTypeId) == 0){
					((CVSActivity)context)
					.RefreshShopCartQuantity(value);
				}
				//如果是水果
				if(shopType.compareTo(HsContant.FruitTypeId) == 0){
					((FruitActivity)context)
					.RefreshShopCartQuantity(value);
				}
			}
			// Subtract lowers a quantity above 1 by one. At 1 it maps the product id to null and
			// brings back the first-add icon, leaving the hidden counter text at 1.
			if (v == viewHolder.imageSubtract) {
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType) == null)
					return;
				if (ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType).get(list.get(posstion).getId()) == null) {
					return;
				}
				TemporaryData temporaryData = ShopSelectSingle
						.getInstance().getDatasTemporary().get(shopType)
						.get(list.get(posstion).getId());
				int quantity = 0;
				if (temporaryData != null) {
					quantity = temporaryData.getQuantity();
					if (quantity > 1) {
						quantity -= 1;
						ShopSelectSingle.getInstance()
								.getDatasTemporary().get(shopType)
								.get(list.get(posstion).getId())
								.setQuantity(quantity);
					}else{
						ShopSelectSingle.getInstance().getDatasTemporary()
						.get(shopType).put(list.get(posstion).getId(), null);
						viewHolder.imageAddFrist.setVisibility(View.VISIBLE);//显示第一次添加图标
						viewHolder.llAddSubtract.setVisibility(View.GONE);
					}
					if(temporaryData.getPid()!=null){
						// The red-dot count never goes below 0: a count of 3 becomes 2, while 1 or
						// less becomes 0.
						if(redDot.get(temporaryData.getPid()) <= 1){
							redDot.put(temporaryData.getPid(), 0);//一级分类id的数量减1
						}else{
							redDot.put(temporaryData.getPid(), (redDot.get(temporaryData.getPid()) - 1));//一级分类id的数量减1
						}
						
					}
					shopTypeAdapter.notifyDataSetChanged();
				}
				viewHolder.textCount.setText(quantity + "");
				// The price is negated so the cart total drops by one unit price.
				Double value = 0d;
				if(list.get(posstion).getStatus() == 3){
					value = (list.get(posstion).getPrice().doubleValue());
				}else if(list.get(posstion).getStatus() == 4){
					value = (list.get(posstion).getProprice().doubleValue());
				}
				//如果是超市
				if(shopType.compareTo(HsContant.CvsTypeId) == 0){
					((CVSActivity)context)
					.RefreshShopCartQuantity(-value);
				}
				//如果是水果
				if(shopType.compareTo(HsContant.FruitTypeId) == 0){
					((FruitActivity)context)
					.RefreshShopCartQuantity(-value);
				}
			}
			
		}
	}
	// 优化listview
	final class ViewHolder {
		ImageView imageIcon;// 图标
		TextView textName;// 商品名称
		TextView textUnit;// 商品单位
		TextView textPrice;// 商品价格
		/**
		 * Original price, struck through, shown only for status 4.
		 */
		TextView textOldPrice;
		/**
		 * Not-for-sale label, shown for statuses other than 3 and 4.
		 */
		TextView textNoCommondity;
		/**
		 * Shown instead of the counter when the stored quantity is below 1.
		 */
		ImageView imageAddFrist;
		LinearLayout llAddSubtract;
		ImageView imageSubtract;
		TextView textCount;
		ImageView imageAdd;
		/**
		 * Shown only for status 4.
		 */
		ImageView imagePromotion;

	}

}
