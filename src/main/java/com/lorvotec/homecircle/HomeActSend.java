/*
 * Runs a form for publishing a new activity or editing an existing one, holding the chosen
 * category, cost type, signup rule and map address in fields between screens. When
 * CommonDatas.XiugaiHomeSqu carries a non-empty aid, initView fills the form from that record and
 * getDatas later sends the same aid back; otherwise aid "0" is sent. Radio groups and two popup
 * dialogs update costtype, xianzhi and rb_classtype, and onRestart picks up an address left in
 * CommonDatas.AMAP_ADDRESS. On send, onClick validates the fields, then runable copies everything
 * into ArMod and submits it through HomeContentsBusswork. onDestroy clears the shared CommonDatas
 * state so the next form starts fresh.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.model.ActReleaseModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.Date;

public class HomeActSend extends HomeBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private LayoutInflater      mInflater;
    private EditText            sendact_title;

    private EditText            sendact_notes, sendact_locations;

    private TextView            sendact_times, sendact_locations_ditu, sendact_types, sendact_signlimit, sendact_endstimes;

    private EditText            sendact_limit;

    private String              p_address = "";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_send_act);
        mInflater = getLayoutInflater();
        initView();
    }

    private LinearLayout   ll_baoming;

    /**
     * Binds the views, scales the category icons, builds the two choice dialogs, fills edit mode
     * and attaches listeners, in that order. The listeners come last, so the setChecked calls made
     * in edit mode do not fire onCheckedChanged.
     */
    private void initView() {
        initBaseView();

        backgroup_bg_tv.setText("发布");
        backgroup_btn_send.setText("发布");

        ll_baoming = (LinearLayout) findViewById(R.id.ll_baoming);
        sendact_title = (EditText) findViewById(R.id.sendact_title);
        sendact_notes = (EditText) findViewById(R.id.sendact_notes);
        sendact_times = (TextView) findViewById(R.id.sendact_times);
        sendact_endstimes = (TextView) findViewById(R.id.sendact_endstimes);
        sendact_locations = (EditText) findViewById(R.id.sendact_locations);
        sendact_signlimit = (TextView) findViewById(R.id.sendact_signlimit);
        sendact_types = (TextView) findViewById(R.id.sendact_types);
        sendact_limit = (EditText) findViewById(R.id.sendact_limit);
        sendact_locations_ditu = (TextView) findViewById(R.id.sendact_locations_ditu);

        home_rg_container = (RadioGroup) findViewById(R.id.home_rg_container);
        home_rb_chifan = (RadioButton) findViewById(R.id.home_rb_chifan);
        // setCompoundDrawables draws using the bounds already set on the drawable, so each icon is
        // bounded to 4/5 of its intrinsic minimum size first. For example, a 60x60 icon is drawn
        // at 48x48.
        Drawable drawable0 = getResources().getDrawable(R.drawable.home_eat_btn);
        drawable0.setBounds(0,
                0,
                drawable0.getMinimumWidth() * 4 / 5,
                drawable0.getMinimumHeight() * 4 / 5);
        home_rb_chifan.setCompoundDrawables(null, drawable0, null, null);
        home_rb_yule = (RadioButton) findViewById(R.id.home_rb_yule);
        Drawable drawable1 = getResources().getDrawable(R.drawable.home_sing_btn);
        drawable1.setBounds(0,
                0,
                drawable1.getMinimumWidth() * 4 / 5,
                drawable1.getMinimumHeight() * 4 / 5);
        home_rb_yule.setCompoundDrawables(null, drawable1, null, null);

        home_rb_yundong = (RadioButton) findViewById(R.id.home_rb_yundong);
        Drawable drawable2 = getResources().getDrawable(R.drawable.home_sport_btn);
        drawable2.setBounds(0,
                0,
                drawable2.getMinimumWidth() * 4 / 5,
                drawable2.getMinimumHeight() * 4 / 5);
        home_rb_yundong.setCompoundDrawables(null, drawable2, null, null);

        home_rb_lvyou = (RadioButton) findViewById(R.id.home_rb_lvyou);
        Drawable drawable3 = getResources().getDrawable(R.drawable.home_out_btn);
        drawable3.setBounds(0,
                0,
                drawable3.getMinimumWidth() * 4 / 5,
                drawable3.getMinimumHeight() * 4 / 5);
        home_rb_lvyou.setCompoundDrawables(null, drawable3, null, null);

        home_rb_qita = (RadioButton) findViewById(R.id.home_rb_qita);
        Drawable drawable4 = getResources().getDrawable(R.drawable.home_other_btn);
        drawable4.setBounds(0,
                0,
                drawable4.getMinimumWidth() * 4 / 5,
                drawable4.getMinimumHeight() * 4 / 5);
        home_rb_qita.setCompoundDrawables(null, drawable4, null, null);

        // Cost-type dialog. Its extra "unlimited" option is hidden, so only the three choices
        // handled by the m_RadioGroup listener can be picked.
        xiaofeiPopwinLayout = (LinearLayout) mInflater.inflate(R.layout.pop_xiaofeitype, null);
        btn_xiaofei = (Button) xiaofeiPopwinLayout.findViewById(R.id.btn_xiaofei);
        m_RadioGroup = (RadioGroup) xiaofeiPopwinLayout.findViewById(R.id.RadioGroup01);
        buxiantype_bx = (RadioButton) xiaofeiPopwinLayout.findViewById(R.id.buxiantype_bx);
        buxiantype_bx.setVisibility(View.GONE);
        xiaofeiDialog = new Dialog(this, R.style.exitDialog);
        xiaofeiDialog.setContentView(xiaofeiPopwinLayout);

        baomingPopwinLayout = (LinearLayout) mInflater.inflate(R.layout.pop_baoming, null);
        btn_baoming = (Button) baomingPopwinLayout.findViewById(R.id.btn_baoming);
        baoming_all_rg = (RadioGroup) baomingPopwinLayout.findViewById(R.id.baoming_all_rg);
        baomingDialog = new Dialog(this, R.style.exitDialog);
        baomingDialog.setContentView(baomingPopwinLayout);

        // Edit mode. The views, costtype, rb_classtype (and its radio), xianzhi and the map point
        // are filled from the edited record. Concatenating with "" shows a null field as the
        // text "null".
        if ( CommonDatas.XiugaiHomeSqu.getAid() != null && !CommonDatas.XiugaiHomeSqu.getAid().equals("") ) {
            sendact_title.setText("" + CommonDatas.XiugaiHomeSqu.getTitle());
            sendact_notes.setText("" + CommonDatas.XiugaiHomeSqu.getNote());
            sendact_times.setText("" + CommonDatas.XiugaiHomeSqu.getBegindate());
            sendact_endstimes.setText("" + CommonDatas.XiugaiHomeSqu.getJoinenddate());
            sendact_locations.setText("" + CommonDatas.XiugaiHomeSqu.getAddress());
            sendact_limit.setText("" + CommonDatas.XiugaiHomeSqu.getSignlimit());
            sendact_types.setText(costtype = "" + CommonDatas.XiugaiHomeSqu.getCosttype());
            p_address = "" + CommonDatas.XiugaiHomeSqu.getMapaddress();
            sendact_locations_ditu.setText(p_address);
            // Checks the category radio whose label text equals the stored classtype. rb_classtype
            // is set here directly because the group listener is not attached yet. If no label
            // matches, rb_classtype keeps its default "吃饭".
            for ( RadioButton rb : new RadioButton[] { home_rb_chifan, home_rb_yule, home_rb_yundong, home_rb_lvyou, home_rb_qita } ) {
                if ( rb.getText().equals(CommonDatas.XiugaiHomeSqu.getClasstype()) ) {
                    rb.setChecked(true);
                    rb_classtype = CommonDatas.XiugaiHomeSqu.getClasstype();
                }
            }
            xianzhi = "" + CommonDatas.XiugaiHomeSqu.getSigntype();
            // Same code-to-label mapping as the signup dialog. "2" maps to 我来邀请, "1" maps to 需要审核,
            // and any other value maps to 大家都来吧.
            xianzhiname = xianzhi.equals("2") ? "我来邀请" : xianzhi.equals("1") ? "需要审核" : "大家都来吧";
            sendact_signlimit.setText(xianzhiname);
            // "latitude,longitude", as getDatas sends it
            String[] point = ("" + CommonDatas.XiugaiHomeSqu.getMaps()).split(",");
            CommonDatas.AMAP_LANTLGSEND = new LatLonPoint(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        }

        // With isFlagToBaoming at 0 the signup-rule row is hidden. getDatas then always sends
        // signtype "2", whatever xianzhi holds.
        if ( CommonDatas.isFlagToBaoming == 0 ) {
            ll_baoming.setVisibility(View.GONE);
        }

        backgroup_btn_back.setOnClickListener(this);
        backgroup_btn_send.setOnClickListener(this);
        sendact_times.setOnClickListener(this);
        sendact_endstimes.setOnClickListener(this);
        sendact_types.setOnClickListener(this);
        sendact_locations_ditu.setOnClickListener(this);
        sendact_signlimit.setOnClickListener(this);
        home_rg_container.setOnCheckedChangeListener(this);
        // Picking a cost type stores it, shows it and closes the dialog at once. RadioButton1
        // gives 我请客, RadioButton2 gives 求请客, and any other id gives AA.
        m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                if ( checkedId == R.id.RadioButton1 ) {
                    costtype = "我请客";
                } else if ( checkedId == R.id.RadioButton2 ) {
                    costtype = "求请客";
                } else {
                    costtype = "AA";
                }
                sendact_types.setText(costtype);
                xiaofeiDialog.dismiss();
            }
        });
        // Picking a signup rule sets both the code sent to the server (xianzhi) and its label.
        // baoming_yaoqing gives "2", baoming_shenhe gives "1", and anything else gives "0".
        baoming_all_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                if ( checkedId == R.id.baoming_yaoqing ) {
                    xianzhiname = "我来邀请";
                    xianzhi = "2";
                } else if ( checkedId == R.id.baoming_shenhe ) {
                    xianzhiname = "需要审核";
                    xianzhi = "1";
                } else {
                    xianzhiname = "大家都来吧";
                    xianzhi = "0";
                }
                sendact_signlimit.setText(xianzhiname);
                baomingDialog.dismiss();
            }
        });
        btn_baoming.setOnClickListener(this);
        btn_xiaofei.setOnClickListener(this);

        // Clears the title hint on tap, so the hint text does not stay beside the cursor.
        sendact_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                sendact_title.setHint("");
            }
        });
    }

    /**
     * Defaults for a new post: category 吃饭, cost type 我请客, signup code "1" with its label 需要审核. In
     * edit mode initView overwrites them.
     */
    private String rb_classtype = "吃饭", costtype = "我请客", xianzhi = "1", xianzhiname = "需要审核";

    /**
     * Copies the current form and field state into ArMod, overwriting every value sent, so the
     * same model can be reused across attempts. Both address and mapaddress come from p_address.
     * Without a map point, maps is sent as "0.0,0.0".
     */
    private void getDatas() {
        ArMod.setFid(CommonDatas.USERCONTENT.getFid() + "");
        ArMod.setUserid(CommonDatas.USERCONTENT.getUserid());

        ArMod.setJoinenddate(sendact_endstimes.getText() + "");
        ArMod.setAddress(p_address + "");
        ArMod.setMapaddress(p_address);
        ArMod.setBegindate(sendact_times.getText() + "");

        ArMod.setClasstype(rb_classtype);
        ArMod.setCosttype(costtype);
        if ( CommonDatas.AMAP_LANTLGSEND != null ) {
            // The point is written latitude first, and initView's edit-mode parse reads it back in
            // that order.
            ArMod.setMaps(CommonDatas.AMAP_LANTLGSEND.getLatitude() + "," + CommonDatas.AMAP_LANTLGSEND.getLongitude());
        } else {
            ArMod.setMaps("0.0,0.0");
        }

        ArMod.setNote(sendact_notes.getText() + "");
        ArMod.setSignlimit(sendact_limit.getText() + "");
        // A non-empty aid from the edited record makes this an update of that record. Otherwise
        // aid "0" is sent.
        if ( CommonDatas.XiugaiHomeSqu.getAid() != null && !CommonDatas.XiugaiHomeSqu.getAid().equals("") ) {
            ArMod.setAid(CommonDatas.XiugaiHomeSqu.getAid());
        } else {
            ArMod.setAid("0");
        }
        if ( CommonDatas.isFlagToBaoming == 0 ) {
            ArMod.setSigntype("2");
        } else {
            ArMod.setSigntype(xianzhi);
        }
        ArMod.setTitle(sendact_title.getText() + ""); // 标题

    }

    /**
     * Submits the form and reports the result. Only code "1" counts as success: it shows the
     * server's reason, clears the picked map address and closes the screen. A missing response or
     * code becomes "执行失败!", which is shown when there is no response to read a reason from. The
     * progress dialog is dismissed on every path.
     */
    Runnable runable = new Runnable() {

        @Override
        public void run() {
            getDatas();
            TerminalResponse response = hcBus.AddActivities(HomeActSend.this, ArMod);
            if ( response != null && response.getCode() != null ) {
                MSG_STR = response.getCode();
            } else {
                MSG_STR = "执行失败!";
            }

            if ( MSG_STR.equals("1") ) {
                ToastWindow(HomeActSend.this, response.getReason());
                CommonDatas.AMAP_ADDRESS = "";
                HomeActSend.this.finish();
            } else {
                ToastWindow(HomeActSend.this, response != null ? response.getReason() : MSG_STR);
            }
            dismissProgressDialog();
        }
    };

    @Override
    public void onClick( View v ) {
        // Checks are made in the order title, start time, cost type, then map address. Only the
        // first failing one is reported, and submission happens only when all pass.
        if ( v.getId() == R.id.backgroup_btn_send ) {
            String sendact_titles = sendact_title.getText() + "", sendact_times_ss = sendact_times.getText() + "", sendact_locations_ss = sendact_locations.getText()
                    + "", sendact_typess = sendact_types.getText() + "";
            if ( !sendact_titles.equals("") && sendact_titles != null ) {
                if ( !sendact_times_ss.equals("") && sendact_times_ss != null ) {
                    if ( !costtype.equals("") && costtype != null ) {
                        if ( p_address == null || p_address.equals("") ) {
                            ToastWindow(HomeActSend.this, "请选择详细地址");
                            return;
                        }
                        threadrunnable(runable);
                    } else {
                        ToastWindow(HomeActSend.this, "请填写谁付钱");
                    }
                } else {
                    ToastWindow(HomeActSend.this, "请填写时间");
                }
            } else {
                ToastWindow(HomeActSend.this, "请填写标题");
            }
        } else if ( v.getId() == R.id.backgroup_btn_back ) {
            // Clears the picked address so it does not carry into the next form opened.
            CommonDatas.AMAP_ADDRESS = "";
            this.finish();
        } else if ( v.getId() == R.id.sendact_locations_ditu ) { // 地图定位
            intent2Page(HomeActSend.this, PoiKeywordSearchActivity.class);
        } else if ( v.getId() == R.id.sendact_times ) { // 日期选择
            // The picker opens with the current date and time, formatted by TimeUtil, as its
            // initial value.
            final String dates = TimeUtil.formatDateTime(new Date());
            showPopwindow(getDataTimePick(sendact_times, dates));
        } else if ( v.getId() == R.id.sendact_endstimes ) { // 截止日期日期选择
            final String dates = TimeUtil.formatDateTime(new Date());
            showPopwindow(getDataTimePick(sendact_endstimes, dates));
        } else if ( v.getId() == R.id.sendact_types ) {//支付方式
            handler.post(xiaofeiDialogShow);
        } else if ( v.getId() == R.id.btn_xiaofei ) {
            sendact_types.setText(costtype);
            xiaofeiDialog.dismiss();
        } else if ( v.getId() == R.id.sendact_signlimit ) {
            handler.post(baomingDialogShow);
        } else if ( v.getId() == R.id.btn_baoming ) {
            sendact_signlimit.setText(xianzhiname);
            baomingDialog.dismiss();
        }
    }

    /**
     * On return from another screen, a non-empty CommonDatas.AMAP_ADDRESS replaces p_address, and
     * textrun then shows it on the map-address view.
     */
    @Override
    protected void onRestart() {
        if ( CommonDatas.AMAP_ADDRESS != null && !CommonDatas.AMAP_ADDRESS.equals("") ) {
            p_address = CommonDatas.AMAP_ADDRESS;
            handle.post(textrun);
        }
        super.onRestart();
    }

    /** 修改、约他们和所选地图坐标只对这一次表单有效 */
    @Override
    protected void onDestroy() {
        // A fresh model has no aid, so the next form opened starts as a new post rather than an
        // edit. isFlagToBaoming is set back to 1, so the signup row shows again.
        CommonDatas.XiugaiHomeSqu = new HomeSqu_BackModel();
        CommonDatas.AMAP_LANTLGSEND = null;
        CommonDatas.isFlagToBaoming = 1;
        super.onDestroy();
    }

    Runnable textrun = new Runnable() {

        @Override
        public void run() {
            sendact_locations_ditu.setText(p_address);
        }
    };

    /**
     * One model is reused for every send attempt, and getDatas refills it before each submit.
     */
    private ActReleaseModel ArMod         = new ActReleaseModel();
    private HomeContentsBusswork hcBus         = new HomeContentsBusswork();

    private RadioGroup    home_rg_container;
    RadioButton           home_rb_chifan, home_rb_yule, home_rb_yundong, home_rb_lvyou, home_rb_qita;
    private RadioButton   buxiantype_bx;

    private LinearLayout  xiaofeiPopwinLayout, baomingPopwinLayout; // 支付模式,报名
    private Button        btn_xiaofei, btn_baoming;// 支付模式,报名

    RadioGroup            m_RadioGroup, baoming_all_rg;

    private Dialog        xiaofeiDialog, baomingDialog;

    /**
     * Sizes the cost-type dialog to 80% of the screen width before showing it, e.g. 864 px on a
     * 1080 px wide display. Its window background is replaced with an empty BitmapDrawable, and a
     * touch outside the dialog closes it.
     */
    Runnable              xiaofeiDialogShow   = new Runnable() {

                                                  @Override
                                                  public void run() {
                                                      WindowManager m = getWindowManager();
                                                      Window dialogWindow = xiaofeiDialog.getWindow();
                                                      Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                                                      android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                                      p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                                                      xiaofeiDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                                                      dialogWindow.setAttributes(p);
                                                      xiaofeiDialog.show();
                                                      xiaofeiDialog.setCanceledOnTouchOutside(true);
                                                  }
                                              };
    /**
     * Same sizing and show steps as xiaofeiDialogShow, applied to the signup-rule dialog.
     */
    Runnable              baomingDialogShow   = new Runnable() {

                                                  @Override
                                                  public void run() {
                                                      WindowManager m = getWindowManager();
                                                      Window dialogWindow = baomingDialog.getWindow();
                                                      Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
                                                      android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                                      p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                                                      baomingDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                                                      dialogWindow.setAttributes(p);
                                                      baomingDialog.show();
                                                      baomingDialog.setCanceledOnTouchOutside(true);
                                                  }
                                              };

    /**
     * Maps the checked category radio to the classtype text that getDatas sends. Any id not listed
     * falls back to 其他.
     */
    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId ) {
        switch ( checkedId ) { // 活动类型
            case R.id.home_rb_chifan:
                rb_classtype = "吃饭";
                break;
            case R.id.home_rb_yule:
                rb_classtype = "娱乐";
                break;
            case R.id.home_rb_yundong:
                rb_classtype = "运动";
                break;
            case R.id.home_rb_lvyou:
                rb_classtype = "旅游";
                break;
            case R.id.home_rb_qita:
                rb_classtype = "其他";
                break;
            default:
                rb_classtype = "其他";
                break;
        }
    }
}
