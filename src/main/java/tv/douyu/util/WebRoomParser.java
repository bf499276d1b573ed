/*
 * Decodes a slash-separated key@=value text format into WebRoom maps. It also expands one list
 * field of a message into one WebRoom per entry, and maps numeric error codes to user-facing
 * Chinese messages. Values are unescaped only after splitting, so an escaped '/' or '@' inside a
 * field never splits it.
 */
package tv.douyu.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.model.bean.WebRoom.WebRoom;

public class WebRoomParser {
    public static WebRoom parseWebRoom(String webRoom) {
        WebRoom result;

        // Null or empty input yields null; any other input yields a WebRoom, possibly with no
        // entries.
        if (!TextUtils.isEmpty(webRoom)) {
            result = new WebRoom();
            String[] fields;
            String field;
            int i;

            // Example: "type@=loginres/userid@=12/" gives type=loginres and userid=12. The empty
            // piece after the trailing '/' is dropped by split, and pieces without "@=" are
            // skipped.
            fields = webRoom.split("/");
            for (i = 0; i < fields.length; i++) {
                field = fields[i];
                if (field.contains("@=")) {
                    String[] keyValue;

                    keyValue = field.split("@=");
                    // "k@=" splits to one element because split drops trailing empty strings,
                    // giving an empty value; a piece with more than one "@=" also gets an empty
                    // value.
                    result.put(unescapeField(keyValue[0]), (keyValue.length == 2) ? unescapeField(keyValue[1]) : "");
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    public static List<WebRoom> parseRoomList(WebRoom webRoom, String canal) {
        String[] strings;
        List<WebRoom> result;

        // Precondition: webRoom must hold a value under canal. The list entries in that value are
        // separated by "//".
        strings = webRoom.get(canal).split("//");
        // split drops trailing empty strings, so a value made only of "//" separators gives an
        // empty array and a null result; otherwise every element is a non-null WebRoom.
        if (strings.length > 0) {
            result = new ArrayList<>(strings.length);
            WebRoom room;
            for (int i = 0; i < strings.length; i++) {
                // Each entry is escaped one level deeper, so it is unescaped once to become a
                // plain message, e.g. "id@A=1@S" turns into "id@=1/". It is then prefixed with
                // type@= and canal so every room records the list it came from.
                room = parseWebRoom("type@=" + canal + "/" + unescapeField(strings[i]));
                result.add(room);
            }
        } else {
            result = null;
        }

        return result;
    }

    public static String getErrorMessage(int id) {
        String message;

        // Codes 51 to 59 and the 200-range codes here have fixed messages; e.g. 58 reads as an
        // invalid username or password.
        switch (id) {
            case 51:
                message = "错误：未知原因";
                break;
            case 52:
                message = "错误：服务器关闭";
                break;
            case 53:
                message = "错误：服务器繁忙";
                break;
            case 54:
                message = "错误：服务器维护中";
                break;
            case 55:
                message = "错误：服务器满员";
                break;
            case 56:
                message = "错误：IP被封禁";
                break;
            case 57:
                message = "错误：账号被封禁";
                break;
            case 58:
                message = "错误：用户名密码无效";
                break;
            case 59:
                message = "错误：账号已在别处登录";
                break;
            case 202:
                message = "错误：用户名无效";
                break;
            case 203:
                message = "错误：密码无效";
                break;
            case 204:
                message = "错误：房间号无效";
                break;
            case 205:
                message = "错误：房间密码无效";
                break;
            case 206:
                message = "错误：操作无效";
                break;
            case 207:
                message = "错误：参数无效";
                break;
            case 208:
                message = "错误：目标用户未找到";
                break;
            case 209:
                message = "错误：已超过允许签到次数";
                break;
            case 210:
                message = "错误：已在此房间签到";
                break;
            case 218:
                message = "错误：需要绑定手机";
                break;
            case 283:
                message = "错误：鱼丸不足";
                break;
            case 284:
                message = "错误：服务器内部异常";
                break;
            case 285:
                message = "错误：操作超时";
                break;
            case 288:
                message = "错误：已被管理员限制发言";
                break;
            case 289:
                message = "错误：聊天内容重复";
                break;
            case 290:
                message = "错误：聊天过于频繁";
                break;
            case 365:
                message = "错误：聊天内容包含敏感词";
                break;
            // Unmapped codes give an empty string, not null.
            default:
                message = "";
                break;
        }

        return message;
    }

    // Reverses the escaping of '@' and '/' inside fields; "@S" goes first, so an escaped "@S" ("@AS") stays "@S"
    private static String unescapeField(String field) {
        return field.replace("@S", "/").replace("@A", "@");
    }
}
