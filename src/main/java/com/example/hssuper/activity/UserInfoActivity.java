/*
 * Shows the logged-in user's head image (ImageLoader in "CIRCLE" mode), nickname and user name,
 * all read from the UserInfoSingle user, so a user must be set there before this screen opens.
 * Tapping the nickname prefills and shows one reused MyEditDialog, and confirming sends the
 * trimmed text through saveNickName. The shared user, the label and the result code change only
 * after the server accepts the new nickname.
 */
package com.example.hssuper.activity;

import java.util.HashMap;

import org.apache.http.Header;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.myDialog.MyEditDialog;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 个人信息：头像、昵称、手机号；点昵称修改，修改后返回结果码99
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView textNickName;
	private MyEditDialog editDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		new ImageLoader("CIRCLE").DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(),
				(ImageView) findViewById(R.id.image_head));
		textNickName = (TextView) findViewById(R.id.text_nick_name);
		textNickName.setText(UserInfoSingle.getInstance().getUser().getNickName());
		textNickName.setOnClickListener(this);
		((TextView) findViewById(R.id.text_phone)).setText(UserInfoSingle.getInstance().getUser().getUserName());
		// Built once and reused; its OK and close buttons share this activity's onClick with the
		// nickname label.
		editDialog = new MyEditDialog(this);
		editDialog.setDialog(R.layout.dialog_edit);
		editDialog.btn_Ok.setOnClickListener(this);
		editDialog.btn_Close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == textNickName) {
			// Editing starts from the nickname currently shown, not from an empty field.
			editDialog.editInput.setText(textNickName.getText());
			editDialog.showDialog();
		} else if (v == editDialog.btn_Close) {
			editDialog.Closedialog();
		} else if (editDialog.editInput.getText().toString().trim().length() == 0) {
			// Whitespace-only input such as "  " trims to length 0, so it is refused and the
			// dialog stays open.
			MyToast.showToast(this, "昵称不能为空！", Toast.LENGTH_SHORT);
		} else {
			// With the label and close button handled above, this branch serves the OK button;
			// only the trimmed text is saved.
			saveNickName(editDialog.editInput.getText().toString().trim());
		}
	}

	/**
	 * Posts the nickname as a one-entry JSON object under jsonData, together with a fixed
	 * serialCode and the stored session token.
	 */
	private void saveNickName(final String nickName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", nickName);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.UpdateNickName, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// A non-null JsonToString result counts as success. Only then are the shared user,
				// the label and the result updated, so a rejected save leaves the old nickname
				// everywhere.
				if (ResponseMessage.JsonToString(str) != null) {
					UserInfoSingle.getInstance().getUser().setNickName(nickName);
					textNickName.setText(nickName);
					editDialog.Closedialog();
					// The activity stays open after setting the result.
					setResult(99);
				} else {
					// On a rejection the server's own message is shown and the dialog stays open
					// for another try.
					MyToast.showToast(getApplicationContext(), ResponseMessage.getMessage(str), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure only shows a toast; no local state changes.
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
}
