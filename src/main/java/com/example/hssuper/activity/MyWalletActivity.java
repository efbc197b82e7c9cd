package com.example.hssuper.activity;

import com.example.hssuper.BaseActivity;

public class MyWalletActivity extends BaseActivity {
}
