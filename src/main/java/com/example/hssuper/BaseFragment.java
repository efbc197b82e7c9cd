/*
 * Base fragment class: launches other screens with an Intent built from the host activity, either
 * plainly or for a result that comes back to this fragment's onActivityResult.
 */
package com.example.hssuper;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.example.hssuper.myDialog.LoadingDialog;

/**
 * 所有页面碎片的基类：提供加载框和界面跳转
 */
public class BaseFragment extends Fragment {
	protected LoadingDialog loadingDialog = null;

	/**
	 * 打开界面并等待结果，结果回到本碎片的onActivityResult
	 */
	public void showActivityResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(getActivity(), cls), requestCode);
	}

	public void showActivity(Class<?> cls, Bundle bundle) {
		startActivity(new Intent(getActivity(), cls));
	}
}
