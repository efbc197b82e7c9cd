/*
 * Settings screen: shows the local version code from SpGetSet, adds the server version when it is
 * higher, and its button clears the token and user in UserInfoSingle and closes.
 */
package com.example.hssuper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;

/**
 * 设置：版本号和退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		String text = "当前版本：" + SpGetSet.getLocalVersion();
		if (SpGetSet.getLocalVersion() < SpGetSet.getServerVersion()) {
			text += "，有新版本：" + SpGetSet.getServerVersion();
		}
		((TextView) findViewById(R.id.text_version)).setText(text);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null token is what ShopCartActivity checks before sending the user to login.
		UserInfoSingle.getInstance().setTOKEN(null);
		UserInfoSingle.getInstance().setUser(null);
		finish();
	}
}
