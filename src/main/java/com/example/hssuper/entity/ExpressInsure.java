package com.example.hssuper.entity;

/**
 * 包裹类型
 */
public class ExpressInsure {

	private Long id;
	private String typeName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
