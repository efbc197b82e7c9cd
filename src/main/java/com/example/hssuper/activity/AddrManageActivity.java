package com.example.hssuper.activity;

import com.example.hssuper.BaseActivity;

public class AddrManageActivity extends BaseActivity {
}
