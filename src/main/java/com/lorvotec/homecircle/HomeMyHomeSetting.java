/*
 * Edits the family profile: nickname, avatar, both partners' nicknames, roles, birthdays and jobs,
 * tags, area and introduction. The form is filled from CommonDatas.fdiMod; when that has no real
 * fid yet, a family-detail request runs first and its result is applied on the UI thread.
 * Birthdays use the base class's date picker, jobs use a reused radio dialog, and tags come back
 * from HomeAddTagsSend through CommonDatas.CHECKBOX_CONTENTS in onResume. A picked avatar is
 * uploaded at once so its server path lands in photo. Saving reads every field into a new
 * SaveFamInfoModel, checks nickname and introduction, and sends it on a worker thread.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.Bimp;
import com.lorvotec.homecircle.untils.CommonDatas;

/**
 * @ClassName:HomeMyHomeSetting
 * @Description: 家庭设置：昵称、头像、双方的昵称/角色/生日/职业、标签、地区、简介
 */
public class HomeMyHomeSetting extends HomeBaseActivity {
	private static final int PICK_IMAGE = 1;
	private CircleImageView myhome_set_photo;
	private EditText myhome_set_nickname, myhome_set_anickname, myhome_set_arole, myhome_set_bnickname,
			myhome_set_brole, myhome_set_area, myhome_set_introduce;
	private TextView myhome_set_abirthday, myhome_set_ajob, myhome_set_bbirthday, myhome_set_bjob, myhome_set_tags;
	private Dialog zhiyeDialog;
	/** 正在选职业的一方 */
	private TextView zhiyeView;
	/**
	 * Server path of the avatar: the family's existing one from setDatas, replaced only after a
	 * successful upload; it is what gets saved.
	 */
	private String photo;
	/**
	 * Holds the decoded picked image between onActivityResult and the upload worker.
	 */
	private Bitmap photoBitmap;
	/**
	 * Rebuilt by getEditDatas on each save press; the worker reads it.
	 */
	private SaveFamInfoModel sfMod;
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_myhome_setting);
		// 标签由HomeAddTagsSend写回，为空时它显示家庭原有的标签
		CommonDatas.CHECKBOX_CONTENTS = null;
		initDatas();
		initView();
		// Either a null fid or the literal "0" means the loaded details are not for an existing
		// family.
		if (CommonDatas.fdiMod.getFid() == null || CommonDatas.fdiMod.getFid().equals("0")) {
			// 刚同意组建家庭时fdiMod还是组建前的，重新取家庭详情
			threadrunnable(runable_familydetail);
		} else {
			// fdiMod already describes a real family, so the form is filled at once without a
			// request.
			setDatas();
		}
	}

	private void initDatas() {
		View zhiyePopwinLayout = getLayoutInflater().inflate(R.layout.pop_zhiyetype, null);
		// One dialog is built here and reused for both partners; zhiyeView decides which field
		// receives the choice.
		zhiyeDialog = new Dialog(this, R.style.exitDialog);
		zhiyeDialog.setContentView(zhiyePopwinLayout);
		zhiyePopwinLayout.findViewById(R.id.btn_zhiye).setOnClickListener(this);
		((RadioGroup) zhiyePopwinLayout.findViewById(R.id.rg_zhiyetype_all))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 选项的文字就是职业名；-1是打开前清掉的选择
						if (checkedId != -1) {
							// The radio button's label text is copied as the job, so the field
							// holds the displayed name.
							zhiyeView.setText(((RadioButton) group.findViewById(checkedId)).getText());
							zhiyeDialog.dismiss();
						}
					}
				});
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("家庭设置");
		backgroup_btn_send.setText("保存");
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		myhome_set_photo = (CircleImageView) findViewById(R.id.myhome_set_photo);
		myhome_set_nickname = (EditText) findViewById(R.id.myhome_set_nickname);
		myhome_set_anickname = (EditText) findViewById(R.id.myhome_set_anickname);
		myhome_set_arole = (EditText) findViewById(R.id.myhome_set_arole);
		myhome_set_abirthday = (TextView) findViewById(R.id.myhome_set_abirthday);
		myhome_set_ajob = (TextView) findViewById(R.id.myhome_set_ajob);
		myhome_set_bnickname = (EditText) findViewById(R.id.myhome_set_bnickname);
		myhome_set_brole = (EditText) findViewById(R.id.myhome_set_brole);
		myhome_set_bbirthday = (TextView) findViewById(R.id.myhome_set_bbirthday);
		myhome_set_bjob = (TextView) findViewById(R.id.myhome_set_bjob);
		myhome_set_tags = (TextView) findViewById(R.id.myhome_set_tags);
		myhome_set_area = (EditText) findViewById(R.id.myhome_set_area);
		myhome_set_introduce = (EditText) findViewById(R.id.myhome_set_introduce);
		myhome_set_photo.setOnClickListener(this);
		myhome_set_abirthday.setOnClickListener(this);
		myhome_set_ajob.setOnClickListener(this);
		myhome_set_bbirthday.setOnClickListener(this);
		myhome_set_bjob.setOnClickListener(this);
		myhome_set_tags.setOnClickListener(this);
	}

	/** 用CommonDatas.fdiMod填写页面 */
	private void setDatas() {
		FamilyDetailInfoModel fdiMod = CommonDatas.fdiMod;
		photo = fdiMod.getPhoto();
		// A null photo falls back to the default face image; both are paths relative to
		// HTTP_PIC_URL.
		new ImageLoader(this).DisplayImage(CommonDatas.HTTP_PIC_URL + (photo == null ? "/upfile/face.png" : photo),
				myhome_set_photo, false);
		myhome_set_nickname.setText(textOf(fdiMod.getNickname()));
		myhome_set_anickname.setText(textOf(fdiMod.getA_nickname()));
		myhome_set_arole.setText(textOf(fdiMod.getAfamilyrole()));
		myhome_set_abirthday.setText(textOf(fdiMod.getAbirthday()));
		myhome_set_ajob.setText(textOf(fdiMod.getAjobtype()));
		myhome_set_bnickname.setText(textOf(fdiMod.getB_nickname()));
		myhome_set_brole.setText(textOf(fdiMod.getBfamilyrole()));
		myhome_set_bbirthday.setText(textOf(fdiMod.getBbirthday()));
		myhome_set_bjob.setText(textOf(fdiMod.getBjobtype()));
		myhome_set_tags.setText(textOf(fdiMod.getTags()));
		myhome_set_area.setText(textOf(fdiMod.getArea()));
		myhome_set_introduce.setText(textOf(fdiMod.getIntroduce()));
	}

	private static String textOf(String s) {
		// Maps both null and the literal string "null" to empty: a server value of "null" shows a
		// blank field, not the word.
		return s == null || s.equals("null") ? "" : s;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从兴趣标签页回来
		if (CommonDatas.CHECKBOX_CONTENTS != null) {
			// Also runs right after onCreate, but the tags field is untouched then because
			// onCreate just cleared the value to null.
			myhome_set_tags.setText(CommonDatas.CHECKBOX_CONTENTS);
		}
	}

	private void getEditDatas() {
		sfMod = new SaveFamInfoModel();
		// fid and accessflag are carried over from fdiMod unchanged; this page never edits them.
		sfMod.setFid(CommonDatas.fdiMod.getFid());
		sfMod.setNickname("" + myhome_set_nickname.getText());
		sfMod.setPhoto(photo);
		sfMod.setTags("" + myhome_set_tags.getText());
		sfMod.setAccessflag(CommonDatas.fdiMod.getAccessflag());
		sfMod.setIntroduce("" + myhome_set_introduce.getText());
		sfMod.setArea("" + myhome_set_area.getText());
		// 有当前位置（广场所用的）时存为家庭位置"纬度,经度"，否则保留原来的
		sfMod.setMaps(CommonDatas.AllGATHER_LANTLG != null ? CommonDatas.AllGATHER_LANTLG.latitude + ","
				+ CommonDatas.AllGATHER_LANTLG.longitude : CommonDatas.fdiMod.getMaps());
		// Birthday and job fields are read back from the TextViews the picker and job dialog wrote
		// into, so whatever they show is sent.
		sfMod.setAnickname("" + myhome_set_anickname.getText());
		sfMod.setAuserrole("" + myhome_set_arole.getText());
		sfMod.setAbirthday("" + myhome_set_abirthday.getText());
		sfMod.setAjobtype("" + myhome_set_ajob.getText());
		sfMod.setBnickname("" + myhome_set_bnickname.getText());
		sfMod.setBuserrole("" + myhome_set_brole.getText());
		sfMod.setBbirthday("" + myhome_set_bbirthday.getText());
		sfMod.setBjobtype("" + myhome_set_bjob.getText());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.backgroup_btn_send) {
			getEditDatas();
			// Only nickname and introduction are required; every other field may be blank.
			if (sfMod.getNickname().trim().equals("")) {
				ToastWindow(this, "请填写家庭昵称");
			} else if (sfMod.getIntroduce().trim().equals("")) {
				ToastWindow(this, "请填写家庭简介");
			} else {
				threadrunnable(runable_save);
			}
		} else if (v.getId() == R.id.myhome_set_photo) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					PICK_IMAGE);
		} else if (v.getId() == R.id.myhome_set_abirthday) {
			// The picker starts from the field's current text and writes yyyy-MM-dd back into the
			// same field.
			showPopwindow(getDataPick(myhome_set_abirthday));
		} else if (v.getId() == R.id.myhome_set_bbirthday) {
			showPopwindow(getDataPick(myhome_set_bbirthday));
		} else if (v.getId() == R.id.myhome_set_ajob || v.getId() == R.id.myhome_set_bjob) {
			// 每次打开都不带上次的选择，两人可选同一职业
			zhiyeView = (TextView) v;
			((RadioGroup) zhiyeDialog.findViewById(R.id.rg_zhiyetype_all)).clearCheck();
			zhiyeDialog.show();
		} else if (v.getId() == R.id.btn_zhiye) {
			zhiyeDialog.dismiss();
		} else if (v.getId() == R.id.myhome_set_tags) {
			// Tags return through CommonDatas.CHECKBOX_CONTENTS and are applied in onResume.
			intent2Page(this, HomeAddTagsSend.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// 头像缩到长边512左右再上传
			photoBitmap = Bimp.decode(this, data.getData(), 512);
			// A picture that fails to decode is ignored: no preview and no upload.
			if (photoBitmap != null) {
				myhome_set_photo.setImageBitmap(photoBitmap);
				// Uploads right away, so photo already holds the server path by the time save
				// runs, if the upload finished and succeeded.
				threadrunnable(runable_pic);
			}
		}
	}

	/** 上传头像，成功时reason为头像的相对路径 */
	Runnable runable_pic = new Runnable() {
		@Override
		public void run() {
			// The upload is keyed by the family's fid from fdiMod.
			TerminalResponse logResult = hdsBus.sendPic(photoBitmap, CommonDatas.fdiMod.getFid());
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				// On success the reason field carries the new relative path, which replaces photo
				// for the next save.
				photo = logResult.getReason();
				ToastWindow(HomeMyHomeSetting.this, "头像上传成功");
			} else {
				// On failure photo keeps the old path, though the preview already shows the new
				// picture.
				ToastWindow(HomeMyHomeSetting.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};

	Runnable runable_save = new Runnable() {
		@Override
		public void run() {
			// sfMod was filled and checked on the UI thread before this worker started.
			TerminalResponse logResult = hdsBus.SaveFamilyInfo(HomeMyHomeSetting.this, sfMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				// 家庭已建好，登录时记下的fid可能还是"0"
				CommonDatas.USERCONTENT.setFid(sfMod.getFid());
				// The fid is also stored under "userfid", the same key runable_familydetail reads
				// from.
				sp.edit().putString("userfid", sfMod.getFid()).commit();
				ToastWindow(HomeMyHomeSetting.this, "保存成功");
				finish();
			} else {
				ToastWindow(HomeMyHomeSetting.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			// Runs on both paths, so the loading dialog always closes.
			dismissProgressDialog();
		}
	};

	Runnable runable_familydetail = new Runnable() {
		@Override
		public void run() {
			BasePageModel bpMod = new BasePageModel();
			// The ids come from the stored preferences rather than fdiMod, since fdiMod may still
			// hold the pre-family fid.
			bpMod.setFid(sp.getString("userfid", ""));
			bpMod.setUserid(sp.getString("useruid", ""));
			FamilyDetailInfoModel fdiMod = hcBus.FamilyDetail(HomeMyHomeSetting.this, bpMod);
			// A failed request keeps the old fdiMod instead of replacing it with null.
			if (fdiMod != null) {
				CommonDatas.fdiMod = fdiMod;
			}
			// setDatas touches views, so it is posted to the main looper; it runs even after a
			// failed fetch and then fills the form from the old fdiMod.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setDatas();
				}
			});
			// Dismissal is posted as well, so it may run before or after setDatas.
			dismissProgressDialog();
		}
	};
}
