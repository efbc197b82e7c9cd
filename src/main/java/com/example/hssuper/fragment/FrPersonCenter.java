/*
 * Personal-centre screen showing the user's login state, avatar and links to account screens.
 * Login state comes from UserInfoSingle: both a token and a user must be present. The header and
 * login label are set in onActivityCreated and again in onResume and onActivityResult, so changes
 * made on other screens show when the user returns. Each tapped entry checks login first. The
 * avatar loads through one shared ImageLoader, and an update badge shows when the local version is
 * below the server's.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.AddrManageActivity;
import com.example.hssuper.activity.AmendPswdActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.SetActivity;
import com.example.hssuper.activity.UserInfoActivity;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;

/**
 * 个人中心
 */
public class FrPersonCenter extends BaseFragment implements View.OnClickListener{

	/**
	 * These views are bound in onActivityCreated and initView, which the fragment lifecycle runs
	 * before onResume.
	 */
	private TextView textTitle,textLoginRegister;
	private ImageView imageRight,imageHead,imageSmallRed;
	private LinearLayout llAddress,llMyOrder,llMyWallet,llAmendPswd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the inflated root's layout parameters are not applied against any
		// container.
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_center, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		textTitle = (TextView) getView().findViewById(R.id.text_title);
		imageSmallRed = (ImageView) getView().findViewById(R.id.image_unread);
		//判断本地保存的版本和服务器的版本号是 需要升级的
		if(SpGetSet.getLocalVersion() < SpGetSet.getServerVersion()){
			imageSmallRed.setVisibility(View.VISIBLE);
		}
		else {
			imageSmallRed.setVisibility(View.INVISIBLE);
		}
		
		// A missing token or a missing user each count as logged out; the same pair of checks
		// recurs in every handler below.
		if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
			textTitle.setText("您好，请登录");
		} else {
			textTitle.setText(UserInfoSingle.getInstance().getUser().getNickName());
		}
		// textLoginRegister, imageHead and the rows exist only after initView, which onClick,
		// onResume and onActivityResult rely on.
		initView();
	}

	private void initView() {
		textLoginRegister = (TextView) getView().findViewById(R.id.text_login_register);
		imageRight = (ImageView) getView().findViewById(R.id.image_right);
		imageHead = (ImageView) getView().findViewById(R.id.image_head);
		llAddress = (LinearLayout) getView().findViewById(R.id.ll_address);
		llMyOrder = (LinearLayout) getView().findViewById(R.id.ll_my_order);
		llMyWallet = (LinearLayout) getView().findViewById(R.id.ll_my_wallet);
		llAmendPswd = (LinearLayout) getView().findViewById(R.id.ll_amend_pswd);
		textLoginRegister.setOnClickListener(this);
		imageRight.setOnClickListener(this);
		imageHead.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		llMyWallet.setOnClickListener(this);
		llAmendPswd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A tap that MySmallUtils counts as a fast double click skips the whole dispatch, so no
		// screen opens twice.
		if (!MySmallUtils.isFastDoubleClick()) {
			// The login/register label opens login with request code 0 whatever the current state.
			if (v == textLoginRegister) {
				showActivityResult(LoginActivity.class, 0);
			}
			
			if (v == imageHead) {
				if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
					showActivityResult(LoginActivity.class, 0);
				}
				else {
					showActivityResult(UserInfoActivity.class, 0);
				}
			}
			
			// Settings, address, wallet and password entries only toast when logged out; only the
			// avatar redirects to login.
			if (v == imageRight) {
				if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				} else {
					showActivity(SetActivity.class, null);
				}
			}
			
			if (v == llAddress) {
				if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				} else {
					showActivity(AddrManageActivity.class, null);
				}
			}
			
			if (v == llMyWallet) {
				if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				} else {
					showActivity(MyWalletActivity.class, null);
				}
			}
			
			if (v == llAmendPswd) {
				if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
					MyToast.showToast(getActivity(), "请先登陆！", Toast.LENGTH_SHORT);
				} else {
					showActivity(AmendPswdActivity.class, null);
				}
			}
		}
	}

	/**
	 * 扩展不仅返回销毁还有登陆返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登陆判断
		if (resultCode == 11) {
			//获取单例
			if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
				textTitle.setText("您好，请登录");
				textLoginRegister.setText("注册|登陆");
			}
			else {
				textTitle.setText("您好," + UserInfoSingle.getInstance().getUser().getNickName());
				textLoginRegister.setText(UserInfoSingle.getInstance().getUser().getNickName());
				textLoginRegister.setVisibility(View.INVISIBLE);
				//下面是针对是否要头像进行设置
				imageHead.setBackgroundResource(R.drawable.head_icon);
				if (UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0) {
					imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
				} else {
					imageHead.setBackgroundResource(R.drawable.head_icon);
				}	
			}
		}
		
		// Result 99 clears the loader's cache before showing the photo URL again; getUser() is
		// read without a null check, so this presumes a logged-in user.
		if (resultCode == 99) {
			
			//先清除
			imageLoader.clearCache();
			imageHead.setBackgroundResource(R.drawable.head_icon);
			
			//下面是针对是否要头像进行设置
			if (UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0) {
				imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
			} else {
				imageHead.setBackgroundResource(R.drawable.head_icon);
			}	
		}
	}

	/**
	 * 回到此界面的时候进行操作
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// This runs on every return to the screen, so a logout done elsewhere clears the cache,
		// resets the avatar and shows the login label again.
		if (UserInfoSingle.getInstance().getTOKEN() == null || UserInfoSingle.getInstance().getUser() == null) {
			
			imageLoader.clearCache();
			imageHead.setImageResource(R.drawable.head_icon);
			textLoginRegister.setVisibility(View.VISIBLE);
			//头部显示
			textTitle.setText("您好，请登录");
			textLoginRegister.setText("注册|登陆");
		}
		else {
			textTitle.setText("您好," + UserInfoSingle.getInstance().getUser().getNickName());
			textLoginRegister.setText(UserInfoSingle.getInstance().getUser().getNickName());
			textLoginRegister.setVisibility(View.INVISIBLE);
			
			// This uses setImageResource, not the setBackgroundResource used in onActivityResult,
			// so the default goes into the image itself before DisplayImage runs.
			imageHead.setImageResource(R.drawable.head_icon);
			if (UserInfoSingle.getInstance().getUser().getPhotoUrl() != null && UserInfoSingle.getInstance().getUser().getPhotoUrl().length() > 0) {
				imageLoader.DisplayImage(UserInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);
			} else {
				imageHead.setImageResource(R.drawable.head_icon);
			}
		}
	}

	
	/**
	 * One instance is initialized with the field and shared by onResume and onActivityResult, so
	 * clearCache in one affects later displays in the other.
	 */
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	
}
