/*
 * Login screen. onClick requires both phone and password and posts them as userName and password
 * inside jsonData with the fixed serialCode. The loading dialog stays up until a reply. On a reply
 * that ResponseMessage accepts, the token and user object from the data are stored in
 * UserInfoSingle and the activity finishes with result code 11. ShopCartActivity waits for that
 * code before going to checkout. Otherwise the server message or a network hint is shown.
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
import com.example.hssuper.entity.UserView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 登录：成功后保存token和用户，返回结果码11
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText editPhone, editPswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editPswd = (EditText) findViewById(R.id.edit_pswd);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked; no phone number format is enforced here.
		if (editPhone.length() == 0 || editPswd.length() == 0) {
			MyToast.showToast(this, "手机号和密码不能为空！", Toast.LENGTH_SHORT);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", editPhone.getText().toString());
		map.put("password", editPswd.getText().toString());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在登录……");
		HttpUtil.post(HttpUrl.Login, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingDialog.cancel();
				String str = new String(responseBody);
				if (ResponseMessage.JsonToString(str) != null) {
					// JsonToString runs a second time on the same reply to get the data object,
					// which must hold a token string and a user object.
					JSONObject data = JSONObject.parseObject(ResponseMessage.JsonToString(str));
					UserInfoSingle.getInstance().setTOKEN(data.getString("token"));
					UserInfoSingle.getInstance().setUser(data.getObject("user", UserView.class));
					// 11 is the value ShopCartActivity.onActivityResult compares against; it is
					// set before finish so the caller receives it.
					setResult(11);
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
