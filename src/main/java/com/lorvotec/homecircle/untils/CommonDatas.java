/*
 * Holds app-wide static configuration and shared state. Server address parts are joined into full
 * web-service endpoint URLs once, when the class initializes. Global models, map positions and
 * integer or string flags let screens pass data to each other through these static fields. Every
 * field except the final constants can be reassigned, but the derived URLs are not recomputed when
 * their parts change.
 */
package com.lorvotec.homecircle.untils;

import android.os.Environment;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.lorvotec.homecircle.face.utils.ChatEmoji;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.HomeClock_BackModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.UserLogin_BackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static fields only and no methods. Static initializers run in textual order, so each
 * derived URL below must stay after the fields it reads.
 */
public class CommonDatas {
	/**
	 * Static final String literals are compile-time constants, so other classes inline these
	 * values and must be recompiled when one changes.
	 */
	public static final String APP_KEY = "YOUR_SINA_APP_KEY";
	/**
	 * 即帐号绑定成功后，sina server将跳转到的地址
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * 新浪微博授权所请求的scope参数
	 */
	public static final String SCOPE =
			"email,"
					+ "direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,"
					+ "statuses_to_me_read,"
					+ "follow_app_official_microblog,"
					+ "invitation_write";
	
	public static int isBaoMing;
	
	/**
	 * Evaluated once at class load from the external storage root. The trailing slash lets callers
	 * append a file name directly, and nothing here creates the directory.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.toString() + "/HomeCircleimage/";
	/**
	 * Null until some caller assigns it, unlike the string fields further down that start empty.
	 */
	public static String CHECKBOX_CONTENTS;
	
	public static String HTTP = "http://";
	public static String HTTP_PIC_IP = "service.familyapp.example";//图片地址
	public static String HTTP_IP = "service.familyapp.example";//默认外网地址
	/**
	 * Used only in HTTP_URL. HTTP_PIC_URL is built without any port.
	 */
	public static String HTTP_PORT = "80";
	public static String HTTP_PICPOST = "80";
	
	public static String downloadIp = "http://192.168.254.1:8080/homecircle/download?os=1";
	
	public static String HTTP_APISYS = "/WebService.asmx/";
	public static String Http_URL_DOWNLOAD = "http://service.familyapp.example/HomeCircle.apk";//默认公网地址
	
	/**
	 * Built once at class init. For example, with the defaults above it becomes the scheme, host,
	 * a colon and 80. Changing HTTP_IP or HTTP_PORT later does not rebuild this string or any
	 * endpoint derived from it.
	 */
	public static String HTTP_URL = HTTP + HTTP_IP + ":" + HTTP_PORT;
	public static String HTTP_PIC_URL = HTTP + HTTP_PIC_IP;
	/**
	 * Ends in a slash, so each endpoint below is this prefix with the web-service method name
	 * appended directly.
	 */
	public static String Http_URL_APISYS = HTTP_URL+HTTP_APISYS;
	
	/**
	 * Uploads go through the picture host rather than HTTP_URL, so they carry no explicit port.
	 */
	public static String HTTP_FILESEND = HTTP_PIC_URL+"/FileManager/upload";
	
	/**
	 * Resolves to the same Login method as HTTP_lOGIN.
	 */
	public static String HTTP_GETDICTLIST = Http_URL_APISYS+"Login";
	
	/**
	 * Each endpoint appends the method name exactly as spelled, including the mixed case of names
	 * such as addFriendFamily and myreplylist.
	 */
	public static String HTTP_lOGIN = Http_URL_APISYS+"Login";
	public static String HTTP_List = Http_URL_APISYS+"List";
	public static String HTTP_REGISTER = Http_URL_APISYS+"Register";
	public static String HTTP_BINDOPENID = Http_URL_APISYS+"BindOpenID";
	public static String HTTP_CHKTEL = Http_URL_APISYS+"ChkTel";
	public static String HTTP_EDITPWD = Http_URL_APISYS+"EditPwd";
	public static String HTTP_THROUGHCHKTEL = Http_URL_APISYS+"ThroughChkTel";
	public static String HTTP_FINDUSER = Http_URL_APISYS+"FindUser";
	public static String HTTP_FAMILYLIST = Http_URL_APISYS+"FamilyList";
	public static String HTTP_ACTIVILIST = Http_URL_APISYS+"ActiviList";
	public static String HTTP_FRIENDLIST = Http_URL_APISYS+"FriendList";
	public static String HTTP_LIFENOTES = Http_URL_APISYS+"LifeNotes";
	public static String HTTP_GUSETLIST = Http_URL_APISYS+"GusetList";
	public static String HTTP_FAMILYLOG = Http_URL_APISYS+"FamilyLog";
	public static String HTTP_POSTLIST = Http_URL_APISYS+"PostList";
	public static String HTTP_ALARMCLOCK = Http_URL_APISYS+"AlarmClock";
	public static String HTTP_REPLYLIST = Http_URL_APISYS+"ReplyList";
	public static String HTTP_ACTIVITSIGNLIST = Http_URL_APISYS+"ActivitSignList";
	public static String HTTP_ADDLIFENOTES = Http_URL_APISYS+"AddLifeNotes";
	public static String HTTP_CREATEFAMILY = Http_URL_APISYS+"CreateFamily";
	public static String HTTP_SENDMESSAGE = Http_URL_APISYS+"SendMessage";
	public static String HTTP_ADDACTIVITIES = Http_URL_APISYS+"AddActivities";
	public static String HTTP_ADDPOST = Http_URL_APISYS+"AddPost";
	public static String HTTP_ADDFRIENDFAMILY = Http_URL_APISYS+"addFriendFamily";
	public static String HTTP_ADDGUEST = Http_URL_APISYS+"addGuest";
	public static String HTTP_ADDREPLY = Http_URL_APISYS+"AddReply";
	public static String HTTP_SAVEFAMILYINFO = Http_URL_APISYS+"SaveFamilyInfo";
	public static String HTTP_ADDTAG = Http_URL_APISYS+"AddTag";
	public static String HTTP_SIGNACTIVITIES = Http_URL_APISYS+"SignActivities";
	public static String HTTP_DELACTIVITIES = Http_URL_APISYS+"DelActivities";
	public static String HTTP_EXITACTIVITIES = Http_URL_APISYS+"ExitActivities";
	public static String HTTP_ENDACTIVITIES = Http_URL_APISYS+"EndActivities";
	public static String HTTP_UPDATESIGNSTATUS = Http_URL_APISYS+"UpdateSignStatus";
	public static String HTTP_FAMILYDETAIL = Http_URL_APISYS+"FamilyDetail";
	public static String HTTP_ADDALARMCLOCK = Http_URL_APISYS+"AddAlarmClock";
	public static String HTTP_UPALARMCLOCK = Http_URL_APISYS+"UpAlarmClock";
	public static String HTTP_DELALARMCLOCK = Http_URL_APISYS+"DelAlarmClock";
	public static String HTTP_DELFRIENDFAMILY = Http_URL_APISYS+"DelFriendFamily";
	public static String HTTP_UPFRIENDFAMILY = Http_URL_APISYS+"UpFriendFamily";
	public static String HTTP_MYREPLYLIST = Http_URL_APISYS+"myreplylist";
	public static String HTTP_DELPOST = Http_URL_APISYS+"DelPost";
	public static String HTTP_CREATECHATGROUPS = Http_URL_APISYS+"CreateChatgroups";
	public static String HTTP_DELMESSAGE = Http_URL_APISYS+"DelMessage";
	public static String HTTP_EVALUATION = Http_URL_APISYS+"Evaluation";
	public static String HTTP_ADDCOMPLAINTS = Http_URL_APISYS+"Addcomplaints";
	public static String HTTP_SAMEFRIENDLIST = Http_URL_APISYS+"SameFriendList";
	public static String HTTP_FINDFAMILY = Http_URL_APISYS+"FindFamily";
	public static String HTTP_MESSAGELIST = Http_URL_APISYS+"MessageList";
	public static String HTTP_UPLOADFILE = Http_URL_APISYS+"UploadFile";
	public static String HTTP_CHKTELLIST = Http_URL_APISYS+"ChkTelList";
	public static String HTTP_UpdateVer = Http_URL_APISYS+"UpdateVer";
	public static String HTTP_UpActiviStatus = Http_URL_APISYS+"UpActiviStatus";
	public static String HTTP_EndJoinActivities = Http_URL_APISYS+"EndJoinActivities";
	public static String HTTP_SignEvaluation = Http_URL_APISYS+"SignEvaluation";
	public static String HTTP_IsExistsChatGroup = Http_URL_APISYS+"IsExistsChatGroup";
	public static String HTTP_GetTelCode = Http_URL_APISYS+"GetTelCode";
	
	/**
	 * These share links end with a query key and '=', so callers append the record id directly.
	 */
	public static String HTTP_SHARE = "http://www.familyapp.example/user.html?Fid=";
	public static String HTTP_SHARETIEZI = "http://www.familyapp.example/bbs.html?pid=";
	public static String HTTP_SHAREHUODONG = "http://www.familyapp.example/activity.html?aid=";
	
	/**
	 * -1到达后台数据，1为准备取得。
	 */
	public static String IFFORCE = "1";
	
	/**
	 * These start as empty strings rather than null, so string methods can be called on them
	 * before login fills them in.
	 */
	public static String B_USERID = "";
	public static String USERTEL = "";//用户手机码
	public static String PHOTOTOUXIANG = "";//用户头像base64加密
	/**
	 * The models are created eagerly, so they are non-null until reassigned. Every screen reads
	 * and mutates the same instance.
	 */
	public static UserLogin_BackModel USERCONTENT = new UserLogin_BackModel();
	public static HomeSqu_BackModel HomeSqu  = new HomeSqu_BackModel();//用于添加，编辑，生活记录，周围人，我方家庭的全局变量
	public static HomeSqu_BackModel XiugaiHomeSqu  = new HomeSqu_BackModel();//用于修改家庭信息的全局变量
	public static HomeHunorBao_BackModel hunyinMod = new HomeHunorBao_BackModel();
	public static FamilyDetailInfoModel fdiMod = new FamilyDetailInfoModel();
	public static HomeClock_BackModel hcbMod = new HomeClock_BackModel();
	public static LiftNote_BackModel lnbMod = new LiftNote_BackModel();
	/**
	 * The LatLng and LatLonPoint fields stay null until set, so readers must check them, unlike
	 * the address strings beside them.
	 */
	public static LatLng AMAP_LANTLG;
	public static String AMAP_ADDRESS = "";
	public static String AMAP_POINTS = "";
	public static LatLng GATHER_LANTLG;
	public static LatLonPoint AMAP_LANTLGSEND;
	public static String GATHER_ADDRESS = "";
	public static LatLng AllGATHER_LANTLG;
	
	
	public static int BabyORHunyin = 1;//1为baby
	
	public static int isFlagToBaoming = 1;// 0为不显示到报名页面,1为可显示到报名页面,2为可显示到增加活动页面
	
	public static int isFlagToSendMessage = 0; // 0为不外分界面跳转，1为家圈界面跳转
	public static String UserFid="";//三生三世的全局变量
	public static String shengshi = "";//朋友是否从附近人会朋友跳转过来
	/**
	 * The outer list starts empty. Its nested lists of ChatEmoji are filled elsewhere.
	 */
	public static List<List<ChatEmoji>> ChatEmojilist = new ArrayList<List<ChatEmoji>>();
	public static String UPDorDEL = "1";//默认是修改，否则是添加。这个参数对应的是自身家庭的DEL与UPDATE
	public static String TUorFANGKUI = "1";//默认不是反馈，否则是反馈。这个参数是三优全局变量
	public static String qqorsina_name = "";
	
	public static String qq_openid= "";
	public static String sina_openid  = "";
	public static int sinaorqq_flag  = 1;//1为qq，非1为sina。
	
	public static int sorqq = 0;

}
