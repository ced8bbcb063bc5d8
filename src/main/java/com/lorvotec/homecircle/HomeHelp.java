/*
 * Shows the static help page; the title bar's right button is hidden, and the back button closes
 * the page.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;

/**
 * @ClassName:HomeHelp
 * @Description: 帮助
 */
public class HomeHelp extends HomeBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_help);
		initBaseView();
		backgroup_bg_tv.setText("帮助");
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		backgroup_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		}
	}
}
