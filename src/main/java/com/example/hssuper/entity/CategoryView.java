/*
 * A category node that nests: categoryList holds child categories of the same type.
 * ShopTypeAdapter treats a null list as having no children.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 商品分类，categoryList 为下级分类
 */
public class CategoryView {

	private Long id;
	private String name;
	private List<CategoryView> categoryList;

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

	public List<CategoryView> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryView> categoryList) {
		this.categoryList = categoryList;
	}

}
