/*
 * Parcel type holding only the display name that ExpressParcelTypeAdapter shows.
 */
package com.example.hssuper.entity;

/**
 * 包裹类型
 */
public class ExpressInsure {

	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
