/*
 * Community record with an id, name, city, area and a numeric province code.
 */
package com.example.hssuper.entity;

/**
 * 小区信息，provinceCode 为两位省份编码
 */
public class CommunityView {

	private Long id;
	private String name;
	private String city;
	private String area;
	/**
	 * Stored as an Integer, so it may be null and keeps no leading zeros.
	 */
	private Integer provinceCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Integer getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(Integer provinceCode) {
		this.provinceCode = provinceCode;
	}

}
