package com.example.hssuper.contant;

/**
 * 常量：店铺类型 id
 */
public class HsContant {

	// 便利店
	public static Long CvsTypeId = 1L;
	// 水果店
	public static Long FruitTypeId = 2L;

}
