/*
 * Shows a toast with the given text and duration at once.
 */
package com.example.hssuper.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

}
