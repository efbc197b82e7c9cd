/*
 * Custom dialog that loads a caller-supplied layout and exposes its input field and two buttons as
 * public fields for callers to wire up. setDialog must run before those fields are read, since
 * they stay null until then; setDialog does not assign textTitle.
 */
package com.example.hssuper.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hssuper.R;

public class MyEditDialog extends Dialog implements View.OnClickListener {
    private Window window = null;

    public TextView textTitle = null;
    public EditText editInput = null;
    public Button btn_Ok = null;
    public Button btn_Close=null;

    public MyEditDialog(Context context){
        super(context);
    }
    public MyEditDialog(Context context, int theme){
        super(context, theme);
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * The layout behind id needs views with ids edit_input, btn_sure and btn_back; if one is
     * absent, findViewById returns null and the matching field stays null.
     */
    public void setDialog(int id) {
        //设置对话框的样式页面（自定义的xml文件）
        setContentView(id);
        //初始化界面中id对应控件
        editInput = (EditText) findViewById(R.id.edit_input);
        btn_Ok = (Button) findViewById(R.id.btn_sure);
        btn_Close = (Button) findViewById(R.id.btn_back);

    }
    public void showDialog() {
        this.show();

    }
    public void Closedialog(){
        this.dismiss();
    }
}
