/*
 * Describes one product as the backend sends it: ids, name, small and big image addresses, weight
 * and measure spec text, status code, price and proprice, spec value, quantity and category. Most
 * fields are nullable wrappers passed through unchanged; only getCategoryId converts, turning a
 * missing category into 0 so callers can compare it directly.
 */
package com.example.hssuper.entity;

/**
 * 商品信息，status：-1已下架 0取消 1未到时间 3正常 4在活动期内
 */
public class ProductView {

	private Long id;
	private String name;
	private String imgUrl;
	private String bigImgUrl;
	private String specWeight;
	private String specMeasure;
	private Integer status;
	private Double price;
	private Double proprice;
	private Double specVal;
	private Integer quantity;
	private Long categoryId;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getSpecWeight() {
		return specWeight;
	}

	public void setSpecWeight(String specWeight) {
		this.specWeight = specWeight;
	}

	public String getSpecMeasure() {
		return specMeasure;
	}

	public void setSpecMeasure(String specMeasure) {
		this.specMeasure = specMeasure;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getProprice() {
		return proprice;
	}

	public void setProprice(Double proprice) {
		this.proprice = proprice;
	}

	public Double getSpecVal() {
		return specVal;
	}

	public void setSpecVal(Double specVal) {
		this.specVal = specVal;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * 返回基本类型 long，调用方用 == 与 Long 类型的分类 id 比较；为空时返回 0
	 */
	public long getCategoryId() {
		// Returning primitive long makes an == against a Long unbox that Long and compare values,
		// not references; a null categoryId reads as 0, and a null Long on the caller's side
		// throws NullPointerException when unboxed.
		return categoryId == null ? 0 : categoryId.longValue();
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

}
