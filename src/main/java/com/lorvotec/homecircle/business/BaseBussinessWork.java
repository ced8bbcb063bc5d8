/*
 * Shared plumbing for the business classes. Static helpers decode server JSON replies into
 * TerminalResponse envelopes, and instance helpers upload photos and write logs. A reply is
 * decoded in one of two ways: in two passes, where Gson reads the envelope and org.json then
 * extracts the data member for Gson to convert to the requested class, or in one pass, where a
 * hand-built ParameterizedType lets Gson fill the generic data of TerminalResponse2/3 directly. A
 * null or empty reply is not parsed; it becomes an envelope with code "2". Subclasses serialize
 * their requests with the shared gson field and log through _PRINTLN.
 */
package com.lorvotec.homecircle.business;

import android.graphics.Bitmap;
import android.util.Log;

import com.lorvotec.homecircle.model.ImageModel;
import com.lorvotec.homecircle.model.SendPicModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.TerminalResponse2;
import com.lorvotec.homecircle.model.TerminalResponse3;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.FormFile;
import com.lorvotec.homecircle.untils.HttpRestUntils;
import com.lorvotec.homecircle.untils.HttpSendData;
import com.lorvotec.homecircle.untils.ImageDispose;
import com.lorvotec.homecircle.untils.JsonUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：业务处理类的基类
 */
public class BaseBussinessWork {
	public String errorResult = "执行失败!";
	/**
	 * Subclasses use this instance to serialize request models; the static helpers below cannot
	 * reach it, so each builds its own Gson.
	 */
	public Gson gson = new Gson();

	public static TerminalResponse json4OneResult(String str) throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(str, TerminalResponse.class);
	}

	public static Object json4DataResult(String str, Class cls) throws JSONException {
		Object result = new Object();
		Gson gson = new Gson();
		// getJSONObject throws JSONException when data is absent or is not an object, so that case
		// reaches the caller as an exception rather than as the default Object.
		JSONObject jsonObj = new JSONObject(str);
		JSONObject jsData = jsonObj.getJSONObject("data");
		if (jsData != null && !"".equals(jsData)) {
			result = gson.fromJson("" + jsData, cls);
		}
		return result;
	}

	public static List json4ArrayList(String str, Class cls) throws JSONException {
		List list;
		Gson gson = new Gson();
		JSONObject jsonObj = new JSONObject(str);
		// getJSONArray throws JSONException when data is absent or is not an array; each element
		// is then converted to cls by JsonUtil.getBeanList.
		JSONArray jsArray = jsonObj.getJSONArray("data");
		if (jsArray != null && !"".equals(jsArray)) {
			list = JsonUtil.getBeanList(cls, jsArray);
		} else {
			list = (List) gson.fromJson("" + jsArray, cls);
		}
		return list;
	}

	public static TerminalResponse json4AllResult(String str, Class cls) throws Exception {
		TerminalResponse terminModel = new TerminalResponse();
		Object reqAppTax = null;

		// A null or empty reply short-circuits to code "2" with no data set, and is never handed
		// to Gson or org.json.
		if (str == null || "".equals(str)) {
			terminModel.setCode("2");
			terminModel.setReason("执行出错!");
		} else {
			// The reply is read twice: first Gson fills code and reason, then json4DataResult
			// re-parses the same text to type the data as cls, which replaces whatever Gson put
			// there.
			terminModel = json4OneResult(str);
			reqAppTax = json4DataResult(str, cls);
			terminModel.setData(reqAppTax);
		}
		return terminModel;
	}

	public static TerminalResponse json4AllArrayList(String str, Class cls) throws Exception {
		TerminalResponse terminModel = new TerminalResponse();
		List reqAppTax = null;

		if (str == null || "".equals(str)) {
			terminModel.setCode("2");
			terminModel.setReason("执行出错!");
		} else {
			terminModel = json4OneResult(str);
			reqAppTax = json4ArrayList(str, cls);
			terminModel.setData(reqAppTax);
		}
		return terminModel;
	}

	public static TerminalResponse2 json4AllArrayList2(String str, Class cls) {
		TerminalResponse2 terminModel = new TerminalResponse2();

		if (str == null || "".equals(str)) {
			terminModel.setCode("2");
			terminModel.setReason("执行出错!");
		} else {
			// The result describes TerminalResponse2<cls>, so Gson can build the data as instances
			// of cls instead of generic maps.
			Type type = type(TerminalResponse2.class, cls);
			Gson gson = new Gson();
			// No throws clause is needed here because Gson reports malformed JSON with unchecked
			// exceptions, which reach the caller.
			terminModel = gson.fromJson(str, type);
			terminModel.getData();
		}
		return terminModel;
	}

	/**
	 * 解析一个接口返回的数据
	 */
	public static TerminalResponse3 json4AllArrayList3(String str, Class cls) {
		TerminalResponse3 terminModel = new TerminalResponse3();

		if (str == null || "".equals(str)) {
			terminModel.setCode("2");
			terminModel.setReason("执行出错!");
		} else {
			// Same one-pass decoding as json4AllArrayList2, parameterized over TerminalResponse3.
			Type type = type(TerminalResponse3.class, cls);
			Gson gson = new Gson();
			terminModel = gson.fromJson(str, type);
			terminModel.getData();
		}
		return terminModel;
	}

	/*
	 * 发送单个照片
	 */
	public TerminalResponse sendPic(Bitmap bm, String fid) {
		SendPicModel reModel = new SendPicModel();
		// The bitmap travels inline as a Base64 string inside the JSON body, not as a multipart
		// file.
		reModel.setPic(ImageDispose.imgToBase64(null, bm));
		reModel.setFid(fid);
		String json = gson.toJson(reModel);
		_PRINTLN("register", json);
		String urlString = HttpRestUntils.httpPost(
				CommonDatas.HTTP_UPLOADFILE, json);
		_PRINTLN("register", urlString);
		TerminalResponse terminal = new TerminalResponse();
		// If parsing fails, the exception is swallowed and the freshly built TerminalResponse is
		// returned, with nothing set on it in this method.
		try {
			terminal = json4OneResult(urlString);
			_PRINTLN("register",
					terminal.getCode() + "" + terminal.getReason());
			if ("0".equals(terminal.getCode())) {
			}
		} catch (Exception e) {
		}
		return terminal;
	}

	/*
	 * 上传照片
	 */
	public synchronized ImageModel sendPhoteData(List<SendPicModel> imagelist) {
		// Overwritten on each successful upload, so the caller gets the data from the last entry
		// that parsed; with an empty list it stays this new ImageModel.
		ImageModel imagelist_two = new ImageModel();
		// synchronized on the instance, so two calls on the same object run their upload loops one
		// after the other.
		int count = imagelist.size();
		TerminalResponse uploadImageResult = new TerminalResponse();
		for (int i = 0; i < count; i++) {
			try {
				Log.e("CXJZ",
						"***name***" + imagelist.get(i).getContent() + "***id***"
								+ imagelist.get(i).getPicurl());
				try {
					File file = new File(imagelist.get(i).getContent());// 获取照片
					FormFile formfile = new FormFile(
							imagelist.get(i).getContent(), file, imagelist.get(i)
									.getPicurl(), "application/octet-stream");
					Map<String, String> params = new HashMap<String, String>();
					// Each entry's picurl serves both as the form field "id" and as an argument to
					// FormFile, while content is the local file path.
					params.put("id", imagelist.get(i).getPicurl());// 照片名称
					params.put("origin", "A1");
					String imgageResult = HttpSendData.postSendPhotos(params,
							new FormFile[] { formfile });
					Log.e("CXJZ", imgageResult);

					// The multipart reply is decoded with ImageModel as the data type; a null or
					// empty reply yields code "2" and no data from json4AllResult.
					uploadImageResult = json4AllResult(imgageResult,
							ImageModel.class);

					imagelist_two = (ImageModel) uploadImageResult.getData();
					Log.e("CXJZ", "发送照片是否成功******" + imgageResult + "******");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception stops the whole loop, so the entries after it are never sent
				// and the last earlier result is returned.
				break;
			}
		}
		return imagelist_two;
	}

	static ParameterizedType type(final Class<?> raw, final Type... args) {
		// Minimal ParameterizedType handed to Gson: raw type plus arguments and no owner, which is
		// enough for Gson to resolve the generic data field.
		return new ParameterizedType() {

			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	public void _PRINTLN(String tag, String str) {
		// All output goes to the error log level under the fixed tag "HomeCircle", with the
		// caller's tag folded into the message.
		Log.e("HomeCircle", tag + "----" + str);
	}
}
