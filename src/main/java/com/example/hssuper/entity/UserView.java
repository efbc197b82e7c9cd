/*
 * Holds the logged-in user's user name, nickname and photo address, set and read through plain
 * accessors with no check on the phone number's format.
 */
package com.example.hssuper.entity;

/**
 * 登录用户，userName 为手机号
 */
public class UserView {

	private String userName;
	private String nickName;
	private String photoUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
