/*
 * Shows one post passed in under the "HUNYINMOD" intent extra, with its images, its replies, and
 * controls to reply, delete or share it. init copies the post's fields into strings and fills the
 * views. It prepares the page request in bpMod and hands runable to threadrunnable; runable
 * fetches the replies into favList, and message 0 on mHandler feeds them to the list adapter. A
 * reply goes through getDatas() into reModel and then runable_pinglun, which submits it, refetches
 * with the same bpMod and posts run to clear the input. Deleting posts run_pop to show the confirm
 * dialog that initDialog built, whose confirm button starts runable_del.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.GridViewAdapter;
import com.lorvotec.homecircle.adapter.MyPingLunListAdapter;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.face.utils.FaceConversionUtil;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.DelTieZiModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.model.HomeReplay_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AndroidShare;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMyHunYinMoreActivity extends HomeBaseActivity {
	private TextView homecir_item_tv_bartitle, homecir_item_tv_time,
			homecir_item_tv_content, homecir_item_tv_nickname,
			homecir_item_btn_messages, homecir_item_btn_del;
	private CircleImageView homecir_item_img;

	private View view;
	String Str_image;
	private String title, content, time, nickname, photo, tiePid,
			hunFid = "";
	/**
	 * The post being shown; init reads every displayed string from it, and both getDatas overloads
	 * read its pid again.
	 */
	private HomeHunorBao_BackModel hunyinmod;
	/**
	 * Replaced by each reply fetch in runable and runable_pinglun, then read by mHandler when it
	 * handles message 0.
	 */
	private List<HomeReplay_BackModel> favList = new ArrayList<HomeReplay_BackModel>();
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private int page = 1;
	private ImageLoader mImageLoader;
	private ListView juju_myfaveriter_dropList;
	private MyPingLunListAdapter adapter;
	private BasePageModel bpMod;
	private LayoutInflater mInflater;
	private Dialog halfDialog;
	private Button btn_cancel, btn_sure;
	private TextView tv_content;
	private LinearLayout actPopwinLayout;
	private AddreplyModel reModel;
	public EditText et_pinglun_contents;
	private String life_contents;
	private Button btn_pinglun_done;
	GridView gridView;
	GridViewAdapter gridViewAdapter;
	String[] imageUrl;
	ScrollView scroll;
	String dd = "";
	String imageurl_share = "";
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_homecircle_more);
		init();
		view = findViewById(R.id.ll_facechoose);
	}

	public void init() {
		initBaseView();
		initDialog();
		mImageLoader = new ImageLoader(this);
		Intent intent = this.getIntent();
		if (null != intent) {
			hunyinmod = (HomeHunorBao_BackModel) intent
					.getSerializableExtra("HUNYINMOD");
			// Each null field becomes "", so the equals calls and string joins below work on a
			// non-null string.
			title = hunyinmod.getPosttitle() == null ? "" : hunyinmod
					.getPosttitle();
			nickname = hunyinmod.getUsernickname() == null ? "" : hunyinmod
					.getUsernickname();
			time = hunyinmod.getPostdate() == null ? "" : hunyinmod
					.getPostdate();
			content = hunyinmod.getPostcontent() == null ? "" : hunyinmod
					.getPostcontent();
			Str_image = hunyinmod.getPostimg() == null ? "" : hunyinmod
					.getPostimg();
			photo = hunyinmod.getPhoto() == null ? "" : hunyinmod.getPhoto();
			hunFid = hunyinmod.getFid() == null ? "" : hunyinmod.getFid();
			tiePid = hunyinmod.getPid() == null ? "" : hunyinmod.getPid();
			try {
				// Replacing one character with one character keeps the length, so the cut drops
				// exactly the last three characters: "12t34:56" becomes "12 34:56", then "12 34".
				// A time shorter than three characters makes substring throw, and dd falls back to
				// "".
				dd = time.replace("t", " ").substring(0, time.length() - 3);
			} catch (Exception e) {
				e.printStackTrace();
				dd = "";
			}
		}
		// The first reply page is fetched only when mThread is still null; bpMod must be built
		// before runable runs, because runable reads it.
		if (null == mThread) {
			getDatas(page + "");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("详情");
		// Shrinks the share icon to a third of its intrinsic size, e.g. 90x90 becomes 30x30.
		Drawable toprightdraw = getResources().getDrawable(R.drawable.share02);
		toprightdraw.setBounds(0, 0, toprightdraw.getMinimumWidth() / 3,
				toprightdraw.getMinimumHeight() / 3);
		backgroup_btn_send.setCompoundDrawables(null, null, toprightdraw, null);
		backgroup_btn_send.setText("分享");
		gridView = (GridView) findViewById(R.id.gridView);

		// Str_image is never null here because init maps a null image field to "".
		if (Str_image.equals("")) {
			gridView.setVisibility(View.GONE);
		}

		et_pinglun_contents = (EditText) findViewById(R.id.et_pinglun_contents);
		btn_pinglun_done = (Button) findViewById(R.id.btn_pinglun_done);
		homecir_item_img = (CircleImageView) findViewById(R.id.homecir_item_img);
		gridViewAdapter = new GridViewAdapter(this);
		gridView.setAdapter(gridViewAdapter);

		// Splitting "" yields a single empty string, which is why the empty first element is
		// checked rather than the array length. "a.jpg,b.jpg" gives two entries, and the first
		// also becomes imageurl_share.
		imageUrl = Str_image.split(",");
		if (imageUrl != null && imageUrl.length > 0) {
			if (imageUrl[0].equals("")) {
				gridViewAdapter.setData(null);
				gridViewAdapter.notifyDataSetChanged();
			} else {
				imageurl_share = imageUrl[0];
				gridViewAdapter.setData(imageUrl);
				gridViewAdapter.notifyDataSetChanged();
			}

		}
		// The avatar URL is the picture base URL plus the poster's photo path.
		mImageLoader
				.DisplayImage(CommonDatas.HTTP_PIC_URL + photo,
						homecir_item_img, false);

		juju_myfaveriter_dropList = (ListView) findViewById(R.id.homepage_dropList);
		adapter = new MyPingLunListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);

		homecir_item_tv_bartitle = (TextView) findViewById(R.id.homecir_item_tv_bartitle);
		homecir_item_tv_time = (TextView) findViewById(R.id.homecir_item_tv_time);
		homecir_item_tv_content = (TextView) findViewById(R.id.homecir_item_tv_content);
		homecir_item_tv_nickname = (TextView) findViewById(R.id.homecir_item_tv_nickname);
		homecir_item_btn_messages = (TextView) findViewById(R.id.homecir_item_btn_messages);
		homecir_item_btn_del = (TextView) findViewById(R.id.homecir_item_btn_del);

		homecir_item_tv_bartitle.setText(title);
		homecir_item_tv_time.setText(dd);
		SpannableString sstContent = FaceConversionUtil.getInstace()
				.getExpressionString(this, content);
		homecir_item_tv_content.setText(sstContent);
		homecir_item_tv_nickname.setText(nickname);
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		homecir_item_btn_del.setOnClickListener(new onDelTie());
		btn_pinglun_done.setOnClickListener(new onBackToPingLun());
		backgroup_btn_send.setOnClickListener(new onBackToShare());
		homecir_item_btn_messages.setVisibility(View.GONE);
		// The delete button is shown only when the post's fid equals the signed-in user's fid.
		if (hunFid.equals(CommonDatas.USERCONTENT.getFid())) {
			homecir_item_btn_del.setVisibility(View.VISIBLE);
		} else {
			homecir_item_btn_del.setVisibility(View.GONE);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("CXJZ", gridViewAdapter.getCount() + "");
				List<String> imageList = new ArrayList<String>();
				// Every image path gets the picture base URL, and the tapped position is passed as
				// "ID" so the viewer can open at that image.
				if (imageUrl != null && imageUrl.length > 0) {
					for (int i = 0; i < imageUrl.length; i++) {
						imageList.add(CommonDatas.HTTP_PIC_URL + imageUrl[i]);
					}
					Intent intent = new Intent(HomeMyHunYinMoreActivity.this,
							PhotoEnlargeActivity.class);
					intent.putExtra("ID", arg2);
					intent.putStringArrayListExtra("IMAGEURL",
							(ArrayList<String>) imageList);
					startActivity(intent);
				}

			}

		});
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a fling marks the adapter busy; idle and touch scrolling clear the flag, and
			// the adapter is refreshed after every state change.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);// 空闲
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);// 滚动
				break;
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the reply-page request: the given page, 100 replies per page, an empty fid and
	 * relaytype, and the post's pid joined with "".
	 */
	private void getDatas(String page) {
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("100");
		String fid = "";
		if (CommonDatas.USERCONTENT.getFid() != null) {
			fid = CommonDatas.USERCONTENT.getFid();
		}
		bpMod.setFid("");
		bpMod.setPid(hunyinmod.getPid() + "");
		bpMod.setRelaytype("");

	}

	/**
	 * Builds reModel from whatever the input box holds at the moment of the call. runable_pinglun
	 * calls it again, so the submitted text is the text present when that runnable runs.
	 */
	private void getDatas() {
		String PID = "";
		if (hunyinmod.getPid() == null) {
			PID = "";
		} else {
			PID = hunyinmod.getPid();
		}
		life_contents = et_pinglun_contents.getText() + "";
		reModel = new AddreplyModel();
		reModel.setPid(PID);
		reModel.setReplycontent(life_contents);
		// BabyORHunyin set to 1 labels the reply for one circle; any other value labels it for the
		// other circle.
		if (CommonDatas.BabyORHunyin == 1) {
			reModel.setRelaytype("宝宝妈妈圈");
		} else {
			reModel.setRelaytype("婚姻那些事");
		}

		reModel.setFid(CommonDatas.USERCONTENT.getFid());
		reModel.setUserid(CommonDatas.USERCONTENT.getUserid());

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled: it pushes the current favList into the adapter and closes
			// the progress dialog. Other message codes are ignored.
			switch (msg.what) {
			case 0:
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		}
	};
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			favList = hmBus.getReplyList(bpMod);
			// A null result posts no message, so the list keeps its earlier contents; the progress
			// dialog is closed either way.
			if (null != favList) {
				mHandler.obtainMessage(0, MSG_STR).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	Runnable runable_pinglun = new Runnable() {
		@Override
		public void run() {
			getDatas();
			TerminalResponse logResult = hdsBus.AddReply(HomeMyHunYinMoreActivity.this,
					reModel);
			// A null response or a null code is turned into a failure text, so the equals check
			// below never sees null.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			// The code "1" counts as success; any other value, including the fallback text, shows
			// the failure toast.
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeMyHunYinMoreActivity.this, "发表成功！");
				// After a successful reply the same bpMod is reused, so the list reloads page 1
				// with up to 100 replies and includes the new one.
				favList = hmBus.getReplyList(bpMod);
				// The input box and the face chooser are changed through run, posted to handler,
				// not directly from this runnable.
				handler.post(run);
				if (null != favList) {
					mHandler.obtainMessage(0, MSG_STR).sendToTarget();
				}
			} else {
				ToastWindow(HomeMyHunYinMoreActivity.this, "发表失败！");
			}
			dismissProgressDialog();
		}
	};
	Runnable run = new Runnable() {

		@Override
		public void run() {
			et_pinglun_contents.setText("");
			// view is looked up in onCreate after init, so run must not execute before onCreate
			// has finished.
			view.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds the delete confirmation dialog once; run_pop reuses it each time, changing only its
	 * text and width.
	 */
	private void initDialog() {
		mInflater = getLayoutInflater();
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_me_half, null);
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);

		halfDialog = new Dialog(this, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
				// The dialog is dismissed before the delete request is handed to threadrunnable.
				threadrunnable(runable_del);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
			}
		});
	}

	Runnable runable_del = new Runnable() {
		@Override
		public void run() {
			DelTieZiModel lnMod = new DelTieZiModel();
			lnMod.setPid(tiePid);
			// Deletes the post itself by its pid, with rid and type both set to "0".
			lnMod.setRid("0");
			lnMod.setType("0");
			TerminalResponse logResult = hmBus.delpost(HomeMyHunYinMoreActivity.this, lnMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}

			if (MSG_STR.equals("1")) {
				ToastWindow(HomeMyHunYinMoreActivity.this, "删除成功！");
				// Success closes this screen, because the post it shows no longer exists.
				HomeMyHunYinMoreActivity.this.finish();
			} else {
				ToastWindow(HomeMyHunYinMoreActivity.this, "删除失败！");
			}

			dismissProgressDialog();
		}
	};

	class onBackToMe implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			HomeMyHunYinMoreActivity.this.finish();
		}
	}

	class onDelTie implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ownership is checked again at click time with the same fid comparison that decides
			// whether the button is visible.
			if (hunFid.equals(CommonDatas.USERCONTENT.getFid())) {
				handler.post(run_pop);

			} else {
				ToastUtil.show(HomeMyHunYinMoreActivity.this, "您无删除权限！");
			}

		}
	}

	Runnable run_pop = new Runnable() {

		@Override
		public void run() {
			tv_content.setText("是否要删除帖子？");
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			android.view.WindowManager.LayoutParams p = dialogWindow
					.getAttributes(); // 获取对话框当前的参数值
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			// The dialog takes 80% of the display width, e.g. 1080 pixels wide gives 864.
			p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度的0.8
			dialogWindow.setAttributes(p);
			halfDialog.show();
		}
	};

	class onBackToPingLun implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Replying needs a signed-in user, meaning a fid that is non-null and not "0";
			// otherwise toastTishi is shown instead.
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0")) {
				getDatas();
				threadrunnable(runable_pinglun);
			} else {
				ToastUtil.show(HomeMyHunYinMoreActivity.this, toastTishi);
			}

		}
	}

	class onBackToShare implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			String typeid = "";
			// The share link's typeid is "2" when BabyORHunyin is 1 and "1" otherwise, e.g. tiePid
			// "57" gives HTTP_SHARETIEZI + "57&typeid=2".
			if (CommonDatas.BabyORHunyin == 1) {
				typeid = "2";
			} else {
				typeid = "1";
			}
			// The shared image is the poster's avatar; the shared text is the title plus the post
			// content with a fixed prefix.
			AndroidShare as = new AndroidShare(HomeMyHunYinMoreActivity.this,
					HomeMyHunYinMoreActivity.this, CommonDatas.HTTP_SHARETIEZI
							+ tiePid + "&typeid=" + typeid, CommonDatas.HTTP_PIC_URL + photo, title, "【家庭圈】"
							+ content);
			as.show();
		}
	}

}
