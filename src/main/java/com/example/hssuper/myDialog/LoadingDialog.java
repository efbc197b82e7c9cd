/*
 * Shows a small untitled dialog with a spinning progress bar and a text to its right, built in
 * code without a layout file.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {
	private TextView textContent;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView; Android throws when a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		textContent = new TextView(context);
		textContent.setPadding(20, 0, 0, 0);
		layout.addView(textContent);
		setContentView(layout);
	}

	/**
	 * Works before or after show, since the text view exists from construction.
	 */
	public void setContent(String content) {
		textContent.setText(content);
	}
}
