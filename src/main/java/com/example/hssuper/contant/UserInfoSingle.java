/*
 * Lazily created singleton that shares the session token and the current user between screens;
 * both start null and change only through their setters.
 */
package com.example.hssuper.contant;

import com.example.hssuper.entity.UserView;

/**
 * 登录用户单例，未登录时 TOKEN 为 null
 */
public class UserInfoSingle {

	private static UserInfoSingle instance = null;

	/**
	 * Sent as the token parameter on requests such as the nickname update.
	 */
	private String TOKEN = null;
	private UserView user = null;

	private UserInfoSingle() {
	}

	public static synchronized UserInfoSingle getInstance() {
		if (instance == null) {
			instance = new UserInfoSingle();
		}
		return instance;
	}

	public String getTOKEN() {
		return TOKEN;
	}

	public void setTOKEN(String token) {
		TOKEN = token;
	}

	public UserView getUser() {
		return user;
	}

	public void setUser(UserView user) {
		this.user = user;
	}

}
