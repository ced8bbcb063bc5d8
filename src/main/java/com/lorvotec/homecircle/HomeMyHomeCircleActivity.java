/*
 * Shows a paged list of family-circle posts from the server, each row with its author, text, first
 * image and nested replies, and lets the user reply to a post or open a screen to add one.
 * getDatas builds the paging request in bpMod, and getHttpDate or getHttpMoreDate posts it as JSON
 * through FinalHttp; their callbacks put the parsed rows into favList, which the inner adapter
 * renders. Pull-to-refresh and onRestart reset page to 1 and replace the list, while load-more
 * increments page and appends. Tapping a row's reply control stores that post's id in pid and
 * opens the reply box; submitting builds an AddreplyModel and hands runablereplay to
 * threadrunnable, which sends it and, on code "1", reloads page 1 through mHandler.
 */
package com.lorvotec.homecircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotec.homecircle.afinalhttp.AjaxCallBack;
import com.lorvotec.homecircle.afinalhttp.AjaxParams;
import com.lorvotec.homecircle.afinalhttp.FinalHttp;
import com.lorvotec.homecircle.business.BaseBussinessWork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.face.utils.FaceConversionUtil;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeCircle_BackModel;
import com.lorvotec.homecircle.model.LifeReplayModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.TerminalResponse2;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;
import com.lorvotec.homecircle.untils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyHomeCircleActivity extends HomeBaseActivity implements
		XListView.IXListViewListener
{
	private MyHomeCircleListAdapter adapter; // 自定义列表适配器类
	private XListView juju_myfaveriter_dropList;
	/**
	 * Paging request built by getDatas and serialized by both fetch methods, so it must be rebuilt
	 * before each fetch or the old page number is sent again.
	 */
	private BasePageModel bpMod;
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	/**
	 * Rows on screen; after setData the adapter holds this same reference, so an in-place clear or
	 * add shows up on the next notifyDataSetChanged, while getHttpDate and mHandler swap in a new
	 * list and pass it on again.
	 */
	private List<HomeCircle_BackModel> favList = new ArrayList<HomeCircle_BackModel>();
	/**
	 * One-based page number read by getDatas; onRefresh and onRestart reset it to 1 and onLoadMore
	 * increments it before fetching.
	 */
	private int page = 1;
	private LinearLayout ll_all_pinglun;
	private EditText et_pinglun_contents;
	private Button btn_pinglun_done;
	private AddreplyModel reModel;
	/**
	 * Reply text taken from the input box by getreplays; an empty value means nothing is sent.
	 */
	String pinglunText = "";
	/**
	 * Id of the post being replied to, copied from the tapped row's getLid; it stays empty until a
	 * reply control is tapped.
	 */
	String pid = "";
	/**
	 * Face chooser panel, hidden after a reply is sent and when a list row is tapped.
	 */
	private View view;
	InputMethodManager input;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mycomment);
		init();
		view = findViewById(R.id.ll_facechoose);

	}

	public void init()
	{
		initBaseView();
		input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// bpMod is built for page 1 before getHttpDate serializes it; the order matters because
		// the fetch sends whatever bpMod holds.
		getDatas(page + "");
		getHttpDate();

		backgroup_bg_tv.setText("家庭圈");
		backgroup_btn_send.setText("添加");

		et_pinglun_contents = (EditText) this
				.findViewById(R.id.et_pinglun_contents);
		btn_pinglun_done = (Button) this.findViewById(R.id.btn_pinglun_done);
		ll_all_pinglun = (LinearLayout) this.findViewById(R.id.ll_all_pinglun);
		// 下拉式ListView
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		// 初始化适配器
		adapter = new MyHomeCircleListAdapter(this);
		// 给ListView绑定适配器
		juju_myfaveriter_dropList.setAdapter(adapter);
		// 设置属性
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		// 设置下拉监听器
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		backgroup_btn_send.setOnClickListener(new onADD());

		btn_pinglun_done.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reads the box text and the target pid into reModel before the empty check, so an
				// empty box only closes the panel and sends nothing.
				getreplays();

				if (pinglunText.equals(""))
				{
					ll_all_pinglun.setVisibility(View.GONE);
				} else
				{
					// The reply is sent by runablereplay; the panel is hidden right away in both
					// branches, without waiting for the result.
					threadrunnable(runablereplay);
					ll_all_pinglun.setVisibility(View.GONE);

				}
			}
		});

	}

	// 获取回复信息
	private void getreplays()
	{
		// Appending "" turns the Editable into a String; the text is not trimmed, so a reply of
		// only spaces still counts as non-empty and is sent.
		pinglunText = et_pinglun_contents.getText() + "";
		reModel = new AddreplyModel();
		reModel.setPid(pid);
		reModel.setReplycontent(pinglunText);
		// The reply type is a fixed string, and the family and user ids come from the signed-in
		// user held in CommonDatas.USERCONTENT.
		reModel.setRelaytype("朋友圈");
		reModel.setFid(CommonDatas.USERCONTENT.getFid());
		reModel.setUserid(CommonDatas.USERCONTENT.getUserid());
	}

	/**
	 * Sends reModel through hdsBus.AddReply; a null response or a null code becomes a failure
	 * message, so only a code of exactly "1" counts as success. On success it posts run to clear
	 * the input, rebuilds bpMod for page 1 and fetches that page directly with hmBus.getFamilyLog
	 * instead of through FinalHttp. The progress dialog is dismissed on both outcomes.
	 */
	Runnable runablereplay = new Runnable()
	{

		@Override
		public void run()
		{
			TerminalResponse logResult = hdsBus.AddReply(HomeMyHomeCircleActivity.this, reModel);
			if (logResult != null && logResult.getCode() != null)
			{
				MSG_STR = logResult.getCode();
			} else
			{
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1"))
			{
				ToastWindow(HomeMyHomeCircleActivity.this, "发表成功！");
				handler.post(run);
				// The refetch loads page 1. mHandler then replaces the whole list with that result.
				page = 1;
				getDatas("1");
				List<HomeCircle_BackModel> listModel = hmBus.getFamilyLog(bpMod);
				if (listModel != null)
				{
					// This runs off the UI thread, so the list and the adapter update are handed
					// to mHandler instead of touching favList or the list view here.
					mHandler.obtainMessage(0, listModel).sendToTarget();
				}
			} else
			{
				ToastWindow(HomeMyHomeCircleActivity.this, "发表失败！");
			}

			dismissProgressDialog();
		}
	};
	/**
	 * Clears the reply box and hides the face chooser; it is posted through handler so these view
	 * changes happen there and not on the thread that sent the reply.
	 */
	Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			et_pinglun_contents.setText("");
			view.setVisibility(View.GONE);
		}

	};

	// 留言数据获取
	private void getDatas(String offset)
	{
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		bpMod.setFid("");

	}

	FinalHttp fh = new FinalHttp();

	/**
	 * Posts bpMod as JSON in the form field "json" to HTTP_FAMILYLOG; a successful parse replaces
	 * the rows shown, and a failure is only logged.
	 */
	private void getHttpDate()
	{
		Gson gson = new Gson();
		String json = gson.toJson(bpMod);

		AjaxParams params = new AjaxParams();
		params.put("json", json + "");

		fh.post(CommonDatas.HTTP_FAMILYLOG, params,
				new AjaxCallBack<Object>()
				{

					@Override
					public void onLoading(long count, long current)
					{
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t)
					{
						super.onSuccess(t);

						try
						{
							TerminalResponse2 terminal;
							terminal = BaseBussinessWork.json4AllArrayList2(t
									+ "", HomeCircle_BackModel.class);
							// The list is replaced only when parsing succeeds and gives a data
							// array; on an exception or a null data array the rows already shown
							// stay.
							if (terminal.getData() != null)
							{
								favList = terminal.getData();
							}
							for (int i = 0; i < favList.size(); i++)
							{
								Log.e("hs", favList.get(i).getFamilynickname());
							}

						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Runs even after a parse exception, so the adapter always ends up
						// pointing at favList; after onRefresh has cleared it and the server
						// returns no data array, the list shows empty.
						adapter.setData(favList);
						adapter.notifyDataSetChanged();
						Log.e("hs", "----------success-------------"
								+ t.toString());

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						Log.e("hs", "-----------fail------------" + strMsg);
					}
				});

	}

	/**
	 * Sends the same request as getHttpDate but appends the parsed rows to favList in order; with
	 * 5 rows shown and 3 returned the list grows to 8.
	 */
	private void getHttpMoreDate()
	{

		Gson gson = new Gson();
		String json = gson.toJson(bpMod);

		AjaxParams params = new AjaxParams();
		params.put("json", json + "");

		fh.post(CommonDatas.HTTP_FAMILYLOG, params,
				new AjaxCallBack<Object>()
				{

					@Override
					public void onLoading(long count, long current)
					{
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t)
					{
						super.onSuccess(t);
						List<HomeCircle_BackModel> listModel = new ArrayList<HomeCircle_BackModel>();
						TerminalResponse2 terminal;
						try
						{
							terminal = BaseBussinessWork.json4AllArrayList2(t
									+ "", HomeCircle_BackModel.class);
							// If parsing throws, listModel keeps the empty list made above, and if
							// the data array is null the check below skips it, so in either case
							// nothing is appended.
							listModel = terminal.getData();

						} catch (Exception e)
						{
							e.printStackTrace();
						}
						if (listModel != null)
						{
							for (int i = 0; i < listModel.size(); i++)
							{
								favList.add(listModel.get(i));
							}
							adapter.setData(favList);
							adapter.notifyDataSetChanged();
						}
						Log.e("hs", "----------success-------------"
								+ t.toString());
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						Log.e("hs", "-----------fail------------" + strMsg);
					}
				});

	}

	/**
	 * 去写消息
	 * 
	 */
	class onADD implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Adding a post is allowed only when the user's family id is non-null and not "0";
			// otherwise the toastTishi message is shown.
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0"))
			{
				Intent missionIntent = new Intent(
						HomeMyHomeCircleActivity.this, HomeAddZuJiSend.class);
				startActivity(missionIntent);
			} else
			{
				ToastUtil.show(HomeMyHomeCircleActivity.this, toastTishi);
			}
		}
	}

	/**
	 * 返回我
	 * 
	 */
	class onBackToMe implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	}

	@Override
	protected void onRestart()
	{
		// Reloads page 1 when the user comes back, for example from the add screen opened by onADD.
		super.onRestart();
		page = 1;
		getDatas("1");
		getHttpDate();
	}

	/**
	 * Clears favList in place first, so the adapter, which shares this reference, shows an empty
	 * list until the new page arrives.
	 */
	@Override
	public void onRefresh()
	{
		page = 1;
		if (favList != null)
		{
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		getHttpDate();
		// onLoad runs right after the request is sent, not when the response arrives, so the pull
		// indicator stops at once.
		onLoad();
	}

	@Override
	public void onLoadMore()
	{
		// page is raised before getDatas reads it, so the first load-more after a refresh asks for
		// page 2.
		page++;
		getDatas(page + "");
		getHttpMoreDate();
		onLoad();
	}

	/**
	 * Stops both the refresh and the load-more indicators and stamps the header with the current
	 * time.
	 */
	private void onLoad()
	{
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	/**
	 * =================================================
	 * 
	 * Handler的处理
	 * 
	 * =================================================
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				favList = (List<HomeCircle_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();// 更新用户画面
				dismissProgressDialog();
				break;
			}
		}
	};

	// 滚动时标记适配器是否忙碌
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	};

	/**
	 * 点击列表项时收起评论窗口和键盘
	 *
	 */
	class onItemClick implements AdapterView.OnItemClickListener
	{
		/**
		 * Hides the reply panel, the face chooser and the soft keyboard, using the list's window
		 * token for the keyboard.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView,int position, long id)
		{
			ll_all_pinglun.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(juju_myfaveriter_dropList.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * Renders the rows given through setData, inflating each reply of a post into the row's reply
	 * container.
	 */
	class MyHomeCircleListAdapter extends BaseAdapter

	{
		// -----------------变量定义----------------//
		private LayoutInflater inflater; // 显示列表
		private List<HomeCircle_BackModel> list; // 列表List
		private ImageLoader mImageLoader;
		/**
		 * Flag set by setFlagBusy from the scroll listener.
		 */
		private boolean mBusy = false;

		public MyHomeCircleListAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy)
		{
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader()
		{
			return mImageLoader;
		}

		// 供外部（Activity）调用用于设置列表
		public void setData(List<HomeCircle_BackModel> listitem)
		{
			this.list = listitem;
		}

		public int getCount()
		{
			// A list that was never set counts as zero rows, so getView is not called before the
			// first setData.
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Builds one row: null text fields become empty strings, a null avatar uses the default
		 * face path, and the image column is sized for the post's first picture.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			String content = "";
			if (list.get(position).getNotecontent() == null)
			{
				content = "";
			} else
			{
				content = list.get(position).getNotecontent();
			}
			String fName = "";
			if (list.get(position).getFamilynickname() == null)
			{
				fName = "";
			} else
			{
				fName = list.get(position).getFamilynickname();
			}
			String nickname = "";
			if (list.get(position).getUsernickname() == null)
			{
				nickname = "";
			} else
			{
				nickname = list.get(position).getUsernickname();
			}
			String postTime = "";
			if (list.get(position).getPostdate() == null)
			{
				postTime = "";
			} else
			{
				postTime = list.get(position).getPostdate();
			}
			final List<LifeReplayModel> listlrm = list.get(position).getList();

			String imgUrl = "";
			if (list.get(position).getPhoto() == null)
			{
				imgUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
			} else
			{
				imgUrl = CommonDatas.HTTP_PIC_URL + list.get(position).getPhoto();
			}
			String tags = "";
			if (list.get(position).getNoteimg() == null)
			{
				tags = "/upfile/face.png";
			} else
			{
				tags = list.get(position).getNoteimg();
			}

			// noteimg is a comma-separated list of paths whose first entry is the thumbnail;
			// "/a.jpg,/b.jpg" shows HTTP_PIC_URL+"/a.jpg" and makes the album label visible
			// because there are two entries. A null noteimg was replaced by the face path above,
			// so it still shows as a picture.
			final String[] taglist = tags.split(",");
			String imgnote = "";
			if (taglist[0].equals(""))
			{
				imgnote = "";
			} else
			{
				imgnote = CommonDatas.HTTP_PIC_URL + taglist[0];
			}
			ViewCen holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null)
			{
				holder = new ViewCen();
				convertView = inflater.inflate(R.layout.home_homezuji_list_items, null);
				holder.homezj_item_tv_title = (TextView) convertView.findViewById(R.id.homezj_item_tv_title);
				holder.homezj_item_tv_time = (TextView) convertView.findViewById(R.id.homezj_item_tv_time);
				holder.homezj_item_tv_content = (TextView) convertView.findViewById(R.id.homezj_item_tv_content);
				holder.homezj_item_tv_mes = (TextView) convertView.findViewById(R.id.homezj_item_tv_mes);
				holder.homezj_item_tv_del = (TextView) convertView.findViewById(R.id.homezj_item_tv_del);
				holder.homezj_item_tv_tuji = (TextView) convertView.findViewById(R.id.homezj_item_tv_tuji);

				holder.homezj_item_img = (CircleImageView) convertView.findViewById(R.id.homezj_item_img);
				holder.homezj_item_iv_pic = (ImageView) convertView.findViewById(R.id.homezj_item_iv_pic);
				holder.small_tiem = (LinearLayout) convertView.findViewById(R.id.small_tiem);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewCen) convertView.getTag();
			}
			holder.homezj_item_tv_title.setText(fName + " " + nickname);
			SpannableString sstContent = FaceConversionUtil.getInstace().getExpressionString(
					HomeMyHomeCircleActivity.this, content);
			holder.homezj_item_tv_content.setText(sstContent);
			holder.homezj_item_tv_time.setText(TimeUtil.getsdfData(postTime));

			if (imgnote.equals(""))
			{
				// With no picture the image view still loads the default face but is shrunk to 0
				// by 0, so it takes no space and the album label is hidden.
				mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + "/upfile/face.png", holder.homezj_item_iv_pic, false);
				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic
						.getLayoutParams();
				lp.width = 0;
				lp.height = 0;
				holder.homezj_item_iv_pic.setLayoutParams(lp);
				holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
			} else
			{
				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic
						.getLayoutParams();
				// Layout params are in pixels, so the thumbnail is 280 by 280 pixels whatever the
				// screen density.
				lp.width = 280;
				lp.height = 280;
				holder.homezj_item_iv_pic.setLayoutParams(lp);
				holder.homezj_item_iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageLoader.DisplayImage(imgnote, holder.homezj_item_iv_pic, false);
				if (taglist.length > 1)
				{
					holder.homezj_item_tv_tuji.setVisibility(View.VISIBLE);
				} else
				{
					holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
				}
			}

			if (!CommonDatas.UserFid.equals(CommonDatas.USERCONTENT.getFid()))
			{
				holder.homezj_item_tv_del.setVisibility(View.INVISIBLE);
			} else
			{
				holder.homezj_item_tv_del.setVisibility(View.VISIBLE);
			}

			holder.homezj_item_tv_del.setVisibility(View.INVISIBLE);
			holder.homezj_item_tv_del.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}
			});
			// Opens PhotoEnlargeActivity with every path of this post turned into a full URL,
			// starting at index 0; the album label below does the same.
			holder.homezj_item_iv_pic.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					List<String> imageList = new ArrayList<String>();
					if (taglist == null || taglist.length <= 0)
					{
						return;
					}
					for (int i = 0; i < taglist.length; i++)
					{
						imageList.add(CommonDatas.HTTP_PIC_URL + taglist[i]);
					}
					Intent intent = new Intent(HomeMyHomeCircleActivity.this, PhotoEnlargeActivity.class);
					intent.putExtra("ID", 0);
					intent.putStringArrayListExtra("IMAGEURL", (ArrayList<String>) imageList);
					startActivity(intent);
				}
			});
			holder.homezj_item_tv_tuji.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					List<String> imageList = new ArrayList<String>();
					if (taglist == null || taglist.length <= 0)
					{
						return;
					}
					for (int i = 0; i < taglist.length; i++)
					{
						imageList.add(CommonDatas.HTTP_PIC_URL + taglist[i]);
					}
					Intent intent = new Intent(HomeMyHomeCircleActivity.this, PhotoEnlargeActivity.class);
					intent.putExtra("ID", 0);
					intent.putStringArrayListExtra("IMAGEURL", (ArrayList<String>) imageList);
					startActivity(intent);
				}
			});

			// A recycled row still holds the previous post's replies, so they are removed before
			// each reply of this post is inflated and added in order.
			holder.small_tiem.removeAllViews();
			for (int i = 0; i < listlrm.size(); i++)
			{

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

				home_pinglun_item_title
						.setText(listlrm.get(i).getUsernickname());
				home_pinglun_item_time.setText(TimeUtil.getsdfData(listlrm.get(i)
						.getReplydate() + ""));
				SpannableString spannableString = FaceConversionUtil.getInstace().
						getExpressionString(HomeMyHomeCircleActivity.this, listlrm.get(i).getReplycontent());
				home_pinglun_tv_contents.setText(spannableString);
				// The reply number field is always left blank.
				home_pinglun_item_number.setText("");
				String replyImgUrl = "";
				if (listlrm.get(i).getPhoto() == null)

				{
					replyImgUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
				} else
				{
					replyImgUrl = CommonDatas.HTTP_PIC_URL
							+ listlrm.get(i).getPhoto();
				}
				mImageLoader
						.DisplayImage(replyImgUrl, homepinglun_item_img, false);
			}

			holder.homezj_item_tv_mes
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							ll_all_pinglun.setVisibility(View.VISIBLE);// 出现评论窗口

							et_pinglun_contents
									.setFocusable(true);
							et_pinglun_contents
									.setFocusableInTouchMode(true);
							et_pinglun_contents
									.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) et_pinglun_contents
									.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(
									et_pinglun_contents, 0);
							// position is final and captured per row, so this listener reads the
							// lid of its own row from list at click time and stores it for
							// getreplays.
							pid = list.get(position).getLid();
						}
					});

			// 加载头像
			if (!mBusy)
			{
				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
			} else
			{
				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
			}

			return convertView;
		}

		/**
		 * Holds a row's child views so getView can fill a recycled row without looking them up
		 * again.
		 */
		class ViewCen
		{
			public CircleImageView homezj_item_img;
			public ImageView homezj_item_iv_pic;
			public TextView homezj_item_tv_content;
			public TextView homezj_item_tv_del;
			public TextView homezj_item_tv_mes;
			public TextView homezj_item_tv_time;
			public TextView homezj_item_tv_title;
			public TextView homezj_item_tv_tuji;
			public LinearLayout small_tiem;
		}
	}

}
