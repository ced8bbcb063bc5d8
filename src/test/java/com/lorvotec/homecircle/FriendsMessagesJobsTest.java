package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.untils.CommonDatas;

/** R1–R7: friends, friend profiles, visitors, system messages and chat, run from HomeLogin as a user does. */
public class FriendsMessagesJobsTest extends JobTestBase {
	private final HomeContentsBusswork hc = new HomeContentsBusswork();

	// ---------- R1 ----------

	@Test
	public void friendsListAcceptsRefusesDeletesPagesAndOpensProfile() {
		String me = family("13900000001", "小明家");
		String[] others = new String[6];
		for (int i = 0; i < 6; i++) {
			others[i] = family("1390000001" + i, "朋友" + i + "家");
			ask(others[i], me);
		}
		ask(me, family("13900000020", "远方家"));
		HomeMyFriendsActivity list = myFriends(login("13900000001", "123456"));
		assertEquals("新的好友家庭", text(list, R.id.backgroup_bg_tv));
		ListView lv = list.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> names(lv).size() == 5);
		assertEquals("[远方家, 朋友5家, 朋友4家, 朋友3家, 朋友2家]", names(lv).toString());
		// 我发出的申请：等待验证，点了没有对话框
		assertEquals("等待验证", text(row(lv, 0), R.id.homeaddf_item_btn_dengdai));
		Dialog before = dialog();
		click(row(lv, 0).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> true);
		assertTrue(dialog() == before);
		// 同意
		assertEquals("等待处理", text(row(lv, 1), R.id.homeaddf_item_btn_dengdai));
		click(row(lv, 1).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> dialog() != before && dialog().isShowing());
		assertEquals("是否要添加好友？", text(dialog().findViewById(R.id.tv_content)));
		assertEquals("同意", text(dialog().findViewById(R.id.btn_sure)));
		click(dialog().findViewById(R.id.btn_sure));
		toast("已同意好友申请");
		waitFor(() -> row(lv, 1).findViewById(R.id.homeaddf_item_btn_del).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ll_tongyijujue).getVisibility());
		// 拒绝：这条申请不再列出
		click(row(lv, 2).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> dialog().isShowing());
		click(dialog().findViewById(R.id.btn_cancel));
		toast("已拒绝好友申请");
		waitFor(() -> !names(lv).contains("朋友4家"));
		// 删除好友
		click(row(lv, 1).findViewById(R.id.homeaddf_item_btn_del));
		waitFor(() -> dialog().isShowing());
		assertEquals("是否要删除好友？", text(dialog().findViewById(R.id.tv_content)));
		click(dialog().findViewById(R.id.btn_sure));
		toast("已删除好友");
		waitFor(() -> !names(lv).contains("朋友5家"));
		assertEquals("[远方家, 朋友3家, 朋友2家, 朋友1家, 朋友0家]", names(lv).toString());
		// 更多
		ask(family("13900000030", "新来家"), me);
		click(footer(lv));
		waitFor(() -> names(lv).size() == 6);
		// 点一行进入好友家庭
		lv.performItemClick(row(lv, 1), lv.getHeaderViewsCount() + 1, 0);
		HomeMyFriendsMoreDatasActivity more = next(list, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "朋友3家".equals(text(more, R.id.backgroup_bg_tv)));
	}

	// ---------- helpers ----------

	/** A family of two new users (tel and tel with a last 9 → 8 twin), paired through the business classes. */
	private String family(String tel, String name) {
		String tel2 = "15" + tel.substring(2);
		register(tel, "123456", name.substring(0, 2) + "爸");
		register(tel2, "123456", name.substring(0, 2) + "妈");
		hc.FindUser(null, tel);
		String ua = CommonDatas.B_USERID;
		hc.FindUser(null, tel2);
		String ub = CommonDatas.B_USERID;
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(ua);
		m.setTofid(ub);
		hc.SendMessage(null, m);
		m = new AddHalfModel();
		m.setAuid(ua);
		m.setBuid(ub);
		m.setIsselected("同意");
		hc.CreateFamily(null, m);
		BasePageModel q = new BasePageModel();
		q.setUserid(ua);
		String fid = hc.FamilyDetail(null, q).getFid();
		SaveFamInfoModel s = new SaveFamInfoModel();
		s.setFid(fid);
		s.setNickname(name);
		s.setIntroduce(name + "的介绍");
		new HomeDataSubmitBusswork().SaveFamilyInfo(null, s);
		return fid;
	}

	/** Family from asks family to to be friends. */
	private void ask(String from, String to) {
		AddNewFriendsModel m = new AddNewFriendsModel();
		m.setFid(from);
		m.setFriendfid(to);
		assertEquals("1", hc.addFriendFamily(m).getCode());
	}

	private HomeMyFriendsActivity myFriends(HomeCilclePageActivity tabs) {
		HomeMeHome me = tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		click(me, R.id.home_me_friends);
		return next(me, HomeMyFriendsActivity.class);
	}

	/**
	 * Taps a tab and opens its content as the TabHost starts it (by its class): under Robolectric on
	 * SDK 35 LocalActivityManager cannot launch embedded Activities (ActivityThread has no system context).
	 */
	private <T extends Activity> T tab(HomeCilclePageActivity tabs, int radio, String tag, Class<T> cls) {
		((RadioButton) tabs.findViewById(radio)).performClick();
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		return start(cls);
	}

	/** Lays the list out and returns the shown row of data item i. */
	private View row(ListView lv, int i) {
		layout(lv);
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** The names (first TextView text of each row's name view) of the data rows the list's adapter holds. */
	private List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		layout(lv);
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View r = lv.getChildAt(i - lv.getFirstVisiblePosition());
			out.add(text(r, R.id.homeaddf_item_tv_name));
		}
		return out;
	}

	private View footer(ListView lv) {
		layout(lv);
		return lv.getChildAt(lv.getCount() - 1 - lv.getFirstVisiblePosition());
	}

	private void click(View v) {
		assertTrue(v.performClick());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
