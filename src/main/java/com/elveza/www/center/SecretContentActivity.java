/*
 * Only inflates the private-message layout; initData loads nothing.
 */
package com.elveza.www.center;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;

/***
 *  私信内容 Activity
 */
public class SecretContentActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_secret);
    }

    @Override
    protected void initData() {

    }
    }
