/*
 * Shows the add-reminder screen. Of the buttons in onClick, only the back button gets a listener
 * in initView, and it just closes the screen; the two other branches do nothing.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;

/**
 * 添加提醒
 */
public class HomeAddClockSend extends HomeBaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_add_clock);
        initDatas();
        initView();
    }

    private void initView() {
        initBaseView();
        backgroup_btn_back.setOnClickListener(this);
    }

    private void initDatas() {}

    @Override
    public void onClick( View v ) {
        if ( v.getId() == R.id.btn_register_authcode ) {

        } else if ( v.getId() == R.id.btn_register_regis ) {

        } else if ( v.getId() == R.id.backgroup_btn_back ) {
            finish();
        }
    }
}
