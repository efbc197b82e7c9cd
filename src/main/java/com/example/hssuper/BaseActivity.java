/*
 * Base screen class: onCreate builds a LoadingDialog bound to this activity for subclasses to
 * show, and showActivity starts another screen and can finish this one.
 */
package com.example.hssuper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.hssuper.myDialog.LoadingDialog;

/**
 * 所有界面的基类：提供加载框和界面跳转
 */
public class BaseActivity extends Activity {
	protected LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only after super.onCreate, so subclasses must call super.onCreate before they
		// touch loadingDialog.
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * 打开界面，isFinish为true时关闭当前界面
	 */
	public void showActivity(Class<?> cls, boolean isFinish) {
		startActivity(new Intent(this, cls));
		if (isFinish) {
			finish();
		}
	}
}
