/*
 * Composes and publishes a footprint post of text plus up to nine gallery images. Picked images go
 * into the static Bimp selection and are previewed in zuji_send_imgs. On send, a worker started by
 * threadrunnable first uploads them through Bimp.upload, then sends a LifeNoteModel holding the
 * returned image string and the fid and userid from CommonDatas.USERCONTENT. The page finishes on
 * code "1", and onDestroy resets Bimp so the next compose page starts empty.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.LifeNoteModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.Bimp;
import com.lorvotec.homecircle.untils.CommonDatas;


/**
 * @ClassName:HomeAddZuJiSend
 * @Description: 发布足迹：文字和图片，图片先上传，再发布亲云日志
 */
public class HomeAddZuJiSend extends HomeBaseActivity {
	private static final int PICK_IMAGE = 1;
	private EditText zuji_send_content;
	private LinearLayout zuji_send_imgs;
	private Button zuji_send_addimg;
	private String contents;
	private HomeMeBusswork hmBus = new HomeMeBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_add_zuji_send);
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("发布足迹");
		backgroup_btn_send.setText("发布");
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		zuji_send_content = (EditText) findViewById(R.id.zuji_send_content);
		zuji_send_imgs = (LinearLayout) findViewById(R.id.zuji_send_imgs);
		zuji_send_addimg = (Button) findViewById(R.id.zuji_send_addimg);
		zuji_send_addimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.zuji_send_addimg) {
			// The limit is checked against Bimp.max, the shared selection state, before the picker
			// opens, so a tenth pick is refused here.
			if (Bimp.max >= 9) {
				ToastWindow(this, "最多选择9张图片");
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		} else if (v.getId() == R.id.backgroup_btn_send) {
			// contents is written here on the UI thread and read later by the worker; Thread.start
			// makes the write visible to the new thread.
			contents = "" + zuji_send_content.getText();
			// Either text or at least one selected image is enough; only both empty is refused.
			if (contents.trim().equals("") && Bimp.selectBitmap.size() == 0) {
				ToastWindow(this, "请输入内容或选择图片");
			} else {
				threadrunnable(runable);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back without RESULT_OK or with null data and is ignored.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			Bimp.add(this, data.getData(), zuji_send_imgs);
		}
	}

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			String noteimg = Bimp.upload(HomeAddZuJiSend.this, hmBus);
			// A null image string stops the whole post, so no text-only note goes out after a
			// failed upload.
			if (noteimg == null) {
				ToastWindow(HomeAddZuJiSend.this, "图片上传失败");
				dismissProgressDialog();
				return;
			}
			LifeNoteModel lnMod = new LifeNoteModel();
			lnMod.setFid(CommonDatas.USERCONTENT.getFid());
			lnMod.setUserid(CommonDatas.USERCONTENT.getUserid());
			lnMod.setNotecontent(contents);
			lnMod.setNoteimg(noteimg);
			TerminalResponse logResult = hmBus.sendLifeNote(HomeAddZuJiSend.this, lnMod);
			// A missing response or code becomes "执行失败!", which is never "1" and so always takes
			// the error branch.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeAddZuJiSend.this, "发布成功");
				finish();
			} else {
				// Shows the server's reason when there is one, otherwise the code or the failure
				// text itself.
				ToastWindow(HomeAddZuJiSend.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			// Reached on every path except the early return above, which dismisses the dialog
			// itself.
			dismissProgressDialog();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp是静态的选图状态，离开页面时清空
		Bimp.max = 0;
		Bimp.selectBitmap.clear();
		Bimp.tempSelectBitmap.clear();
	}
}
