/*
 * Binds ProductView items into item_my_order_grid cells, each showing a product image and a
 * quantity label, and reuses cells through a ViewHolder kept in the tag. One ImageLoader per
 * adapter loads the images for every cell.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.ImageLoader;

import java.util.List;

/**
 * 确认订单里每个店铺的商品格子：商品图片和数量"x" + quantity
 */
public class MyOrderGridAdapter extends BaseAdapter {

	private Context context = null;
	private List<ProductView> list = null;
	/**
	 * Shared by all cells of this adapter, so every getView call goes through the same loader.
	 */
	private ImageLoader imageLoader = new ImageLoader();

	public MyOrderGridAdapter(Context context, List<ProductView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_order_grid, null);
			viewHolder.imageProduct = (ImageView) convertView
					.findViewById(R.id.image_product);//商品图片
			viewHolder.textQuantity = (TextView) convertView
					.findViewById(R.id.text_quantity);//数量
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductView product = list.get(position);
		//先设默认图片，避免复用的格子显示上一个商品的图片
		viewHolder.imageProduct.setImageResource(R.drawable.default_img_x);
		// A product with no image URL keeps the default picture just set; otherwise the loader is
		// asked to replace it.
		if (product.getImgUrl() != null) {
			imageLoader.DisplayImage(product.getImgUrl(), viewHolder.imageProduct);
		}
		// The quantity is appended unformatted, so 3 shows as "x3".
		viewHolder.textQuantity.setText("x" + product.getQuantity());
		return convertView;
	}

	//优化listview
	final class ViewHolder {
		ImageView imageProduct;
		TextView textQuantity;
	}

}
