/*
 * A discovery screen with three entry rows, each opening another activity. The two "world" rows
 * open the same activity and set CommonDatas.BabyORHunyin to 1 or 2 beforehand, so the target can
 * tell which row was chosen. The hardware back key is handled by exits rather than by closing the
 * screen.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvotec.homecircle.untils.CommonDatas;

public class HomeFound extends HomeBaseActivity {

	private LinearLayout found_babymom,found_hunyin,found_homecircle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_discory);
		initDatas();
		initView();
	}
	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("发现");
		// The back button is hidden but still gets a click listener below; INVISIBLE keeps its
		// layout space.
		backgroup_btn_back.setVisibility(View.INVISIBLE);
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		
		found_babymom=(LinearLayout)findViewById(R.id.found_babymom);
		found_hunyin=(LinearLayout)findViewById(R.id.found_hunyin);
		found_homecircle=(LinearLayout)findViewById(R.id.found_homecircle);
		
		found_babymom.setOnClickListener(this);
		found_hunyin.setOnClickListener(this);
		found_homecircle.setOnClickListener(this);
		backgroup_btn_back.setOnClickListener(this);

	}

	private void initDatas() {

	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.found_babymom){//宝妈天地
			// The flag must be set before intent2Page, because both rows launch
			// HomeMyHunYinActivity and only this value separates them.
			CommonDatas.BabyORHunyin=1;
			intent2Page(HomeFound.this, HomeMyHunYinActivity.class);
		 
		 }else if(v.getId() == R.id.found_hunyin){//婚姻天地
			CommonDatas.BabyORHunyin=2;
			intent2Page(HomeFound.this, HomeMyHunYinActivity.class);
		 
		 }else if(v.getId() == R.id.found_homecircle){//家政天地
			 intent2Page(HomeFound.this, HomeMyHomeCircleActivity.class);
		 
		 }else if(v.getId() == R.id.backgroup_btn_back){
				finish();
			}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed and passed to exits; repeats from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exits(HomeFound.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
