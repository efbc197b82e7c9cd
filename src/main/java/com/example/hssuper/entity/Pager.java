/*
 * Holds one page of results of any type T with the total number of pages, both set by the caller.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 分页对象
 */
public class Pager<T> {

	private List<T> result;
	private int totalPage;

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
