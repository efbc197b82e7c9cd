/*
 * Feeds an expandable category list in which one fixed favourites group comes before the top-level
 * categories, and each category expands into its second-level categories. The adapter only reads
 * the caller's maps while drawing. Group rows take their colours from hashList and a badge count
 * from redDot looked up by category id, and child rows take their colours from the map in
 * hashlists at the same group position.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.CategoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 左侧分类：第0组是"我的收藏"，第i组(i>=1)是groups.get(i - 1)，其子项是它的二级分类。
 * hashList(组位置)和hashlists.get(组位置)(子位置)表示哪一项被选中；redDot按一级分类id记数量，收藏用0。
 * 所有集合都按引用保存，调用方修改后notifyDataSetChanged即可。
 */
public class ShopTypeAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	private ArrayList<CategoryView> groups = null;
	private HashMap<Integer, Boolean> hashList = null;
	private ArrayList<HashMap<Integer, Boolean>> hashlists = null;
	private HashMap<Long, Integer> redDot = null;

	public ShopTypeAdapter(Context context, ArrayList<CategoryView> groups,
			HashMap<Integer, Boolean> hashList,
			ArrayList<HashMap<Integer, Boolean>> hashlists,
			HashMap<Long, Integer> redDot) {
		this.context = context;
		this.groups = groups;
		this.hashList = hashList;
		this.hashlists = hashlists;
		this.redDot = redDot;
	}

	@Override
	public int getGroupCount() {
		// One more than the category count, so an empty groups list still yields the favourites
		// group.
		return groups.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CategoryView> children = getChildList(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupPosition == 0) {
			// The favourites group has no CategoryView behind it, so callers must expect null at
			// position 0.
			return null;
		}
		return groups.get(groupPosition - 1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Depends on getChildrenCount having reported this child. For group 0 getChildList is
		// null, and the count of 0 keeps the list from asking for a child there.
		return getChildList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and shift whenever the groups list changes, so they are reported
		// as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_type_group, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.text_group_name);//一级分类名称
			holder.textRedDot = (TextView) convertView
					.findViewById(R.id.text_red_dot);//已选数量
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Starts at the favourites key, so group 0 reads redDot under 0; every other group
		// switches to its category id below.
		Long key = 0L;
		if (groupPosition == 0) {
			holder.textName.setText("我的收藏");
		} else {
			CategoryView group = groups.get(groupPosition - 1);
			holder.textName.setText(group.getName());
			key = group.getId();
		}

		//选中：白底、主题色文字；未选中：灰底、黑色文字
		if (Boolean.TRUE.equals(hashList.get(groupPosition))) {
			// Reached only when the map holds true for this position; a missing or null entry
			// takes the unselected branch and does not fail on unboxing.
			convertView.setBackgroundResource(R.color.white);
			holder.textName.setTextColor(context.getResources().getColor(R.color.title_color));
		} else {
			convertView.setBackgroundResource(R.color.graybg);
			holder.textName.setTextColor(context.getResources().getColor(R.color.text_black));
		}

		//红点：该一级分类下已选商品数量大于0时显示
		Integer count = redDot.get(key);
		// A missing entry or a count of 0 or less hides the badge. Both branches set the text and
		// the visibility because a recycled view keeps what the last group set.
		if (count != null && count.intValue() > 0) {
			holder.textRedDot.setText(count + "");
			holder.textRedDot.setVisibility(View.VISIBLE);
		} else {
			holder.textRedDot.setText("");
			holder.textRedDot.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_type_child, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.text_child_name);//二级分类名称
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Goes through getChildList, so child rows exist only for groups 1 and up.
		CategoryView child = (CategoryView) getChild(groupPosition, childPosition);
		holder.textName.setText(child.getName());

		// hashlists is indexed by the same group position as the list, favourites included, so it
		// needs an entry at every group position that shows children; a missing child entry reads
		// as unselected.
		if (Boolean.TRUE.equals(hashlists.get(groupPosition).get(childPosition))) {
			convertView.setBackgroundResource(R.color.white);
			holder.textName.setTextColor(context.getResources().getColor(R.color.title_color));
		} else {
			convertView.setBackgroundResource(R.color.graybg);
			holder.textName.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 第0组(收藏)没有子项；分类的categoryList为null时也没有
	 */
	private List<CategoryView> getChildList(int groupPosition) {
		return groupPosition == 0 ? null : groups.get(groupPosition - 1).getCategoryList();
	}

	/**
	 * Holds the looked-up views of a group row, stored in that row's tag.
	 */
	final class GroupHolder {
		TextView textName;
		TextView textRedDot;
	}

	final class ChildHolder {
		TextView textName;
	}

}
