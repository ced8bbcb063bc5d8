/*
 * Wraps the server calls behind the home and personal screens. Each method serializes its request
 * model to JSON with the inherited gson, posts it with HttpRestUntils.httpPost to a URL constant
 * from CommonDatas, and logs both the request and the raw reply through _PRINTLN. It then parses
 * the reply with a helper inherited from BaseBussinessWork. httpPost returns the reply directly,
 * so every method blocks until the request finishes. List methods hand back an empty list when
 * parsing throws. The two single-result methods hand back a freshly built TerminalResponse in that
 * case. getActivitSignList also writes a value into the static CommonDatas.isBaoMing.
 */
package com.lorvotec.homecircle.business;

import android.app.Activity;

import com.lorvotec.homecircle.model.ActBaoMingModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.DelTieZiModel;
import com.lorvotec.homecircle.model.HomeCircle_BackModel;
import com.lorvotec.homecircle.model.HomeClock_BackModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.model.HomeReplay_BackModel;
import com.lorvotec.homecircle.model.LifeNoteModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.MyMessage_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.TerminalResponse2;
import com.lorvotec.homecircle.model.TerminalResponse3;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.HttpRestUntils;

import java.util.ArrayList;
import java.util.List;

public class HomeMeBusswork extends BaseBussinessWork{
	
	
	/** 好友列表
	 * @param bpMod
	 * @return
	 */
	public List<MyFriends_BackModel> getFriendList(BasePageModel bpMod){
		// This empty list is the default result. It is returned unchanged if anything in the try
		// block throws before the assignment from getData.
		List<MyFriends_BackModel> noticeList = new ArrayList<MyFriends_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("getNotice提交：", json);
		// The call sits outside the try block, so any exception httpPost throws goes straight to
		// the caller instead of becoming an empty list.
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_FRIENDLIST,json);
		_PRINTLN("getNotice", loginResult);
		try {
			// The class argument must match the list's element type. The cast below is unchecked,
			// so a mismatch would surface only when the caller reads an element, as a
			// ClassCastException.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, MyFriends_BackModel.class);
			// Assignment replaces the empty default with whatever getData returns. A null data
			// field therefore makes the method return null rather than an empty list.
			noticeList = (List<MyFriends_BackModel>)terminal.getData();
			_PRINTLN("getNotice",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
			
		} catch (Exception e) {

			// After a failure the method still returns normally. If the failure came before the
			// assignment, the result is the empty default. If only the logging line failed, the
			// result is the already parsed list.
			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	/** 查找亲友列表
	 * @param bpMod
	 * @return
	 */
	public List<MyFriends_BackModel> findFamilyList(BasePageModel bpMod){
		List<MyFriends_BackModel> noticeList = new ArrayList<MyFriends_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("getNotice提交：", json);
		// Same flow as getFriendList. Only the endpoint differs; the log tags are still getNotice.
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_FINDFAMILY,json);
		_PRINTLN("getNotice", loginResult);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, MyFriends_BackModel.class);
			noticeList = (List<MyFriends_BackModel>)terminal.getData();
			_PRINTLN("getNotice",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	
	/** 相同好友
	 * @param bpMod
	 */
	public List<MyFriends_BackModel> SameFriendList(BasePageModel bpMod){
		List<MyFriends_BackModel> noticeList = new ArrayList<MyFriends_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("SameFriendList提交：", json);
		// Posts the page model to HTTP_SAMEFRIENDLIST and parses MyFriends_BackModel elements,
		// exactly as getFriendList does.
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_SAMEFRIENDLIST,json);
		_PRINTLN("SameFriendList", loginResult);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, MyFriends_BackModel.class);
			noticeList = (List<MyFriends_BackModel>)terminal.getData();
			_PRINTLN("SameFriendList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	
	
	
	/** 获得亲云日志
	 * @param bpMod
	 * @return
	 */
	public List<LiftNote_BackModel> getLifeNotes(BasePageModel bpMod){
		List<LiftNote_BackModel> noticeList = new ArrayList<LiftNote_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("getNotice提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_LIFENOTES,json);
		_PRINTLN("getNotice", loginResult);
		try {
			// Elements are built as LiftNote_BackModel. The null-data and failure rules are the
			// same as in getFriendList.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, LiftNote_BackModel.class);
			noticeList = (List<LiftNote_BackModel>)terminal.getData();
			_PRINTLN("getNotice",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	
	
	/**
	 * 获得家族接待列表
	 * @return
	 */
	public List<MyFriends_BackModel> getGusetList(BasePageModel bpMod) {
		List<MyFriends_BackModel> noticeList = new ArrayList<MyFriends_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("getGusetList提交：", json);
		// The reply is parsed as MyFriends_BackModel, the same element type the friend lists use.
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_GUSETLIST,json);
		_PRINTLN("getGusetList", loginResult);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, MyFriends_BackModel.class);
			noticeList = (List<MyFriends_BackModel>)terminal.getData();
			_PRINTLN("getGusetList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	
	/**
	 * 获得私信列表
	 * @return
	 */
	public List<MyMessage_BackModel> getMessageList(BasePageModel bpMod) {
		List<MyMessage_BackModel> noticeList = new ArrayList<MyMessage_BackModel>();
		String json=gson.toJson(bpMod);
		// Request and reply are logged under the getGusetList tag, even though this method posts
		// to HTTP_MESSAGELIST.
		_PRINTLN("getGusetList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_MESSAGELIST,json);
		_PRINTLN("getGusetList", loginResult);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, MyMessage_BackModel.class);
			noticeList = (List<MyMessage_BackModel>)terminal.getData();
			_PRINTLN("getGusetList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	
	/**
	 * 得到我家动态数据
	 * @return
	 */
	public List<HomeCircle_BackModel> getFamilyLog(BasePageModel bpMod) {
		List<HomeCircle_BackModel> noticeList = new ArrayList<HomeCircle_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("getFamilyLog提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_FAMILYLOG,json);
		_PRINTLN("getFamilyLog", loginResult);
		try {
			// Parses HomeCircle_BackModel elements. A null data field again yields null instead of
			// the empty default.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, HomeCircle_BackModel.class);
			noticeList = (List<HomeCircle_BackModel>)terminal.getData();
			_PRINTLN("getFamilyLog",terminal.getCode()+terminal.getReason());

			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	/**
	 * 获得帖子列表
	 * @return
	 */
	public List<HomeHunorBao_BackModel> getPostList(BasePageModel bpMod) {
		List<HomeHunorBao_BackModel> noticeList = new ArrayList<HomeHunorBao_BackModel>();
		
		String json=gson.toJson(bpMod);
		_PRINTLN("getPostList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_POSTLIST,json);
		_PRINTLN("getPostList", loginResult);
		try {
			// getPostList and myReplyList both parse into HomeHunorBao_BackModel, so the same
			// element type serves both post lists.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, HomeHunorBao_BackModel.class);
			noticeList = (List<HomeHunorBao_BackModel>)terminal.getData();
			_PRINTLN("getPostList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	/**
	 * 获得闹钟列表
	 * @param bpMod
	 * @return
	 */
	public List<HomeClock_BackModel> getAlarmClock(BasePageModel bpMod) {
		List<HomeClock_BackModel> noticeList = new ArrayList<HomeClock_BackModel>();
		
		String json=gson.toJson(bpMod);
		_PRINTLN("getPostList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_ALARMCLOCK,json);
		_PRINTLN("getPostList", loginResult);
		try {
			// Clock entries are parsed as HomeClock_BackModel. The log tags here are getPostList.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, HomeClock_BackModel.class);
			noticeList = (List<HomeClock_BackModel>)terminal.getData();
			_PRINTLN("getPostList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	/**
	 * 获得回复列表
	 * @param bpMod
	 * @return
	 */
	public List<HomeReplay_BackModel> getReplyList(BasePageModel bpMod) {
		List<HomeReplay_BackModel> noticeList = new ArrayList<HomeReplay_BackModel>();
		
		String json=gson.toJson(bpMod);
		_PRINTLN("getPostList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_REPLYLIST,json);
		_PRINTLN("getPostList", loginResult);
		try {
			// Replies come back as HomeReplay_BackModel elements. The request page model is passed
			// through unchanged.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, HomeReplay_BackModel.class);
			noticeList = (List<HomeReplay_BackModel>)terminal.getData();
			_PRINTLN("getPostList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
	}
	
	/** 我回复的帖子
	 * @param bpMod
	 * @return
	 */
	public List<HomeHunorBao_BackModel> myReplyList(BasePageModel bpMod){
		List<HomeHunorBao_BackModel> noticeList = new ArrayList<HomeHunorBao_BackModel>();
		String json=gson.toJson(bpMod);
		_PRINTLN("myReplyList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_MYREPLYLIST,json);
		_PRINTLN("myReplyList", loginResult);
		try {
			// Same element type as getPostList, but the request goes to HTTP_MYREPLYLIST.
			TerminalResponse2 terminal = json4AllArrayList2(loginResult, HomeHunorBao_BackModel.class);
			noticeList = (List<HomeHunorBao_BackModel>)terminal.getData();
			_PRINTLN("myReplyList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	
	
	/** 活动报名列表
	 * @param bpMod
	 * @return
	 */
	public List<ActBaoMingModel> getActivitSignList(BasePageModel bpMod){
		List<ActBaoMingModel> noticeList = new ArrayList<ActBaoMingModel>();
		
		String json=gson.toJson(bpMod);
		_PRINTLN("getPostList提交：", json);
		String loginResult = HttpRestUntils.httpPost(CommonDatas.HTTP_ACTIVITSIGNLIST,json);
		_PRINTLN("getPostList", loginResult);
		try {
			// Uses json4AllArrayList3 instead of json4AllArrayList2, because the reply also
			// carries mysignstatus next to the list.
			TerminalResponse3 terminal = json4AllArrayList3(loginResult, ActBaoMingModel.class);
			noticeList = (List<ActBaoMingModel>)terminal.getData();
			_PRINTLN("getPostList",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
			// Writes into a static shared across the app. This line is reached only when parsing,
			// the cast and the log line all succeed. After a failure, isBaoMing keeps the value
			// from the previous call.
			CommonDatas.isBaoMing=terminal.getMysignstatus();
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return noticeList;
		
		
	}
	
	
	
	
	
	
	
	/** 发布亲云日志
	 * @param act
	 * @param reModel
	 * @return
	 */
	public TerminalResponse sendLifeNote(Activity act, LifeNoteModel reModel ) {

        String json=gson.toJson(reModel);
		_PRINTLN("register", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDLIFENOTES,json);
		_PRINTLN("register", result);
		
		
		// If json4OneResult throws, this freshly constructed object is returned, so callers never
		// receive null from this method.
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			// Any exception is swallowed without printing, unlike in the list methods. The act
			// parameter is not used anywhere in the method.
			terminal = json4OneResult(result);
			_PRINTLN("register",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
	}
	
	/** 删除帖子
	 * @param act
	 * @param reModel
	 * @return
	 */
	public TerminalResponse delpost(Activity act, DelTieZiModel reModel ) {

        // Follows the same single-result flow as sendLifeNote, posting the DelTieZiModel to
        // HTTP_DELPOST.
        String json=gson.toJson(reModel);
		_PRINTLN("delpost", json);
		String result = HttpRestUntils.httpPost(CommonDatas.HTTP_DELPOST,json);
		_PRINTLN("delpost", result);
		
		
		TerminalResponse terminal = new TerminalResponse();
		
		
		try {
			terminal = json4OneResult(result);
			_PRINTLN("delpost",terminal.getCode()+terminal.getReason());
			
			String code = terminal.getCode();
			
		} catch (Exception e) {
			
		}
		
		return terminal;
		
	}
	
	
	
	
	
	
	

}
