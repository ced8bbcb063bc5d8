/*
 * Acts as a lazily created singleton. getExpressionString loads the code table once through
 * getFileText, then scans the text with EMOJI_PATTERN. Each code found in emojiMap gets an
 * ImageSpan with a 20dp drawable; codes missing from the table stay as plain text.
 */
package com.lorvotec.homecircle.face.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把文字里的 [微笑] 之类的代码换成表情图片。
 * 表情表在 res/raw/emoji.txt（每行 “图片名,代码”），第一次使用时读入，
 * 分页放进 CommonDatas.ChatEmojilist 供表情面板使用。
 */
public class FaceConversionUtil {
	/** 每一页表情的个数 */
	private static final int pageSize = 20;
	/** 表情代码的样子 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 代码 -> 表情 */
	private Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();
	/** 全部表情 */
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

	private FaceConversionUtil() {
	}

	/**
	 * Being synchronized ensures concurrent first calls still create only one instance.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 得到带表情图片的文字；text 为 null 时得到空串
	 */
	public SpannableString getExpressionString(Context context, String text) {
		if (text == null) {
			return new SpannableString("");
		}
		getFileText(context);
		SpannableString spannableString = new SpannableString(text);
		// 20dp converted to pixels; a density of 1.5 gives 30 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			ChatEmoji emoji = emojiMap.get(matcher.group());
			if (emoji == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(emoji.getId());
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 读入表情表（只读一次）
	 */
	private synchronized void getFileText(Context context) {
		// Loading is skipped once emojis has entries; if no line produced a drawable, emojis stays
		// empty and the file is read again on the next call.
		if (!emojis.isEmpty()) {
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.emoji), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Only the first two comma-separated fields are used; shorter lines are skipped,
				// and names without a matching drawable (id 0) are dropped.
				String[] text = line.trim().split(",");
				if (text.length < 2) {
					continue;
				}
				int resID = context.getResources().getIdentifier(text[0], "drawable",
						context.getPackageName());
				if (resID != 0) {
					ChatEmoji emoji = new ChatEmoji();
					emoji.setId(resID);
					// With a repeated code, the later line wins in emojiMap, but both entries stay
					// in emojis and so in the pages.
					emojiMap.put(text[1], emoji);
					emojis.add(emoji);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when reading failed, so the pages always reflect what emojis holds.
		CommonDatas.ChatEmojilist.clear();
		// 45 emojis give ceil(45/20) = 3 pages of 20, 20 and 5; each page is copied so it does not
		// stay a view of emojis.
		int pageCount = (int) Math.ceil(emojis.size() / (double) pageSize);
		for (int i = 0; i < pageCount; i++) {
			CommonDatas.ChatEmojilist.add(new ArrayList<ChatEmoji>(
					emojis.subList(i * pageSize, Math.min((i + 1) * pageSize, emojis.size()))));
		}
	}
}
