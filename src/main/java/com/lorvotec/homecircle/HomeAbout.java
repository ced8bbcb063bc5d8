/*
 * Shows the About page: a title bar with only the back button active, and a text line with the
 * installed app's version name read from the package manager.
 */
package com.lorvotec.homecircle;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * @ClassName:HomeAbout
 * @Description: 关于我们（显示版本号）
 */
public class HomeAbout extends HomeBaseActivity {
	private TextView about_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_about);
		initBaseView();
		backgroup_bg_tv.setText("关于我们");
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		backgroup_btn_back.setOnClickListener(this);
		about_version = (TextView) findViewById(R.id.about_version);
		try {
			about_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		}
	}
}
