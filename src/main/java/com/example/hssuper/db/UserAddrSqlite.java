/*
 * LitePal row for a saved delivery address. It holds a community id plus city, area and community
 * text, and the dong, cell, floor and num fields.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * 用户地址
 */
public class UserAddrSqlite extends DataSupport {

	/**
	 * Can be written but not read through this class, while each text field below has both a
	 * getter and a setter.
	 */
	private Long communityId;
	private String city;
	private String area;
	private String community;
	private String dong;
	private String cell;
	private String floor;
	private String num;

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getDong() {
		return dong;
	}

	public void setDong(String dong) {
		this.dong = dong;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
