/*
 * Lists the replies of the user whose fid is in CommonDatas.USERCONTENT, five per page, in a
 * pull-to-refresh list filled by MyCommentListAdapter. getDatas rebuilds the request from the page
 * field and from the circle chosen by CommonDatas.BabyORHunyin. runable or runableMore fetch that
 * request on a worker thread and post the page to mHandler, which replaces or extends favList on
 * the main thread. Tapping a row opens HomeMyHunYinMoreActivity with that row's model.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lorvotec.homecircle.adapter.MyCommentListAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：我的回复
 *
 */
public class HomeMyReplayActivity extends HomeBaseActivity implements
        XListView.IXListViewListener {

    private XListView juju_myfaveriter_dropList;
    private MyCommentListAdapter adapter;
    private HomeMeBusswork hmBus = new HomeMeBusswork();
    /**
     * The adapter reads this same object after setData, and onItemClick indexes into it, so it
     * must match the rows on screen.
     */
    private List<HomeHunorBao_BackModel> favList = new ArrayList<HomeHunorBao_BackModel>();
    private BasePageModel bpMod;
    /**
     * One-based; onRefresh resets it to 1 and onLoadMore increments it before getDatas copies it
     * into the request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mycomment);
        init();
    }

    public void init() {
        this.initBaseView();
        // Only the first init finds mThread null and loads page 1; the result reaches the adapter
        // later through mHandler on the main thread.
        if (mThread == null) {
            getDatas(page + "");
            threadrunnable(runable);
        }
        backgroup_bg_tv.setText("我的回复");
        backgroup_btn_send.setVisibility(View.INVISIBLE);
        juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
        adapter = new MyCommentListAdapter(HomeMyReplayActivity.this);
        juju_myfaveriter_dropList.setAdapter(adapter);
        juju_myfaveriter_dropList.setPullLoadEnable(true);
        juju_myfaveriter_dropList.setXListViewListener(HomeMyReplayActivity.this);
        juju_myfaveriter_dropList.setTextFilterEnabled(true);
        juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
        backgroup_btn_back.setOnClickListener(new onBackToMe());
    }

    /**
     * pid is always sent empty, and posttype is the first circle name when BabyORHunyin is 1 and
     * the second for any other value.
     */
    private void getDatas(String offset) {
        bpMod = new BasePageModel();
        bpMod.setPage(page + "");
        bpMod.setPagesize("5");
        String uFid = CommonDatas.USERCONTENT.getFid() == null ? "1" : CommonDatas.USERCONTENT.getFid();
        bpMod.setFid(uFid);
        bpMod.setPid("");
        if(CommonDatas.BabyORHunyin == 1){
            bpMod.setPosttype("宝宝妈妈圈");
        }else{
            bpMod.setPosttype("婚姻那些事");
        }
    }

    /**
     * Fetches the page held in bpMod, so getDatas must have run for that page first.
     */
    Runnable runable = new Runnable() {

        @Override
        public void run() {
            // The handler replaces favList with the result. Nothing is posted when the call returns null.
            List<HomeHunorBao_BackModel> listModel = hmBus.myReplyList(bpMod);
            if (listModel != null) {
                mHandler.obtainMessage(0, listModel).sendToTarget();
            }
            dismissProgressDialog();
        }
    };

    /**
     * Relies on onLoadMore having called getDatas with the incremented page before this thread
     * starts.
     */
    Runnable runableMore = new Runnable() {

        @Override
        public void run() {
            List<HomeHunorBao_BackModel> listModel = hmBus.myReplyList(bpMod);
            // The handler appends the next page to the list the adapter already holds.
            if (listModel != null) {
                mHandler.obtainMessage(1, listModel).sendToTarget();
            }
            dismissProgressDialog();
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 0 replaces favList with the page in msg.obj, 1 appends it; both on this thread.
            switch (msg.what) {
                case 0:
                    favList = (List<HomeHunorBao_BackModel>) msg.obj;
                    adapter.setData(favList);
                    adapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    break;
                case 1:
                    // Adds to the list that case 0 stored last, which the adapter already holds,
                    // so setData only sets the same reference again.
                    favList.addAll((List<HomeHunorBao_BackModel>) msg.obj);
                    adapter.setData(favList);
                    adapter.notifyDataSetChanged();
            }
        }
    };


    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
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
    };




    /**
     * function:listview词条点击事件<br>
     * <br>
     */
    class onItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            // position 0 is the list header
            if(position == 0)
                return;
            // Example: with the header at 0, tapping position 3 opens favList item 2.
            position = position - 1;
            // The chosen model is stored both in CommonDatas.hunyinMod and, serialized, in the
            // intent extras under HUNYINMOD.
            CommonDatas.hunyinMod =  favList.get(position);
            Intent missionIntent = new Intent(HomeMyReplayActivity.this,
                    HomeMyHunYinMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("HUNYINMOD", CommonDatas.hunyinMod);
            missionIntent.putExtras(bundle);
            HomeMyReplayActivity.this.startActivity(missionIntent);
        }
    }

    class onBackToMe implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HomeMyReplayActivity.this.finish();
        }
    }


    /**
     * Clears the rows at once and starts a page-1 fetch; onLoad ends the pull indicators without
     * waiting for that fetch.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if (favList != null) {
            favList.clear();
            adapter.notifyDataSetChanged();
        }
        getDatas("1");
        threadrunnable(runable);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDatas(page + "");
        threadrunnable(runableMore);
        onLoad();
    }

    /**
     * Stops both indicators and stamps the list with the current time as formatted by TimeUtil.
     */
    private void onLoad() {
        juju_myfaveriter_dropList.stopRefresh();
        juju_myfaveriter_dropList.stopLoadMore();
        juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
    }

}
