/*
 * Password change screen. onClick checks that all three fields are filled and that the two new
 * entries match. It then posts the old and new password as JSON in jsonData, along with the fixed
 * serialCode and the session token from UserInfoSingle. The loading dialog covers the request. On
 * a reply that ResponseMessage accepts, a success toast shows and the screen closes; otherwise the
 * server message or a network hint is shown and the screen stays open.
 */
package com.example.hssuper.activity;

import java.util.HashMap;

import org.apache.http.Header;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码：原密码和两次新密码
 */
public class AmendPswdActivity extends BaseActivity implements View.OnClickListener {
	private EditText editOld, editNew, editNew2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_pswd);
		editOld = (EditText) findViewById(R.id.edit_old_pswd);
		editNew = (EditText) findViewById(R.id.edit_new_pswd);
		editNew2 = (EditText) findViewById(R.id.edit_new_pswd2);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// EditText.length() counts characters, so input made only of spaces passes this check.
		if (editOld.length() == 0 || editNew.length() == 0 || editNew2.length() == 0) {
			MyToast.showToast(this, "密码不能为空！", Toast.LENGTH_SHORT);
			return;
		}
		// Only the new password is confirmed; the old one is sent exactly as typed.
		if (!editNew.getText().toString().equals(editNew2.getText().toString())) {
			MyToast.showToast(this, "两次输入的新密码不一致！", Toast.LENGTH_SHORT);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oldPassword", editOld.getText().toString());
		map.put("newPassword", editNew.getText().toString());
		RequestParams params = new RequestParams();
		// fastjson turns the map into one string field, e.g.
		// {"oldPassword":"a","newPassword":"b"}, with keys in HashMap order.
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("正在修改密码……");
		HttpUtil.post(HttpUrl.AmendPswd, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Cancelled first in both callbacks so the dialog is closed whatever the outcome.
				loadingDialog.cancel();
				String str = new String(responseBody);
				// A non-null result from JsonToString counts as success; its content is not used
				// here.
				if (ResponseMessage.JsonToString(str) != null) {
					MyToast.showToast(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT);
					finish();
				} else {
					MyToast.showToast(getApplicationContext(), ResponseMessage.getMessage(str), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
}
