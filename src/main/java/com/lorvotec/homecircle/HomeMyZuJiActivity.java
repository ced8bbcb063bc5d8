/*
 * Shows a paged pull-to-refresh list of life footprints for CommonDatas.UserFid, five per page.
 * Each row shows the post text, its first image, its replies, and reply and delete actions. Each
 * load is a Runnable started through threadrunnable. It fills bpMod through getDatas from the page
 * field, fetches with hmBus.getLifeNotes and hands the list to mHandler, where message 0 replaces
 * favList and message 1 appends to it before the adapter redraws. Replies go from a row's message
 * button (sets pid) to the done button, getreplays and runablereplay; deletes go from a row's
 * delete text (sets tiePid) to the run_pop dialog, its confirm button and runable_del, and both
 * reload page 1 when the server code is "1".
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.face.utils.FaceConversionUtil;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.DelTieZiModel;
import com.lorvotec.homecircle.model.LifeReplayModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.Bimp;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyZuJiActivity extends HomeBaseActivity implements XListView.IXListViewListener {

	private XListView juju_myfaveriter_dropList;
	private MyZuJiListAdapter adapter;
	/**
	 * Rows on screen. After the first message 0 this is the same list object the adapter holds, so
	 * clearing or appending to it changes the adapter's data directly.
	 */
	private List<LiftNote_BackModel> favList = new ArrayList<LiftNote_BackModel>();
	/**
	 * 1-based page number that getDatas copies into bpMod; every caller sets or bumps it before
	 * calling getDatas.
	 */
	private int page = 1;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private LinearLayout dianjishijian;
	private LinearLayout ll_all_pinglun;
	private EditText et_pinglun_contents;
	private Button btn_pinglun_done;
	// 声明一个view对象
	private View view;
	/**
	 * lid of the post being replied to, set by a row's message button and copied into reModel by
	 * getreplays; it stays "" until some message button has been tapped.
	 */
	String pid = "";
	String pinglunText = "";
	/**
	 * Built by getreplays when the done button is tapped and only read afterwards by
	 * runablereplay, so getreplays must run before the Runnable is started.
	 */
	private AddreplyModel reModel;

	Runnable runablereplay = new Runnable() {
		@Override
		public void run() {

			// 设置评论和更改状态
			TerminalResponse logResult = hdsBus.AddReply(HomeMyZuJiActivity.this, reModel);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";

			}
			// Only code "1" counts as success; a null response or a null code leaves MSG_STR at
			// the failure text, which fails this test too.
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeMyZuJiActivity.this, "发表成功！");
				handler.post(run);
				// After a successful reply the list is reloaded from page 1. favList and the
				// adapter only get the new list when mHandler handles message 0.
				page = 1;
				getDatas("1");
				List<LiftNote_BackModel> listModel = hmBus.getLifeNotes(bpMod);
				if (listModel != null) {
					// Message 0 carries the first page; mHandler replaces favList with it.
					mHandler.obtainMessage(0, listModel).sendToTarget();
				}

			} else {
				ToastWindow(HomeMyZuJiActivity.this, "发表失败！");
			}

			dismissProgressDialog();
		}

	};
	/**
	 * Posted to handler by runablereplay after a successful reply; it empties the reply input and
	 * hides the face chooser view.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			et_pinglun_contents.setText("");
			view.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mycomment);
		Log.e("CXJZ", "进入--------HomeMyZuJiActivity------");
		init();
	}

	public void init() {
		// The first page load is started before any view is looked up. mHandler handles messages
		// on the main thread, so its message 0 cannot be processed until init returns and adapter
		// and wugthy are assigned.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
		}
		initBaseView();
		mInflater = getLayoutInflater();
		wugthy = (TextView) findViewById(R.id.wugthy);
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_me_half, null);
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);
		// One confirm dialog reused for every delete; run_pop sizes and shows it, and the two
		// buttons wired below close it.
		halfDialog = new Dialog(HomeMyZuJiActivity.this, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		// 名称
		backgroup_bg_tv.setText("生活足迹");
		// 右上角图标设置
		Drawable drawable = getResources().getDrawable(R.drawable.iconfont_jia);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backgroup_btn_send.setCompoundDrawables(null, null, drawable, null);
		backgroup_btn_send.setText("添加");
		view = findViewById(R.id.ll_facechoose);// 回复界面
		ll_all_pinglun = (LinearLayout) findViewById(R.id.ll_all_pinglun);// 全部回复界面
		et_pinglun_contents = (EditText) findViewById(R.id.et_pinglun_contents);// 发表回复内容
		btn_pinglun_done = (Button) findViewById(R.id.btn_pinglun_done);
		// 列表初始化
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		dianjishijian = (LinearLayout) findViewById(R.id.dianjishijian);
		// adapter数据插入
		adapter = new MyZuJiListAdapter(this); /* 新建一个适配器 */
		juju_myfaveriter_dropList.setAdapter(adapter);
		// 推荐列表显示
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		// Makes this activity receive the list's onRefresh and onLoadMore callbacks.
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		// 触发事件
		juju_myfaveriter_dropList
				.setOnItemClickListener(new HomeMyZuJiActivity.onItemClick());
		backgroup_btn_back
				.setOnClickListener(new HomeMyZuJiActivity.onBackToMe());

		btn_pinglun_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getreplays has to run first because it reads the input into pinglunText and
				// builds reModel from it and pid; empty input only closes the panel and sends
				// nothing.
				getreplays();
				if (pinglunText.equals("")) {
					ll_all_pinglun.setVisibility(View.GONE);
				} else {
					threadrunnable(runablereplay);
					ll_all_pinglun.setVisibility(View.GONE);
				}

			}
		});

		// 发表文章
		backgroup_btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				intent2Page(HomeMyZuJiActivity.this, HomeAddZuJiSend.class);

			}
		});
		// Confirming closes the dialog and deletes the post whose lid the row's delete text last
		// stored in tiePid.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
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

	// 回复表单数据
	private void getreplays() {
		// Appending "" turns the Editable into a String.
		pinglunText = et_pinglun_contents.getText() + "";
		reModel = new AddreplyModel();
		reModel.setPid(pid);
		reModel.setReplycontent(pinglunText);
		reModel.setRelaytype("朋友圈");
		reModel.setFid(CommonDatas.USERCONTENT.getFid());
		reModel.setUserid(CommonDatas.USERCONTENT.getUserid());
	}

	// UI数据填充-可点击列表
	class MyZuJiListAdapter extends BaseAdapter {
		/**
		 * Whatever setData last received, in practice favList from mHandler. getCount treats null
		 * as zero rows, and since getItem and getItemId return null and 0, the listeners in
		 * getView read rows by position from this list.
		 */
		private List<LiftNote_BackModel> list;
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call; the listeners built there capture position and
		 * taglist, not this field.
		 */
		private ViewCen holder;
		private ImageLoader mImageLoader;
		private boolean mBusy = false;

		public MyZuJiListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public void setData(List<LiftNote_BackModel> listitem) {
			this.list = listitem;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 小条目
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Missing text fields become "", a missing avatar falls back to the default face path,
			// and a missing note image falls back to that same path, so such a post still shows a
			// picture.
			String content = "";// 内容
			String fName = "";
			String nickname = "";
			String postTime = "";// 时间
			List<LifeReplayModel> listlrm = new ArrayList<LifeReplayModel>();// 回复内容
			String imgUrl = "";// 用户头像
			String tags = "";
			String imgnote = "";

			// 判断是否有内容
			if (list.get(position).getNotecontent() == null) {
				content = "";
			} else {
				content = list.get(position).getNotecontent();
			}
			if (list.get(position).getFamilynickname() == null) {
				fName = "";
			} else {
				fName = list.get(position).getFamilynickname();
			}
			if (list.get(position).getUsernickname() == null) {
				nickname = "";
			} else {
				nickname = list.get(position).getUsernickname();
			}
			if (list.get(position).getPostdate() == null) {
				postTime = "";
			} else {
				postTime = list.get(position).getPostdate();
			}
			listlrm = list.get(position).getList();
			if (list.get(position).getPhoto() == null) {
				imgUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
			} else {
				imgUrl = CommonDatas.HTTP_PIC_URL
						+ list.get(position).getPhoto();
			}
			if (list.get(position).getNoteimg() == null) {
				tags = "/upfile/face.png";
			} else {
				tags = list.get(position).getNoteimg();
			}
			// Example: "/a.jpg,/b.jpg" gives two entries, the first is shown at 280 by 280 and the
			// gallery label is visible; "" splits to one empty entry, so imgnote stays "" and the
			// picture is collapsed; a null note image becomes the default path and is shown.
			final String[] taglist = tags.split(",");
			if (taglist[0].equals("")) {
				imgnote = "";
			} else {
				imgnote = CommonDatas.HTTP_PIC_URL + taglist[0];
			}
			// Row views are inflated once and then reused, with their child views cached in a
			// ViewCen stored as the view's tag.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(
						R.layout.home_homezuji_list_items, null);
				holder.homezj_item_tv_title = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_title);
				holder.homezj_item_tv_time = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_time);
				holder.homezj_item_tv_content = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_content);
				holder.homezj_item_tv_mes = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_mes);
				holder.homezj_item_tv_del = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_del);
				holder.homezj_item_tv_tuji = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_tuji);
				holder.homezj_item_img = (CircleImageView) convertView
						.findViewById(R.id.homezj_item_img);
				holder.homezj_item_iv_pic = (ImageView) convertView
						.findViewById(R.id.homezj_item_iv_pic);
				holder.small_tiem = (LinearLayout) convertView
						.findViewById(R.id.small_tiem);
				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.homezj_item_tv_title.setText(fName + " " + nickname);

			SpannableString sstContent = FaceConversionUtil.getInstace()
					.getExpressionString(HomeMyZuJiActivity.this, content);
			holder.homezj_item_tv_content.setText(sstContent);
			holder.homezj_item_tv_time.setText(TimeUtil.getsdfData(postTime));
			if (imgnote.equals("")) {
				mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL
						+ "/upfile/face.png", holder.homezj_item_iv_pic,
						false);
				// With no note image the picture view is shrunk to zero size so it takes no room
				// in a reused row.
				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic.getLayoutParams();
				lp.width = 0;
				lp.height = 0;
				holder.homezj_item_iv_pic.setLayoutParams(lp);
				holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
			} else {
				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic.getLayoutParams();
				// LayoutParams sizes are in pixels, so the picture is 280 by 280 pixels on every
				// screen density.
				lp.width = 280;
				lp.height = 280;
				holder.homezj_item_iv_pic.setLayoutParams(lp);
				holder.homezj_item_iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageLoader.DisplayImage(imgnote, holder.homezj_item_iv_pic,
						false);
				if (taglist.length > 1) {
					holder.homezj_item_tv_tuji.setVisibility(View.VISIBLE);
				} else {
					holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
				}
			}
			// The delete text is shown only when CommonDatas.UserFid equals the logged-in user's
			// fid.
			if (!CommonDatas.UserFid.equals(CommonDatas.USERCONTENT.getFid())) {
				holder.homezj_item_tv_del.setVisibility(View.INVISIBLE);
			} else {
				holder.homezj_item_tv_del.setVisibility(View.VISIBLE);
			}
			holder.homezj_item_tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// tiePid is a single field, so the most recent delete tap decides which post
					// runable_del removes.
					tiePid = list.get(position).getLid() + "";
					handler.post(run_pop);
				}
			});
			holder.homezj_item_iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turns every taglist entry into a full URL and opens PhotoEnlargeActivity at
					// index 0; the gallery label below does the same.
					List<String> imageList = new ArrayList<String>();
					if (taglist != null && taglist.length > 0) {
						for (int i = 0; i < taglist.length; i++) {
							imageList.add(CommonDatas.HTTP_PIC_URL
									+ taglist[i]);
						}
						Intent intent = new Intent(HomeMyZuJiActivity.this,
								PhotoEnlargeActivity.class);
						intent.putExtra("ID", 0);
						intent.putStringArrayListExtra("IMAGEURL",
								(ArrayList<String>) imageList);
						startActivity(intent);
					}
				}
			});
			holder.homezj_item_tv_tuji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> imageList = new ArrayList<String>();
					if (taglist != null && taglist.length > 0) {
						for (int i = 0; i < taglist.length; i++) {
							imageList.add(CommonDatas.HTTP_PIC_URL
									+ taglist[i]);
						}
						Intent intent = new Intent(HomeMyZuJiActivity.this,
								PhotoEnlargeActivity.class);
						intent.putExtra("ID", 0);
						intent.putStringArrayListExtra("IMAGEURL",
								(ArrayList<String>) imageList);
						startActivity(intent);
					}
				}
			});

			// A reused row still holds the previous post's reply views; without clearing them the
			// replies of different posts would pile up.
			holder.small_tiem.removeAllViews();
			// Every bind inflates one reply view per LifeReplayModel and loads its avatar, or the
			// default face when the photo is null.
			for (int i = 0; i < listlrm.size(); i++) {
				View small = getLayoutInflater().inflate(
						R.layout.home_zujipinglun_list_item, null);
				TextView home_pinglun_item_title = (TextView) small
						.findViewById(R.id.home_pinglun_item_title);
				TextView home_pinglun_item_time = (TextView) small
						.findViewById(R.id.home_pinglun_item_time);
				TextView home_pinglun_tv_contents = (TextView) small
						.findViewById(R.id.home_pinglun_tv_contents);
				TextView home_pinglun_item_number = (TextView) small
						.findViewById(R.id.home_pinglun_item_number);
				CircleImageView homepinglun_item_img = (CircleImageView) small
						.findViewById(R.id.homepinglun_item_img);
				holder.small_tiem.addView(small);
				home_pinglun_item_title.setText(listlrm.get(i).getUsernickname());

				String replyTime = TimeUtil.getsdfData(listlrm.get(i).getReplydate()
						+ "");
				home_pinglun_item_time.setText(replyTime);
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(
								HomeMyZuJiActivity.this,
								listlrm.get(i).getReplycontent());
				home_pinglun_tv_contents.setText(spannableString);
				home_pinglun_item_number.setText("");
				String photoUrl;
				if (listlrm.get(i).getPhoto() == null) {
					photoUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
				} else {
					photoUrl = CommonDatas.HTTP_PIC_URL + listlrm.get(i).getPhoto();
				}
				mImageLoader.DisplayImage(photoUrl, homepinglun_item_img, false);
			}
			holder.homezj_item_tv_mes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the reply panel with the input focused and the keyboard up, and
					// records this post's lid in pid for getreplays.
					ll_all_pinglun.setVisibility(View.VISIBLE);
					et_pinglun_contents.setFocusable(true);
					et_pinglun_contents.setFocusableInTouchMode(true);
					et_pinglun_contents.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) et_pinglun_contents
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_pinglun_contents, 0);
					pid = list.get(position).getLid();
				}
			});
			if (!mBusy) {
				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
			} else {
				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
			}

			return convertView;
		}

		class ViewCen {
			public TextView homezj_item_tv_title;
			public TextView homezj_item_tv_time;
			public TextView homezj_item_tv_content;
			public TextView homezj_item_tv_mes;
			public TextView homezj_item_tv_del;
			public TextView homezj_item_tv_tuji;
			public LinearLayout small_tiem;
			public CircleImageView homezj_item_img;
			public ImageView homezj_item_iv_pic;
		}
	}

	// 获取参数
	private void getDatas(String offset) {
		// The page sent comes from the field page, not from the argument; for example page 3 gives
		// page "3", pagesize "5" and fid CommonDatas.UserFid.
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		bpMod.setFid(CommonDatas.UserFid);
	}

	@Override
	public void onRefresh() {
		// favList is cleared at once, emptying the adapter's list when both hold the same object,
		// so the list stays blank until message 0 delivers page 1.
		page = 1;
		if (favList != null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		threadrunnable(runable);
		// Runs right after the load is started, so the indicators stop before the fetched data
		// arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// For example page 2 becomes 3, that page is requested and runableMore appends it to
		// favList through message 1.
		page++;
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();

	}

	private void onLoad() {
		// Stops both the pull-down and the load-more indicator and stamps the refresh label with
		// the current time.
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HomeMyZuJiActivity.this.finish();
		}

	}

	class onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View views, int position,
				long id) {
			// Tapping a row closes both the reply panel and the face chooser, hides the
			// keyboard and opens the footprint's detail (position 0 is the list header).
			ll_all_pinglun.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(juju_myfaveriter_dropList.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (position != 0) {
				CommonDatas.lnbMod = favList.get(position - 1);
				intent2Page(HomeMyZuJiActivity.this, HomeMyZuJiMoreActivity.class);
			}
		}
	}

	Runnable runableMore = new Runnable() {
		@Override
		public void run() {
			// Uses bpMod exactly as onLoadMore's getDatas call left it.
			List<LiftNote_BackModel> listModel = hmBus.getLifeNotes(bpMod);
			if (listModel != null) {
				// mHandler appends the page to favList and passes the grown list to the adapter.
				mHandler.obtainMessage(1, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// mHandler replaces favList with this new list instead of filling the existing one.
			List<LiftNote_BackModel> listModel = hmBus.getLifeNotes(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			Log.e("CXJZ", "进入--------Runnable------");
			dismissProgressDialog();
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the main thread and can touch views. Message 0 replaces the rows and message 1 appends to
	 * them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// From here on favList and the adapter's list are the same object.
				favList = (List<LiftNote_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				// The wugthy empty-state text is shown only when a whole replacement list comes
				// back empty; appended pages never change it.
				if (favList.size() > 0) {
					wugthy.setVisibility(View.GONE);
				} else {
					wugthy.setVisibility(View.VISIBLE);
				}
				dismissProgressDialog();
				break;
			case 1:
				// Appends into whatever list the last message 0 delivered, or into the initial
				// empty ArrayList if none has arrived yet.
				favList.addAll((List<LiftNote_BackModel>) msg.obj);
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// 滑动
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当屏幕停止滚动，加载免费资源

				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时，停止加载免费资源
				adapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};
	private LinearLayout actPopwinLayout;
	private LayoutInflater mInflater;
	private Button btn_cancel;
	private Button btn_sure;
	private TextView tv_content;
	private Dialog halfDialog;
	private BasePageModel bpMod;
	private TextView wugthy;

	// 删除帖子
	String tiePid;

	Runnable run_pop = new Runnable() {
		@Override
		public void run() {
			tv_content.setText("是否要删除此足迹？");
			// 获取Dialog布局
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();

			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			// For example a screen 1080 pixels wide gives a dialog 864 pixels wide.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			halfDialog.show();
		}
	};
	Runnable runable_del = new Runnable() {
		@Override
		public void run() {
			// Identifies the post by tiePid, with fixed rid and type values.
			DelTieZiModel lnMod = new DelTieZiModel();
			lnMod.setPid(tiePid);
			lnMod.setRid("0");
			lnMod.setType("2");
			TerminalResponse logResult = hmBus.delpost(HomeMyZuJiActivity.this, lnMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";

			}
			if (MSG_STR.equals("1")) {
				// MSG_STR is "1" only when logResult and its code were non-null, so the reason can
				// be read here without a null check.
				ToastWindow(HomeMyZuJiActivity.this, logResult.getReason()
						+ "");
				// On success the list is replaced by page 1.
				page = 1;
				getDatas("1");
				List<LiftNote_BackModel> listModel = hmBus.getLifeNotes(bpMod);
				if (listModel != null) {
					mHandler.obtainMessage(0, listModel).sendToTarget();
				}

			} else {
				// 删除失败
				ToastWindow(HomeMyZuJiActivity.this, logResult != null
						? logResult.getReason() + "" : MSG_STR);
			}
			dismissProgressDialog();
		}

	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each time the activity comes back after being stopped, for example after HomeAddZuJiSend
		// closes, page 1 is fetched again and replaces favList through message 0.
		page = 1;
		getDatas("1");
		threadrunnable(runable);
	}

	@Override
	protected void onDestroy() {
		// Bimp's selection fields are static, so they are reset here to keep picked images from
		// carrying over into the next screen that uses them.
		Bimp.max = 0;
		Bimp.selectBitmap.clear();
		Bimp.tempSelectBitmap.clear();
		Log.e("CXJZ", "销毁Activity");
		Runtime.getRuntime().gc();
		dianjishijian.removeAllViews();
		System.gc();
		finish();
		super.onDestroy();
	}
}
