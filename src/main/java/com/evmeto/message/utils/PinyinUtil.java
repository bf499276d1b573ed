/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, either in full or as initials,
 * leaving ASCII characters as they are. Each method clears the one shared static buffer, fills it
 * and returns its content as a new String. Where a character has several readings, the first one
 * returned by pinyin4j is used.
 */
package com.evmeto.message.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {
    /**
     * Shared by all three methods; each call resets it with setLength(0) before writing.
     */
    public static StringBuffer sb = new StringBuffer();
    public static String getPinYinHeadChar(String str) {
        sb.setLength(0);
        char[] arr = str.toCharArray();//将输入的文字转化为字符数组
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat(); //设置汉字拼音输出的格式
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int j = 0; j < arr.length; j++) {
            // Characters at 128 or below are copied unchanged; higher ones are looked up, and one
            // with no pinyin makes the lookup return null, so indexing it throws, the catch prints
            // it and the character is dropped. Example: "张三abc" gives "zsabc".
            if (arr[j] > 128) { //非ASCII字符按汉字转换
                try {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(arr[j], defaultFormat);
                    sb.append(temp[0].charAt(0)); //从数组中获取第一个拼音的首字母
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { //如果不是中文，按照之前的拼接
                sb.append(arr[j]);
            }
        }
        return sb.toString();
    }

    /**
     * 提取第一个字的拼音首字母
     * @param str
     * @return
     */

    public static String getPinYinFirstLetter(String str) {
        sb.setLength(0);
        // Throws on an empty string; a first character with no pinyin is returned as it is.
        char word = str.charAt(0);//提取第一个汉字
        String[] pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(word);//将汉字转换为拼音
        if (pinyinArray != null) {
            sb.append(pinyinArray[0].charAt(0));
        } else {
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * 将输入的文字转化为拼音
     * @param str
     * @return
     */

    public static String getPinYin(String str) {
        sb.setLength(0);
        char[] arr = str.toCharArray();//将输入的文字转化为字符数组
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat(); //设置汉字拼音输出的格式
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int j = 0; j < arr.length; j++) {
            if (arr[j] > 128) { //非ASCII字符按汉字转换
                try {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(arr[j], defaultFormat);
                    // Readings are joined with no separator, so "张三" gives "zhangsan".
                    sb.append(temp[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { //如果不是中文，按照之前的拼接
                sb.append(arr[j]);
            }
        }
        return sb.toString();
    }

}
