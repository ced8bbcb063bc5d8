/*
 * Shows one family-circle footprint post in detail, with the author's avatar, time, text, image
 * grid and replies, and lets the user post a reply or share the post. init reads the post from
 * CommonDatas.lnbMod and fills the views. It then starts runable, which fetches replies using the
 * query that getDatas(String) builds, and the result reaches the list through mHandler. A reply
 * goes through onBackToPingLun, runable_pinglun and getDatas(). These rebuild reModel from the
 * input box, submit it, and on success reload the reply list the same way.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.GridViewAdapter;
import com.lorvotec.homecircle.adapter.MyPingLunListAdapter;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeReplay_BackModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AndroidShare;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.ArrayList;
import java.util.List;

/*
* 家庭圈脚迹更多页面
* **/
public class HomeMyZuJiMoreActivity extends HomeBaseActivity {
	private HomeMeBusswork hmBus=new HomeMeBusswork();
	private MyPingLunListAdapter adapter;
	
	/**
	 * Each fetch in runable and runable_pinglun replaces this whole list. mHandler reads this
	 * field rather than the message object, so it must be assigned before the message is sent.
	 */
	private List <HomeReplay_BackModel> favList=new ArrayList<HomeReplay_BackModel>();
	private BasePageModel bpMod;
	/**
	 * Page number for the reply query. Nothing in this activity changes it, so every fetch asks
	 * for page 1.
	 */
	private int page=1;
	
	private ListView juju_myfaveriter_dropList;
	
	private TextView homecir_item_tv_time;
	private TextView homecir_item_tv_content;	
	private TextView homecir_item_btn_mes;
	
	private HomeDataSubmitBusswork hdsBus=new HomeDataSubmitBusswork();
	private AddreplyModel reModel;
	private String life_contents;
	GridView gridView;
	GridViewAdapter gridViewAdapter;
	public EditText et_pinglun_contents;
	private Button btn_pinglun_done;
	ScrollView scroll;
	private LiftNote_BackModel hunyinmod;//得到传递过来的实体类。
	private String title;
	private String time;
	private String content;
	String Str_image;
	private String photo;
	private String nickname;
	
	private ImageLoader mImageLoader;
	 private CircleImageView homecir_item_img;//头像。
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_homezuji_more);
		init();
	}
	
	
	public void init(){
		initBaseView();
		mImageLoader = new ImageLoader(this);
		// CommonDatas.lnbMod must hold the post before this activity starts, because the lines
		// below dereference it with no null check. Each text field falls back to "" so later
		// equals and setText calls never see null.
		hunyinmod=CommonDatas.lnbMod;//得到传递过来的实体类。
		nickname=(hunyinmod.getFamilynickname()==null?"":hunyinmod.getFamilynickname());
		time=(hunyinmod.getPostdate()==null?"":hunyinmod.getPostdate());
		content=(hunyinmod.getNotecontent()==null?"":hunyinmod.getNotecontent());
		Str_image=(hunyinmod.getNoteimg()==null?"":hunyinmod.getNoteimg());//图片路径。
		photo=(hunyinmod.getPhoto()==null?"":hunyinmod.getPhoto());//头像。
		
		// The reply fetch starts only while the base class's mThread is still null. bpMod is built
		// first because runable reads it.
		if(mThread==null){
			getDatas(page+"");
			threadrunnable(runable);
		}
		
		backgroup_bg_tv.setText("详情");
		Drawable shareNormal=this.getResources().getDrawable(R.drawable.share02);
		// Bounds the share icon at a third of its minimum size, so a 90x60 drawable becomes 30x20,
		// then places it to the right of the send button's text.
		shareNormal.setBounds(0, 0, shareNormal.getMinimumWidth()/3, shareNormal.getMinimumHeight()/3);
		backgroup_btn_send.setCompoundDrawables(null, null, shareNormal, null);
		backgroup_btn_send.setText("分享");
		
		gridView = (GridView)findViewById(R.id.gridView);
		
		// A post with no image paths hides the grid entirely.
		if(Str_image.equals(""))
		{
			gridView.setVisibility(View.GONE);
		}
		
		et_pinglun_contents=(EditText)findViewById(R.id.et_pinglun_contents);
		btn_pinglun_done=(Button)findViewById(R.id.btn_pinglun_done);
		homecir_item_img=(CircleImageView)this.findViewById(R.id.homecir_item_img);//头像。
		
		
		gridViewAdapter = new GridViewAdapter(this);
		gridView.setAdapter(gridViewAdapter);
		
		// Splitting on commas gives one path per image, so "a.jpg,b.jpg" becomes two entries. An
		// empty Str_image yields a single empty string, which is why the first entry is tested
		// rather than the length.
		imageUrl=Str_image.split(",");
    	if(imageUrl!=null&&imageUrl.length>0){
    		if(imageUrl[0].equals("")){
    			gridViewAdapter.setData(null);
    			gridViewAdapter.notifyDataSetChanged();
    		}else{
    			gridViewAdapter.setData(imageUrl);
    	    	gridViewAdapter.notifyDataSetChanged();
    		}//获取图片路径。
    	}
		// photo is a relative path joined onto HTTP_PIC_URL; with an empty photo only the base URL
		// is requested.
		mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL+photo, homecir_item_img, false);//显示头像。
		
		juju_myfaveriter_dropList=(ListView)findViewById(R.id.homepage_dropList);
		adapter=new MyPingLunListAdapter(HomeMyZuJiMoreActivity.this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		
		homecir_item_tv_time=(TextView)this.findViewById(R.id.homecir_item_tv_time);
		homecir_item_tv_content=(TextView)this.findViewById(R.id.homecir_item_tv_content);
		homecir_item_btn_mes=(TextView)this.findViewById(R.id.homecir_item_btn_mes);
		
		homecir_item_tv_time.setText(time);
		homecir_item_tv_content.setText(content);
		
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		btn_pinglun_done.setOnClickListener(new onBackToPingLun());
		backgroup_btn_send.setOnClickListener(new onBackToShare());
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {

                Log.e("CXJZ", gridViewAdapter.getCount()+"");

                List<String> imageUrlList = new ArrayList<String>();
                // Every path is passed with the base URL prefixed, not just the tapped one. The
                // tapped position goes as "ID" so the enlarge screen can open at that image.
                if(imageUrl!=null&&imageUrl.length>0)
    			{
    				for (int i = 0; i < imageUrl.length; i++)
    				{
    					imageUrlList.add(CommonDatas.HTTP_PIC_URL+imageUrl[i]);
    				}
    				Intent intent = new Intent(HomeMyZuJiMoreActivity.this, PhotoEnlargeActivity.class);
    				intent.putExtra("ID", arg2);
                    intent.putStringArrayListExtra("IMAGEURL", (ArrayList<String>) imageUrlList);
                    startActivity(intent);
    			}

            }
        });
	}
	
	class onBackToMe implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	String [] imageUrl;
	
	/**
	 * Builds the reply-list query in bpMod from the field page rather than the argument, asking
	 * for up to 100 replies of this post (pid is the post's lid). fid falls back to "1" when the
	 * user has none.
	 */
	private void getDatas(String ofset){
		bpMod=new BasePageModel();
		bpMod.setPage(page+"");
		bpMod.setPagesize("100");
		String fid=CommonDatas.USERCONTENT.getFid()==null?"1":CommonDatas.USERCONTENT.getFid();
		bpMod.setFid(fid);
		bpMod.setPid(hunyinmod.getLid()+"");
		bpMod.setRelaytype("");
	}
	
	/**
	 * Rebuilds reModel from the input box's current text each time it runs. A null lid becomes an
	 * empty pid, and the reply type is fixed to the value set below.
	 */
	private void getDatas(){
		String pid=hunyinmod.getLid()==null?"":hunyinmod.getLid();
		life_contents=et_pinglun_contents.getText()+"";
		reModel=new AddreplyModel();
		reModel.setPid(pid);
		reModel.setReplycontent(life_contents);
		reModel.setRelaytype("朋友圈");
		reModel.setFid(CommonDatas.USERCONTENT.getFid());
		reModel.setUserid(CommonDatas.USERCONTENT.getUserid());
	}

	Runnable runable =new Runnable() {
		public void run() {
			// On a null result no message is sent and the adapter keeps its old replies. The
			// progress dialog is dismissed either way.
			favList=hmBus.getReplyList(bpMod);
			if(favList!=null){
				mHandler.obtainMessage(0,MSG_STR).sendToTarget();
			}//消息的处理。
			dismissProgressDialog();
		}
	};
	
	Runnable runable_pinglun =new Runnable() {//发表评论。
		public void run() {
			getDatas();//评论里的数据。
			TerminalResponse logResult=hdsBus.AddReply(HomeMyZuJiMoreActivity.this,reModel);
			// A missing response or code is turned into a message that is not "1", so it falls to
			// the failure branch; only code "1" counts as success.
			if(logResult!=null&&logResult.getCode()!=null){
				MSG_STR=logResult.getCode();
			}else{
				MSG_STR="执行失败!";
			}
			if(MSG_STR.equals("1")){
				ToastWindow(HomeMyZuJiMoreActivity.this,"发表成功！");
				// After success the input is cleared through run and the list is refetched with
				// the unchanged bpMod, so the new reply appears only if it falls within the first
				// 100.
				handler.post(run);
				favList=hmBus.getReplyList(bpMod);
				if(favList!=null){
					mHandler.obtainMessage(0,MSG_STR).sendToTarget();
				}//消息的处理。
			}else{
				ToastWindow(HomeMyZuJiMoreActivity.this,"发表失败！");
			}
			dismissProgressDialog();
		}
	};
	
	Runnable run=new Runnable() {
		@Override
		public void run() {
			et_pinglun_contents.setText("");//每次提交完后替换输入框的数值。刷新输入框。
		}
	};
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				// Message 0 copies favList into the adapter; the message's obj is not read.
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		};
	};//消息处理对象。
	
	class onBackToPingLun implements View.OnClickListener{//发表评论的内部类。
		@Override
		public void onClick(View v) {
			// reModel is built here and again inside runable_pinglun, so the text sent is whatever
			// the box holds when the runnable runs.
			getDatas();
			HomeMyZuJiMoreActivity.this.threadrunnable(runable_pinglun);
		}
	}
	
	AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener(){
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Marks the adapter busy only while flinging, and refreshes it on every scroll state
			// change so rows are redrawn with the new flag.
			switch(scrollState){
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
	};//图片延迟加载机制。
	
	class onBackToShare implements View.OnClickListener{//执行分享功能的内部类。
		@Override
		public void onClick(View v) {
			// Shares a fixed title, the avatar URL, the author's nickname and the post text.
			AndroidShare as=new AndroidShare(HomeMyZuJiMoreActivity.this,HomeMyZuJiMoreActivity.this
					,"【家庭圈】分享",CommonDatas.HTTP_PIC_URL+photo,nickname,content);
			as.show();
		}
		
	}
}
