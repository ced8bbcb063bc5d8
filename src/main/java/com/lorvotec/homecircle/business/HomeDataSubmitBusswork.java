/*
 * Sends user-entered records to the server and turns each reply into a TerminalResponse. Every
 * public method follows one fixed path: the inherited gson instance serializes the model to JSON,
 * HttpRestUntils.httpPost sends it to one CommonDatas endpoint, and json4OneResult parses the
 * returned text. _PRINTLN logs the outgoing JSON, the raw reply and the parsed code and reason. No
 * method branches on the result, so callers decide success from its code.
 */
package com.lorvotec.homecircle.business;

import android.app.Activity;

import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.AddClockModel;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.GroupIdBean;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.model.SendFanKuiModel;
import com.lorvotec.homecircle.model.SendTieZiModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.HttpRestUntils;

/**
 * Declares no fields of its own, so each method is independent and may be called in any order, one
 * request per call.
 */
public class HomeDataSubmitBusswork extends BaseBussinessWork{
	/**
	 * Posts a SendTieZiModel to the add-post endpoint and returns the parsed reply.
	 */
	public TerminalResponse AddPost(Activity act,SendTieZiModel addMod){		
			// Serialization comes first so the exact request body is logged before sending.
			String res = gson.toJson(addMod);
			_PRINTLN("AddActivities",res);
			// The reply replaces the request JSON in the same variable. Anything thrown by
			// serialization or this post call sits outside the try block and reaches the caller.
			res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDPOST, res);
			_PRINTLN("AddActivities",res);
			// Built before parsing so that, if json4OneResult throws, the caller still receives an
			// object with the constructor's default values.
			TerminalResponse terminal = new TerminalResponse();
			try{
				// If json4OneResult returns null, the next getCode call throws, the catch absorbs
				// it, and the method returns null.
				terminal = json4OneResult(res);
				// String concatenation tolerates null code or reason, printing them as the text
				// null.
				_PRINTLN("AddActivities",terminal.getCode()+terminal.getReason());
				String code = terminal.getCode();
				
			}catch(Exception e){
				
			}
			return terminal;

	}	
	/**
	 * Same flow as AddPost with a SendTieZiModel, aimed at the complaints endpoint.
	 */
	public TerminalResponse Addcomplaints(Activity act,SendTieZiModel addMod){		
			String res = gson.toJson(addMod);
			_PRINTLN("Addcomplaints",res);
			res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDCOMPLAINTS, res);
			_PRINTLN("Addcomplaints",res);
			TerminalResponse terminal = new TerminalResponse();
			try{
				terminal = json4OneResult(res);
				_PRINTLN("Addcomplaints",terminal.getCode()+terminal.getReason());
				String code = terminal.getCode();
				
			}catch(Exception e){
				
			}
			return terminal;

	}	
	/**
	 * Targets the same complaints endpoint as Addcomplaints but sends a SendFanKuiModel, so the
	 * JSON fields come from that model.
	 */
	public TerminalResponse Addcomplaints2(Activity act,SendFanKuiModel addMod){		
			String res = gson.toJson(addMod);
			_PRINTLN("Addcomplaints",res);
			res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDCOMPLAINTS, res);
			_PRINTLN("Addcomplaints",res);
			TerminalResponse terminal = new TerminalResponse();
			try{
				terminal = json4OneResult(res);
				_PRINTLN("Addcomplaints",terminal.getCode()+terminal.getReason());
				String code = terminal.getCode();
				
			}catch(Exception e){
				
			}
			return terminal;

	}	
	/**
	 * Posts an AddreplyModel to the reply endpoint; its log tag reads AddActivities, so search
	 * logs under that name.
	 */
	public TerminalResponse AddReply(Activity act,AddreplyModel addMod){		
			String res = gson.toJson(addMod);
			_PRINTLN("AddActivities",res);
			res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDREPLY, res);
			_PRINTLN("AddActivities",res);
			TerminalResponse terminal = new TerminalResponse();
			try{
				terminal = json4OneResult(res);
				_PRINTLN("AddActivities",terminal.getCode()+terminal.getReason());
				String code = terminal.getCode();	
				
			}catch(Exception e){
				
			}
			return terminal;

	}
	/**
	 * Saves family information from a SaveFamInfoModel, with the same fallback to a default
	 * response as AddPost.
	 */
	public TerminalResponse SaveFamilyInfo(Activity act,SaveFamInfoModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("SaveFamilyInfo",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_SAVEFAMILYINFO, res);
		_PRINTLN("SaveFamilyInfo",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("SaveFamilyInfo",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}	
	/**
	 * Reuses SaveFamInfoModel but posts to the tag endpoint, so one object type can feed either
	 * call.
	 */
	public TerminalResponse AddTag(Activity act,SaveFamInfoModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDTAG, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Signs up for an activity with an ActSignModel; this and the later ActSignModel methods log
	 * under the AddTag tag.
	 */
	public TerminalResponse SignActivities(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_SIGNACTIVITIES, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Posts the ActSignModel to the delete-activities endpoint; only the returned code shows
	 * whether deletion happened.
	 */
	public TerminalResponse DelActivities(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_DELACTIVITIES, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Sends the ActSignModel to the end-join endpoint.
	 */
	public TerminalResponse EndJoinActivities(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_EndJoinActivities, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Updates activity status with the same ActSignModel body and reply handling.
	 */
	public TerminalResponse UpActiviStatus(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_UpActiviStatus, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Asks whether a chat group exists for the GroupIdBean; no boolean is returned, so the answer
	 * must be read from the code or reason.
	 */
	public TerminalResponse IsExistsChatGroup(Activity act,GroupIdBean addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("IsExistsChatGroup",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_IsExistsChatGroup, res);
		_PRINTLN("IsExistsChatGroup",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("IsExistsChatGroup",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Leaves an activity via the exit endpoint.
	 */
	public TerminalResponse ExitActivities(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_EXITACTIVITIES, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Ends an activity, unlike EndJoinActivities, which targets the end-join endpoint.
	 */
	public TerminalResponse EndActivities(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_ENDACTIVITIES, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	public TerminalResponse Evaluation(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_EVALUATION, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Same body type as Evaluation but posts to the sign-evaluation endpoint; the two differ only
	 * in destination.
	 */
	public TerminalResponse Evaluation2(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_SignEvaluation, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Changes sign-up status through the update-sign-status endpoint.
	 */
	public TerminalResponse UpdateSignStatus(Activity act,ActSignModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_UPDATESIGNSTATUS, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	/**
	 * Creates an alarm clock; UpAlarmClock and DelAlarmClock send the same AddClockModel type to
	 * their own endpoints.
	 */
	public TerminalResponse AddAlarmClock(Activity act,AddClockModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_ADDALARMCLOCK, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	public TerminalResponse UpAlarmClock(Activity act,AddClockModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("AddTag",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_UPALARMCLOCK, res);
		_PRINTLN("AddTag",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("AddTag",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
	
	/**
	 * Deletes an alarm clock, logging under its own DelAlarmClock tag rather than AddTag.
	 */
	public TerminalResponse DelAlarmClock(Activity act,AddClockModel addMod){		
		String res = gson.toJson(addMod);
		_PRINTLN("DelAlarmClock",res);
		res = HttpRestUntils.httpPost(CommonDatas.HTTP_DELALARMCLOCK, res);
		_PRINTLN("DelAlarmClock",res);
		TerminalResponse terminal = new TerminalResponse();
		try{
			terminal = json4OneResult(res);
			_PRINTLN("DelAlarmClock",terminal.getCode()+terminal.getReason());
			String code = terminal.getCode();	
			
		}catch(Exception e){
			
		}
		return terminal;

	}
}
