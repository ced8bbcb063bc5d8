/*
 * Submits either a complaint about the current square activity or general feedback, chosen once in
 * onCreate from the shared flag CommonDatas.TUorFANGKUI. The flag picks the title, the hint and,
 * on the worker thread, the request: "2" sends a SendFanKuiModel through Addcomplaints2; any other
 * value sends a SendTieZiModel typed "投诉" through Addcomplaints. Code "1" finishes the page with a
 * thank-you toast.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.SendFanKuiModel;
import com.lorvotec.homecircle.model.SendTieZiModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

/**
 * @ClassName:HomeComplaintsSend
 * @Description: 投诉活动（CommonDatas.HomeSqu），TUorFANGKUI为"2"时是意见反馈
 */
public class HomeComplaintsSend extends HomeBaseActivity {
	private EditText complaints_content;
	private String contents;
	/**
	 * Local copy of the flag, so later changes to CommonDatas do not affect this page.
	 */
	private String tuOrFankui;
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_complaints_send);
		// 读出后还原为默认的投诉，活动详情页打开时不再设置它
		tuOrFankui = CommonDatas.TUorFANGKUI;
		CommonDatas.TUorFANGKUI = "1";
		initView();
	}

	private void initView() {
		initBaseView();
		complaints_content = (EditText) findViewById(R.id.complaints_content);
		// Only exactly "2" means feedback; any other value is treated as a complaint.
		if (tuOrFankui.equals("2")) {
			backgroup_bg_tv.setText("意见反馈");
			complaints_content.setHint("请输入您的意见或建议");
		} else {
			backgroup_bg_tv.setText("投诉");
			complaints_content.setHint("请输入投诉原因");
		}
		backgroup_btn_send.setText("提交");
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.backgroup_btn_send) {
			contents = "" + complaints_content.getText();
			// The only check is that the content is not blank.
			if (contents.trim().equals("")) {
				ToastWindow(this, "请输入内容");
			} else {
				threadrunnable(runable);
			}
		}
	}

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			TerminalResponse logResult;
			if (tuOrFankui.equals("2")) {
				SendFanKuiModel fkMod = new SendFanKuiModel();
				fkMod.setFid(CommonDatas.USERCONTENT.getFid());
				fkMod.setUserid(CommonDatas.USERCONTENT.getUserid());
				fkMod.setContent(contents);
				logResult = hdsBus.Addcomplaints2(HomeComplaintsSend.this, fkMod);
			} else {
				SendTieZiModel tzMod = new SendTieZiModel();
				tzMod.setFid(CommonDatas.USERCONTENT.getFid());
				tzMod.setUserid(CommonDatas.USERCONTENT.getUserid());
				tzMod.setPosttype("投诉");
				// The complaint path needs CommonDatas.HomeSqu to be set; its title becomes the
				// post title.
				tzMod.setPosttitle(CommonDatas.HomeSqu.getTitle());
				tzMod.setPostcontent(contents);
				logResult = hdsBus.Addcomplaints(HomeComplaintsSend.this, tzMod);
			}
			// A missing response or code becomes "执行失败!", which falls to the error toast.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeComplaintsSend.this, "提交成功，谢谢！");
				finish();
			} else {
				ToastWindow(HomeComplaintsSend.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			// Runs on both paths, so the loading dialog always closes.
			dismissProgressDialog();
		}
	};
}
