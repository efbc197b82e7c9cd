/*
 * Address book for the current community. onCreate loads the locally saved UserAddrSqlite rows
 * whose communityId matches the community held by BaseInfoSingle, and each row becomes one text
 * line in a plain list. The add button builds a new row from the four inputs and rejects it if any
 * input is blank. Otherwise it copies city, area and community name from the community, saves the
 * row with LitePal and appends it to the list.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;

/**
 * 地址管理：当前小区保存的地址，可添加新地址
 */
public class AddrManageActivity extends BaseActivity implements OnClickListener {

	private EditText editDong, editCell, editFloor, editNum;
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Read once when the activity object is constructed, so a community must already be loaded
	 * into BaseInfoSingle before this screen opens; later changes to it are not seen here.
	 */
	private CommunityView community = BaseInfoSingle.getInstance().getCommunity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_manage);
		((TextView) findViewById(R.id.text_title_name)).setText("地址管理");
		editDong = (EditText) findViewById(R.id.edit_dong);
		editCell = (EditText) findViewById(R.id.edit_cell);
		editFloor = (EditText) findViewById(R.id.edit_floor);
		editNum = (EditText) findViewById(R.id.edit_num);
		findViewById(R.id.btn_add).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		((ListView) findViewById(R.id.lv_addr)).setAdapter(adapter);
		// LitePal query with the community id passed as a string parameter, so only addresses of
		// this community are listed.
		for (UserAddrSqlite addr : DataSupport.where("communityId = ?", community.getId() + "")
				.find(UserAddrSqlite.class)) {
			show(addr);
		}
	}

	private void show(UserAddrSqlite addr) {
		// Concatenates the stored parts after city, area and community name; e.g. dong 3, cell 2,
		// floor 5, num 501 ends in 3栋2单元5楼501号.
		list.add(addr.getCity() + addr.getArea() + addr.getCommunity() + addr.getDong() + "栋"
				+ addr.getCell() + "单元" + addr.getFloor() + "楼" + addr.getNum() + "号");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The whole add is skipped when MySmallUtils.isFastDoubleClick returns true, so one press
		// cannot save two rows.
		if (!MySmallUtils.isFastDoubleClick()) {
			UserAddrSqlite addr = new UserAddrSqlite();
			addr.setDong(editDong.getText().toString());
			addr.setCell(editCell.getText().toString());
			addr.setFloor(editFloor.getText().toString());
			addr.setNum(editNum.getText().toString());
			// All four parts are required; this check runs before any community fields are set or
			// anything is saved.
			if ("".equals(addr.getDong()) || "".equals(addr.getCell())
					|| "".equals(addr.getFloor()) || "".equals(addr.getNum())) {
				MyToast.showToast(getApplicationContext(), "请填写完整的地址！", Toast.LENGTH_SHORT);
				return;
			}
			addr.setCommunityId(community.getId());
			addr.setCity(community.getCity());
			addr.setArea(community.getArea());
			addr.setCommunity(community.getName());
			// The row is written locally first and then appended to the list, so the list and the
			// table keep the same insertion order.
			addr.save();
			show(addr);
			MyToast.showToast(getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT);
		}
	}
}
