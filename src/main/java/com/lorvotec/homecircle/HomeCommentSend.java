/*
 * Composes a forum post with a title, content and up to nine gallery images. Picked images collect
 * in the static Bimp selection and are previewed in comment_send_imgs. On send, a worker uploads
 * them through Bimp.upload and then calls AddPost with a SendTieZiModel. The post type is taken
 * from CommonDatas.BabyORHunyin. onDestroy resets Bimp so the next compose page starts empty.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.SendTieZiModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.Bimp;
import com.lorvotec.homecircle.untils.CommonDatas;


/**
 * @ClassName:HomeCommentSend
 * @Description: 发帖（宝宝妈妈圈或婚姻那些事）：标题、内容和图片，图片先上传，再发帖
 */
public class HomeCommentSend extends HomeBaseActivity {
	private static final int PICK_IMAGE = 1;
	private EditText comment_send_title, comment_send_content;
	private LinearLayout comment_send_imgs;
	private Button comment_send_addimg;
	private String titles, contents;
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_comment_send);
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("发帖");
		backgroup_btn_send.setText("发布");
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		comment_send_title = (EditText) findViewById(R.id.comment_send_title);
		comment_send_content = (EditText) findViewById(R.id.comment_send_content);
		comment_send_imgs = (LinearLayout) findViewById(R.id.comment_send_imgs);
		comment_send_addimg = (Button) findViewById(R.id.comment_send_addimg);
		comment_send_addimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.comment_send_addimg) {
			// The nine-image limit is checked on the shared Bimp.max before the picker opens.
			if (Bimp.max >= 9) {
				ToastWindow(this, "最多选择9张图片");
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		} else if (v.getId() == R.id.backgroup_btn_send) {
			// Both strings are read on the UI thread before the worker starts, which makes them
			// visible to it.
			titles = "" + comment_send_title.getText();
			contents = "" + comment_send_content.getText();
			// Title and content are both required; images are optional, and the title is checked
			// first.
			if (titles.trim().equals("")) {
				ToastWindow(this, "请输入标题");
			} else if (contents.trim().equals("")) {
				ToastWindow(this, "请输入内容");
			} else {
				threadrunnable(runable);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// Only a completed pick with data is added to the shared selection and its preview
			// row.
			Bimp.add(this, data.getData(), comment_send_imgs);
		}
	}

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			String postimg = Bimp.upload(HomeCommentSend.this, hdsBus);
			// A null image string stops the post, so nothing is sent after a failed upload.
			if (postimg == null) {
				ToastWindow(HomeCommentSend.this, "图片上传失败");
				dismissProgressDialog();
				return;
			}
			SendTieZiModel tzMod = new SendTieZiModel();
			tzMod.setFid(CommonDatas.USERCONTENT.getFid());
			tzMod.setUserid(CommonDatas.USERCONTENT.getUserid());
			// BabyORHunyin 1 selects "宝宝妈妈圈"; any other value, 0 included, selects "婚姻那些事".
			tzMod.setPosttype(CommonDatas.BabyORHunyin == 1 ? "宝宝妈妈圈" : "婚姻那些事");
			tzMod.setPosttitle(titles);
			tzMod.setPostcontent(contents);
			tzMod.setPostimg(postimg);
			TerminalResponse logResult = hdsBus.AddPost(HomeCommentSend.this, tzMod);
			// A missing response or code becomes "执行失败!", which is never "1" and so always takes
			// the error branch.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCommentSend.this, "发布成功");
				finish();
			} else {
				// Shows the server's reason when present, otherwise the code or the failure text.
				ToastWindow(HomeCommentSend.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			// Reached on every path except the early return above, which dismisses on its own.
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
