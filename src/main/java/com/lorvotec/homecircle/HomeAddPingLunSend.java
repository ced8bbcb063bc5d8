/*
 * Lets the user write a comment on a post passed in as the "HUNYINMOD" extra and submit it.
 * onClick rejects empty text; otherwise runable builds an AddreplyModel in getDatas, sends it with
 * HomeDataSubmitBusswork.AddReply, shows a fixed success or failure message and closes the screen
 * on success.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

/**
 * 添加评论
 */
public class HomeAddPingLunSend extends HomeBaseActivity {

    private String          life_contents;

    private EditText        add_life_contents;

    private View            parentView;

    private AddreplyModel   reModel;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.home_add_pinglun, null);
        setContentView(parentView);
        initView();
    }

    /**
     * 初始化头部控件
     */
    private void initView() {
        initBaseView();
        backgroup_bg_tv.setText("评论");
        add_life_contents = (EditText) findViewById(R.id.et_add_life_contents);
        backgroup_btn_send.setText("确定");

        backgroup_btn_back.setOnClickListener(this);
        backgroup_btn_send.setOnClickListener(this);
    }

    private HomeDataSubmitBusswork hmBus = new HomeDataSubmitBusswork();

    /**
     * Builds reModel from the post in the launching intent and the current text. A null pid is
     * sent as an empty string. relaytype is 宝宝妈妈圈 when CommonDatas.BabyORHunyin is 1 and 婚姻那些事 for
     * any other value. If there is no intent, reModel keeps its previous value.
     */
    private void getDatas() {
        Intent intent = getIntent();
        if ( intent != null ) {
            HomeHunorBao_BackModel hunyinmod = (HomeHunorBao_BackModel) intent.getSerializableExtra("HUNYINMOD");
            final String pid = "" + (hunyinmod.getPid() == null ? "" : hunyinmod.getPid());
            life_contents = add_life_contents.getText() + "";

            reModel = new AddreplyModel();
            reModel.setPid(pid);
            reModel.setReplycontent(life_contents);
            if ( CommonDatas.BabyORHunyin == 1 ) { // 宝宝妈妈圈
                reModel.setRelaytype("宝宝妈妈圈");
            } else { // 婚姻那些事
                reModel.setRelaytype("婚姻那些事");
            }
            reModel.setFid(CommonDatas.USERCONTENT.getFid());
            reModel.setUserid(CommonDatas.USERCONTENT.getUserid());
        }
    }

    /**
     * Only code "1" counts as success, and a missing response or code is treated as failure. Both
     * outcomes show fixed messages rather than the server's reason, and the progress dialog is
     * dismissed either way.
     */
    Runnable runable = new Runnable() {

        @Override
        public void run() {
            getDatas();
            TerminalResponse response = hmBus.AddReply(HomeAddPingLunSend.this, reModel);// 添加评论
            if ( response != null && response.getCode() != null ) {
                MSG_STR = response.getCode();
            } else {
                MSG_STR = "执行失败!";
            }
            if ( MSG_STR.equals("1") ) {
                ToastWindow(HomeAddPingLunSend.this, "发表成功！");
                HomeAddPingLunSend.this.finish();
            } else {
                ToastWindow(HomeAddPingLunSend.this, "发表失败！");
            }
            dismissProgressDialog();
        }
    };

    @Override
    public void onClick( View v ) {
        // Empty text is refused with a prompt, so a blank comment is never submitted.
        if ( v.getId() == R.id.backgroup_btn_send ) {
            String life_con = add_life_contents.getText() + "";
            if ( !life_con.equals("") && life_con != null ) {
                threadrunnable(runable);
            } else {
                ToastWindow(HomeAddPingLunSend.this, "请填写内容");
            }
        } else if ( v.getId() == R.id.backgroup_btn_back ) {
            this.finish();
        }
    }
}
