/*
 * A password screen for either changing or resetting a password, titled from CommonDatas.UPDorDEL.
 * Two checkboxes switch the two password fields between plain and masked text. Pressing done hands
 * the runnable to threadrunnable. The runnable reads both fields and the phone number passed in
 * the Intent, then calls LoginRegisterBusswork.EditPwd only when the two entries match. A response
 * code of "1" closes the screen.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

public class HomeForgetNext extends HomeBaseActivity{
	private CheckBox checkBox1,checkBoxnew;
	private Button btn_forget_done; 
	private String oldpwd,newpwd,userphone;
	private EditText edit_forget_oldpassword,edit_forget_newpassword;
	private LoginRegisterBusswork lrBus=new LoginRegisterBusswork();

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_forget2);
		initView();
	}
	private void initView() {
		initBaseView();
		// A value of "2" shows the change-password title; any other value shows the
		// forgot-password title.
		if(CommonDatas.UPDorDEL.equals("2")){
			backgroup_bg_tv.setText("修改密码");
		}else{
			backgroup_bg_tv.setText("忘记密码");
		}
		checkBox1=(CheckBox)findViewById(R.id.checkBox1);
		checkBoxnew=(CheckBox)findViewById(R.id.checkBoxnew);
		edit_forget_oldpassword=(EditText)findViewById(R.id.edit_forget_oldpassword);
		edit_forget_newpassword=(EditText)findViewById(R.id.edit_forget_newpassword);
		btn_forget_done=(Button)findViewById(R.id.btn_forget_done);	
		btn_forget_done.setOnClickListener(this);
		backgroup_btn_back.setOnClickListener(this);
		// checkBox1 controls the new-password field, not a field of its own; checked shows the
		// text plainly, unchecked masks it.
		checkBox1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) { 
                if(isChecked){ 
                	edit_forget_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
                }else{ 
                	edit_forget_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
                }     
            } 
         });
		// checkBoxnew controls the field held as edit_forget_oldpassword.
		checkBoxnew.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) { 
                if(isChecked){ 
                	edit_forget_oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
                }else{ 
                	edit_forget_oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
                }     
            } 
         });
	}
	
	/**
	 * The two fields act as an entry and its confirmation, so equality is all that is checked
	 * before EditPwd is called.
	 */
	Runnable runable=new Runnable(){
		@Override
		public void run() {
			getEditDatas();
			TerminalResponse logResult;
			//进行修改
			if(oldpwd.equals(newpwd)){
				logResult=lrBus.EditPwd(HomeForgetNext.this,newpwd, userphone);//修改密码
				if(logResult!=null&&logResult.getCode()!=null){
					MSG_STR=logResult.getCode();
				}else{
					// A null response or null code stores this failure text, which is never "1",
					// so the failure toast below is shown.
					MSG_STR="执行失败!";
				}
				if(MSG_STR.equals("1")){
					 ToastWindow(HomeForgetNext.this, "密码修改成功!");
					finish();
				}else{
					 ToastWindow(HomeForgetNext.this, "密码修改失败");
				}
			}else{
				 ToastWindow(HomeForgetNext.this, "两次密码不一致，请重新输入");
			}
			// Reached on every branch, including the mismatch branch, so the progress dialog is
			// dismissed whether or not EditPwd ran.
			dismissProgressDialog();
		}
	};
	private void getEditDatas(){
		  // Appending "" turns the Editable into a String, so an empty field gives "" rather than
		  // null.
		  oldpwd=edit_forget_oldpassword.getText()+"";
		  newpwd=edit_forget_newpassword.getText()+"";
		  // getStringExtra returns null when the launching Intent carried no "userphone" extra,
		  // and that null is passed on to EditPwd.
		  userphone = getIntent().getStringExtra("userphone");
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forget_done) {//确定
			threadrunnable(runable);
		}else if(v.getId() == R.id.backgroup_btn_back){
			finish();
		}
	}

}
