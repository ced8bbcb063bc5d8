/*
 * Lets the user pick up to three interest tags from twenty check boxes and hands the choice back
 * through the shared CommonDatas.CHECKBOX_CONTENTS string. On create, initDatas presets the boxes
 * and the working list cbList from that string, or from CommonDatas.fdiMod when the string is
 * still null. Then initView wires the back and confirm buttons. Each box click adds or removes the
 * box's view tag text in cbList, and confirm joins cbList back into the shared string before
 * finishing; back finishes without writing it.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.ArrayList;
import java.util.List;

public class HomeAddTagsSend extends HomeBaseActivity {
	
	private CheckBox tags_cb_chif,tags_cb_pas,tags_cb_yul,tags_cb_daq,tags_cb_diaoy,tags_cb_wanyx,tags_cb_paob,tags_cb_qit;
	private CheckBox tags_cb_mstag,tags_cb_hlwtag,tags_cb_ydtags,tags_cb_zptags,tags_cb_wyxtags,tags_cb_mrtags,tags_cb_gwtags;
	private CheckBox tags_cb_jhtag,tags_cb_ggytags,tags_cb_sbtags,tags_cb_zxtags,tags_cb_kstag;
	/**
	 * Selected tag texts, used both for the limit check and for the confirm output. Entries come
	 * from the parsed string at start and from view tags afterwards, so a removal only succeeds
	 * where these texts are equal.
	 */
	private List<String> cbList=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initDatas, since its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.home_add_tags);
		initDatas();
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("兴趣标签");
		backgroup_btn_send.setText("确定");
		backgroup_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves CHECKBOX_CONTENTS as it was, so any boxes toggled on this screen are
				// dropped.
				finish();
			}
		});
		backgroup_btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Join the selected tags into a comma-terminated list
				String con="";
				for(int i=0;i<cbList.size();i++){
					// For [A, B] this yields "A,B,". An empty list yields "", which is non-null,
					// so the next open starts with no boxes checked instead of reading fdiMod.
					con+=cbList.get(i)+",";
				}
				CommonDatas.CHECKBOX_CONTENTS=con;
				finish();
			}
		});
	}

	private void initDatas() {
		tags_cb_chif=(CheckBox) findViewById(R.id.tags_cb_chif);
		tags_cb_pas=(CheckBox) findViewById(R.id.tags_cb_pas);
		tags_cb_yul=(CheckBox) findViewById(R.id.tags_cb_yul);
		tags_cb_daq=(CheckBox) findViewById(R.id.tags_cb_daq);
		tags_cb_diaoy=(CheckBox) findViewById(R.id.tags_cb_diaoy);
		tags_cb_wanyx=(CheckBox) findViewById(R.id.tags_cb_wanyx);
		tags_cb_paob=(CheckBox) findViewById(R.id.tags_cb_paob);
		tags_cb_qit=(CheckBox) findViewById(R.id.tags_cb_qit);
		tags_cb_mstag=(CheckBox) findViewById(R.id.tags_cb_mstag);
		tags_cb_hlwtag=(CheckBox) findViewById(R.id.tags_cb_hlwtag);
		tags_cb_ydtags=(CheckBox) findViewById(R.id.tags_cb_ydtags);
		tags_cb_zptags=(CheckBox) findViewById(R.id.tags_cb_zptags);
		tags_cb_wyxtags=(CheckBox) findViewById(R.id.tags_cb_wyxtags);
		tags_cb_mrtags=(CheckBox) findViewById(R.id.tags_cb_mrtags);
		tags_cb_gwtags=(CheckBox) findViewById(R.id.tags_cb_gwtags);
		tags_cb_jhtag=(CheckBox) findViewById(R.id.tags_cb_jhtag);
		tags_cb_ggytags=(CheckBox) findViewById(R.id.tags_cb_ggytags);
		tags_cb_sbtags=(CheckBox) findViewById(R.id.tags_cb_sbtags);
		tags_cb_zxtags=(CheckBox) findViewById(R.id.tags_cb_zxtags);
		tags_cb_kstag=(CheckBox) findViewById(R.id.tags_cb_kstag);
		String tags;
		if(CommonDatas.CHECKBOX_CONTENTS!=null){
			tags=CommonDatas.CHECKBOX_CONTENTS;
		}else{
			tags=CommonDatas.fdiMod.getTags();
		}
		// The literal text "null" is treated like a missing value. split drops trailing empty
		// strings, so "A,B," gives [A, B].
		if(tags!=null&&!tags.equals("null")&&!tags.equals("")){
			String[] taglist = tags.split(",");
			for(int i=0;i<taglist.length;i++){
				String tag=taglist[i];
				// Every parsed entry is kept, even one matching none of the labels below, and
				// counts toward the limit of three. A repeated entry is stored twice, and
				// List.remove drops only one copy.
				cbList.add(tag);
				if(tag.equals("吃饭")){
					tags_cb_chif.setChecked(true);
				}
				if(tag.equals("唱歌")){
					tags_cb_pas.setChecked(true);
				}
				if(tag.equals("娱乐")){
					tags_cb_yul.setChecked(true);
				}
				if(tag.equals("旅游")){
					tags_cb_daq.setChecked(true);
				}
				if(tag.equals("看电影")){
					tags_cb_diaoy.setChecked(true);
				}
				if(tag.equals("打牌")){
					tags_cb_wanyx.setChecked(true);
				}
				if(tag.equals("打球")){
					tags_cb_paob.setChecked(true);
				}
				if(tag.equals("音乐")){
					tags_cb_qit.setChecked(true);
				}
				if(tag.equals("美食")){
					tags_cb_mstag.setChecked(true);
				}
				if(tag.equals("互联网")){
					tags_cb_hlwtag.setChecked(true);
				}
				if(tag.equals("运动")){
					tags_cb_ydtags.setChecked(true);
				}
				if(tag.equals("自拍")){
					tags_cb_zptags.setChecked(true);
				}
				if(tag.equals("玩游戏")){
					tags_cb_wyxtags.setChecked(true);
				}
				if(tag.equals("美容")){
					tags_cb_mrtags.setChecked(true);
				}
				if(tag.equals("购物")){
					tags_cb_gwtags.setChecked(true);
				}
				if(tag.equals("聚会")){
					tags_cb_jhtag.setChecked(true);
				}
				if(tag.equals("逛公园")){
					tags_cb_ggytags.setChecked(true);
				}
				if(tag.equals("散步")){
					tags_cb_sbtags.setChecked(true);
				}
				if(tag.equals("追星")){
					tags_cb_zxtags.setChecked(true);
				}
				if(tag.equals("看书")){
					tags_cb_kstag.setChecked(true);
				}
			}
		}
		
		// Listeners are attached after presetting, and setChecked does not fire a click listener,
		// so the presets above never reach onClick.
		findViewById(R.id.tags_cb_chif).setOnClickListener(this);
		findViewById(R.id.tags_cb_pas).setOnClickListener(this);
		findViewById(R.id.tags_cb_yul).setOnClickListener(this);
		findViewById(R.id.tags_cb_daq).setOnClickListener(this);
		findViewById(R.id.tags_cb_diaoy).setOnClickListener(this);
		findViewById(R.id.tags_cb_wanyx).setOnClickListener(this);
		findViewById(R.id.tags_cb_paob).setOnClickListener(this);
		findViewById(R.id.tags_cb_qit).setOnClickListener(this);
		findViewById(R.id.tags_cb_mstag).setOnClickListener(this);
		findViewById(R.id.tags_cb_hlwtag).setOnClickListener(this);
		findViewById(R.id.tags_cb_ydtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_zptags).setOnClickListener(this);
		findViewById(R.id.tags_cb_wyxtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_mrtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_gwtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_jhtag).setOnClickListener(this);
		findViewById(R.id.tags_cb_ggytags).setOnClickListener(this);
		findViewById(R.id.tags_cb_sbtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_zxtags).setOnClickListener(this);
		findViewById(R.id.tags_cb_kstag).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// At most three tags may be selected
		if(cbList.size()>2 && ((CheckBox)v).isChecked()){
			((CheckBox)v).setChecked(false);
			ToastWindow(this, "最多选择3个");
			// With three tags held, the clicked box has just been unchecked, so this always takes
			// the remove branch. A fourth tag is never added; unchecking a held tag goes below.
			if(((CheckBox)v).isChecked()){
				cbList.add(v.getTag()+"");
			}else{
				cbList.remove(v.getTag()+"");
			}
		}else{
			// For example, with [A, B] held, checking C adds it and unchecking A removes it, so
			// the size stays at three or fewer.
			if(((CheckBox)v).isChecked()){
				cbList.add(v.getTag()+"");
			}else{
				cbList.remove(v.getTag()+"");
			}
		}
		
	}

}
