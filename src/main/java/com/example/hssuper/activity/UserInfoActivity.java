package com.example.hssuper.activity;

import com.example.hssuper.BaseActivity;

public class UserInfoActivity extends BaseActivity {
}
