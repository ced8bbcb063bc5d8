/*
 * Turns home-screen actions into server calls. Each method serializes its request model with the
 * inherited Gson, posts the JSON to a fixed CommonDatas endpoint through HttpRestUntils.httpPost,
 * logs the request and the reply, and parses the reply with a BaseBussinessWork helper. List
 * queries decode a typed TerminalResponse2 and return its data. Single-object queries use
 * json4AllResult and either return the decoded data or copy it into a result model, and the rest
 * return only the code/reason envelope. Parsing exceptions are caught inside each method, so
 * callers learn of failure only from what comes back, and FindUser also writes the found user id
 * into the static CommonDatas.B_USERID.
 */
package com.lorvotec.homecircle.business;

import android.app.Activity;

import com.lorvotec.homecircle.model.ActReleaseModel;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.BiduiListModel;
import com.lorvotec.homecircle.model.BiduiresultModel;
import com.lorvotec.homecircle.model.ChartResultModel;
import com.lorvotec.homecircle.model.EcTalkGetModel;
import com.lorvotec.homecircle.model.EcTalkResultModel;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.FindUserid_BackModel;
import com.lorvotec.homecircle.model.HomeSquModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.TerminalResponse2;
import com.lorvotec.homecircle.model.UserPhoneModel;
import com.lorvotec.homecircle.model.VersionModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.HttpRestUntils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：主程序界面业务处理类
 */
public class HomeContentsBusswork extends BaseBussinessWork {

	/*
	 * 家圈列表获取
	 */
	public List<HomeSqu_BackModel> getFamilyList(HomeSquModel hsMod) {
		// Starts as an empty list that is returned only if parsing throws; otherwise it is
		// replaced by whatever the envelope's data holds.
		List<HomeSqu_BackModel> noticeList = new ArrayList<HomeSqu_BackModel>();
		String json = gson.toJson(hsMod);
		_PRINTLN("getNotice提交：", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_FAMILYLIST, json);
		_PRINTLN("getNotice", urlString);
		try {
			// json4AllArrayList2 turns a null or empty reply into code "2" and otherwise decodes
			// the data as HomeSqu_BackModel items in a single Gson pass.
			TerminalResponse2 terminal = json4AllArrayList2(urlString,
					HomeSqu_BackModel.class);
			noticeList = (List<HomeSqu_BackModel>) terminal.getData();
			_PRINTLN("getNotice", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeList;
	}

	/*
	 * 活动列表获取
	 */
	public List<HomeSqu_BackModel> getActiviList(HomeSquModel hsMod) {
		// Same flow as getFamilyList, but posts to the activity-list endpoint; the first log line
		// reuses the getNotice tag.
		List<HomeSqu_BackModel> noticeList = new ArrayList<HomeSqu_BackModel>();
		String json = gson.toJson(hsMod);
		_PRINTLN("getNotice提交：", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_ACTIVILIST, json);
		_PRINTLN("getNotice", urlString);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(urlString,
					HomeSqu_BackModel.class);
			noticeList = (List<HomeSqu_BackModel>) terminal.getData();
			_PRINTLN("getActiviList", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeList;
	}

	/*
	 * 查询常用电话
	 */
	public List<BiduiresultModel> getChkiList(BiduiListModel hsMod) {
		// Same list flow, with BiduiresultModel as the element type decoded by json4AllArrayList2.
		List<BiduiresultModel> noticeList = new ArrayList<BiduiresultModel>();
		String json = gson.toJson(hsMod);
		_PRINTLN("getChkiList提交：", json);
		String urlString = HttpRestUntils.httpPost(CommonDatas.HTTP_CHKTELLIST, json);
		_PRINTLN("getChkiList", urlString);
		try {
			TerminalResponse2 terminal = json4AllArrayList2(urlString,
					BiduiresultModel.class);
			noticeList = (List<BiduiresultModel>) terminal.getData();
			_PRINTLN("getChkiList", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeList;
	}

	/*
	 * 查询用户ID根据电话号码
	 */
	public TerminalResponse FindUser(Activity act, String phone) {
		FindUserid_BackModel findModel = new FindUserid_BackModel();
		UserPhoneModel upm = new UserPhoneModel();
		upm.setUsertel(phone);
		String json = gson.toJson(upm);
		_PRINTLN("FindUser", json);
		String urlString = HttpRestUntils
				.httpPost(CommonDatas.HTTP_FINDUSER, json);
		_PRINTLN("FindUser", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// If the reply lacks a data object, json4DataResult throws before the assignment
			// completes, so terminal stays the new empty TerminalResponse and is returned as is.
			terminal = json4AllResult(urlString, FindUserid_BackModel.class);
			FindUserid_BackModel userBack = (FindUserid_BackModel) terminal.getData();
			// Writes global state that other code can read. It runs only when parsing and the cast
			// succeed, and if they throw, B_USERID keeps its previous value.
			CommonDatas.B_USERID = userBack.getUserid();
			_PRINTLN("FindUser", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 创建家
	 */
	public TerminalResponse CreateFamily(Activity act, AddHalfModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("CreateFamily", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_CREATEFAMILY, json);
		_PRINTLN("CreateFamily", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Gson returns null for a null or empty string, so in that case terminal becomes null,
			// the log line below throws, the catch swallows it and the method returns null.
			terminal = json4OneResult(urlString);
			_PRINTLN("CreateFamily", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {
			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 添加短息
	 */
	public TerminalResponse SendMessage(Activity act, AddHalfModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("SendMessage", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_SENDMESSAGE, json);
		_PRINTLN("SendMessage", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Envelope-only flow like CreateFamily: a reply that parses returns its code and
			// reason, and no data is decoded.
			terminal = json4OneResult(urlString);
			_PRINTLN("SendMessage", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {
			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 删除短信
	 */
	public TerminalResponse delMessage(Activity act, AddHalfModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("delMessage", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_DELMESSAGE, json);
		_PRINTLN("delMessage", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Same envelope-only handling as SendMessage, posted to the message-deletion endpoint.
			terminal = json4OneResult(urlString);
			_PRINTLN("delMessage", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {
			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 家庭成员列表显示明细
	 */
	public FamilyDetailInfoModel FamilyDetail(Activity act, BasePageModel addMod) {
		// Returned unchanged if the HTTP reply cannot be parsed, because the cast below then never
		// runs.
		FamilyDetailInfoModel fdImodel = new FamilyDetailInfoModel();
		String json = gson.toJson(addMod);
		_PRINTLN("FamilyDetail", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_FAMILYDETAIL, json);
		_PRINTLN("FamilyDetail", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			terminal = json4AllResult(urlString, FamilyDetailInfoModel.class);
			fdImodel = (FamilyDetailInfoModel) terminal.getData();
			// Logs the data object rather than the reason, so the log shows the decoded model's
			// toString.
			_PRINTLN("FamilyDetail", terminal.getCode() + "" + terminal.getData());
			if ("0".equals(terminal.getCode())) {
			}
		} catch (Exception e) {

		}
		return fdImodel;
	}

	/*
	 * 发布活动
	 */
	public TerminalResponse AddActivities(Activity act, ActReleaseModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("AddActivities", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_ADDACTIVITIES, json);
		_PRINTLN("AddActivities", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Envelope-only flow; a parse failure is swallowed and the placeholder
			// TerminalResponse from the line above is returned.
			terminal = json4OneResult(urlString);
			_PRINTLN("AddActivities", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 添加亲友家
	 */
	public TerminalResponse addFriendFamily(
			AddNewFriendsModel addMod) {
		String json = gson.toJson(addMod);
		// Log lines reuse the AddActivities tag, so they mix with AddActivities output under one
		// tag.
		_PRINTLN("AddActivities", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_ADDFRIENDFAMILY, json);
		_PRINTLN("AddActivities", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			terminal = json4OneResult(urlString);
			_PRINTLN("AddActivities", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 删除亲友家
	 */
	public TerminalResponse DelFriendFamily(
			AddNewFriendsModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("DelFriendFamily", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_DELFRIENDFAMILY, json);
		_PRINTLN("DelFriendFamily", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Same envelope-only flow as addFriendFamily, posted to the delete endpoint for friend
			// families.
			terminal = json4OneResult(urlString);
			_PRINTLN("DelFriendFamily", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 修改亲友家
	 */
	public TerminalResponse UpFriendFamily(
			AddNewFriendsModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("UpFriendFamily", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_UPFRIENDFAMILY, json);
		_PRINTLN("UpFriendFamily", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Same envelope-only flow, posted to the update endpoint for friend families.
			terminal = json4OneResult(urlString);
			_PRINTLN("UpFriendFamily", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 添加客人
	 */
	public TerminalResponse addGuest(
			AddNewFriendsModel addMod) {
		String json = gson.toJson(addMod);
		// Posts to HTTP_ADDGUEST but also logs under the AddActivities tag.
		_PRINTLN("AddActivities", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_ADDGUEST, json);
		_PRINTLN("AddActivities", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			terminal = json4OneResult(urlString);
			_PRINTLN("AddActivities", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}

	/*
	 * 创建聊天组
	 */
	public ChartResultModel CreateChatgroups(EcTalkGetModel addMod) {
		ChartResultModel ctm = new ChartResultModel();
		// Kept as this empty model only if the reply cannot be parsed; otherwise the decoded
		// EcTalkResultModel replaces it.
		EcTalkResultModel fdImodel = new EcTalkResultModel();
		String json = gson.toJson(addMod);
		_PRINTLN("CreateChatgroups", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_CREATECHATGROUPS, json);
		_PRINTLN("CreateChatgroups", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			terminal = json4AllResult(urlString, EcTalkResultModel.class);
			fdImodel = (EcTalkResultModel) terminal.getData();
			_PRINTLN("CreateChatgroups", terminal.getCode() + "" + terminal.getData());
			if ("0".equals(terminal.getCode())) {
			}
			// Code, reason and data are copied only after parsing succeeds, so on any exception
			// the caller gets a ChartResultModel with none of them set.
			ctm.setCode(terminal.getCode());
			ctm.setFdImodel(fdImodel);
			ctm.setReason(terminal.getReason());
		} catch (Exception e) {

		}
		return ctm;
	}

	/*
	 * 修改版本信息
	 */
	public TerminalResponse UpdateVer(VersionModel addMod) {
		String json = gson.toJson(addMod);
		_PRINTLN("UpdateVer", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_UpdateVer, json);
		_PRINTLN("UpdateVer", urlString);
		TerminalResponse terminal = new TerminalResponse();
		try {
			// Same envelope-only flow as CreateFamily, including the null return when the reply is
			// null or empty.
			terminal = json4OneResult(urlString);
			_PRINTLN("UpdateVer", terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {

			}
		} catch (Exception e) {

		}
		return terminal;
	}
}
