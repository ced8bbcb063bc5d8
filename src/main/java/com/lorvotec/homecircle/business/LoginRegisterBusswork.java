/*
 * Performs the account calls: login, registration, open-id binding, phone checks, code requests,
 * password change and a plain list fetch. Each method builds or takes a model, serializes it with
 * the inherited gson, posts it through HttpRestUntils.httpPost and parses the reply with an
 * inherited helper. login is the only method with side effects. It stores the returned user in the
 * static CommonDatas.USERCONTENT, sets CommonDatas.PHOTOTOUXIANG, and saves fid and user id in the
 * private preferences file HomeShares.
 */
package com.lorvotec.homecircle.business;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvotec.homecircle.model.BindWeiboQqModel;
import com.lorvotec.homecircle.model.RegisterModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.TerminalResponse2;
import com.lorvotec.homecircle.model.UserLoginModel;
import com.lorvotec.homecircle.model.UserLogin_BackModel;
import com.lorvotec.homecircle.model.UserPhoneModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.HttpRestUntils;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterBusswork extends BaseBussinessWork {
	
	
	public TerminalResponse login(Activity act,String userphone,String password,String tokenType,String tokenValue,String tokenid){
		
        SharedPreferences sp = act.getSharedPreferences("HomeShares",
         Context.MODE_PRIVATE);
		
		UserLogin_BackModel ulBm =new UserLogin_BackModel();

		UserLoginModel ul = new UserLoginModel();		
		ul.setUsertel(userphone);
		ul.setUserpass(password);
		// The value "1" selects bind mode. For example, tokenType "t" and tokenid "abc" send
		// bindtype "t" and bindopenid "abc" with empty token fields. Any other value sends them as
		// tokentype and tokenvalue instead. tokenValue itself is never sent, and a null value
		// throws before any request.
		if(tokenValue.equals("1"))//传得是绑定值
		{
			ul.setBindopenid(tokenid);
			ul.setBindtype(tokenType);
			ul.setTokentype("");
			ul.setTokenvalue("");
		}else{
			ul.setBindopenid("");
			ul.setBindtype("");
			ul.setTokentype(tokenType);
			ul.setTokenvalue(tokenid);
		}
		
		String json=gson.toJson(ul);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_lOGIN,json);
		_PRINTLN("login", loginResult);
		TerminalResponse terminal = new TerminalResponse();
		
		try {
			terminal = json4AllResult(loginResult,UserLogin_BackModel.class);
		
			ulBm=(UserLogin_BackModel)terminal.getData();
			// When data is null, a placeholder with fid "0", userid "0" and an empty nickname is
			// stored instead. This keeps USERCONTENT non-null once parsing succeeds.
			if(ulBm!=null)
			{
				CommonDatas.USERCONTENT=ulBm;
			}else{
				ulBm=new UserLogin_BackModel();
				ulBm.setFid("0");ulBm.setNickname("");ulBm.setUserid("0");
				CommonDatas.USERCONTENT=ulBm;
			}
			// Each put opens its own editor and commits synchronously. Appending "" turns a null
			// id into the string "null".
			sp.edit().putString("userfid", ulBm.getFid()+ "").commit();
			sp.edit().putString("useruid", ulBm.getUserid()+ "").commit();
			
			// For the placeholder, familyface was never set, so PHOTOTOUXIANG gets whatever the
			// model's default is.
			CommonDatas.PHOTOTOUXIANG=ulBm.getFamilyface();
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		// If an exception occurs partway through the try block, the statics and preferences may be
		// only partly updated when this result is returned.
		return terminal;
	
		}
	
	/** 注册 
	 * @param act
	 * @param reModel
	 * @return
	 */
	public TerminalResponse register(Activity act, RegisterModel reModel ) {

        String json=gson.toJson(reModel);
		_PRINTLN("register", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_REGISTER,json);
		_PRINTLN("register", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("register",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
	}
	
	
	/**
	 * Same flow as register, but it posts a BindWeiboQqModel to HTTP_BINDOPENID. Its log tags are
	 * still register.
	 */
	public TerminalResponse bindregister(Activity act, BindWeiboQqModel reModel ) {

        String json=gson.toJson(reModel);
		_PRINTLN("register", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_BINDOPENID,json);
		_PRINTLN("register", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("register",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
	}
	
	
	
	
	
	/** 验证手机是否已存在
	 * @param act
	 * @param userphone
	 * @return
	 */
	public TerminalResponse chkTel(Activity act, String userphone) {
		
		// chkTel and GetTelCode build the same model with only tel set. They differ only in
		// endpoint.
		UserPhoneModel upmod=new UserPhoneModel();
		upmod.setTel(userphone);
        String json=gson.toJson(upmod);
		_PRINTLN("chkTel", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_CHKTEL,json);
		_PRINTLN("chkTel", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("chkTel",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
		
		

	}
	
	
	
	public TerminalResponse GetTelCode(Activity act, String userphone) {
		
		UserPhoneModel upmod=new UserPhoneModel();
		upmod.setTel(userphone);
        String json=gson.toJson(upmod);
		_PRINTLN("chkTel", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_GetTelCode,json);
		_PRINTLN("chkTel", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("chkTel",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
		
		

	}
	
	public List<UserLogin_BackModel> getNotices() {
		List<UserLogin_BackModel> noticeList = new ArrayList<UserLogin_BackModel>();
		
		// Sends an empty string as the body, so no paging or filter model reaches the server.
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_List,"");
		_PRINTLN("getNotice", loginResult);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, UserLogin_BackModel.class);
			noticeList = (List<UserLogin_BackModel>)terminal.getData();
			_PRINTLN("getNotice",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	
	
	
	public TerminalResponse EditPwd(Activity act, String newpwd,String userphone) {
		
		// This model sets newpwd and usertel rather than tel, the field the phone-check methods
		// fill.
		UserPhoneModel upmod=new UserPhoneModel();
		upmod.setNewpwd(newpwd);
		upmod.setUsertel(userphone);
        String json=gson.toJson(upmod);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_EDITPWD,json);
		_PRINTLN("register", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("register",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
		
		

	}
	
	
	
	
}
