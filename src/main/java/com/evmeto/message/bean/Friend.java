/*
 * Contact entry read from JSON that sets the order of an alphabetical friend list. Each nickname
 * yields an uppercase initial, and any non-letter becomes "#". compareTo puts "#" entries after
 * lettered ones and orders the rest by pinyin, ignoring case.
 */
package com.evmeto.message.bean;

import android.text.TextUtils;

import com.evmeto.message.data.DataManager;
import com.evmeto.message.utils.PinyinUtil;
import com.google.gson.annotations.SerializedName;

public class Friend implements Comparable<Friend> {

	public String mUid;
	@SerializedName("uid")
	public String fid;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("img")
	public String avatar;
	@SerializedName("level")
	public int level;
	//新增的属性
	public String letter;   //联系人的首字母

	/**
	 * Captures the uid stored in preferences when the object is built, so it reflects whoever is
	 * logged in at that moment.
	 */
	public Friend(){
		mUid = DataManager.getSharePrefreshHelper().getString("uid");
	}

	private String getPinyin(){
		return !TextUtils.isEmpty(nickName) ? PinyinUtil.getPinYin(nickName) : "#" ;
	}

	public String getFirstLetter(){
		String letter = !TextUtils.isEmpty(nickName) ? PinyinUtil.getPinYinFirstLetter(nickName).toUpperCase() : "#" ;
		// Example: an initial that comes back as "7" fails this check and becomes "#". An empty
		// nickname already gives "#" above.
		if (!letter.matches("[A-Z]")) { // 如果不是字母,就使用 "#"
			letter = "#";
		}
		return letter;
	}

	@Override
	public int compareTo(Friend o) {
		// 判断是否有#号，使#号放到最后
		if (getFirstLetter().equals("#") && !o.getFirstLetter().equals("#")) { // 有#号放后面
			return 1;
		} else if (!getFirstLetter().equals("#") && o.getFirstLetter().equals("#")) { // 有#号放后面
			return -1;
		} else { // 没有带#号的，就按照拼音进行排列
			return getPinyin().compareToIgnoreCase(o.getPinyin());
		}
	}
}
