/*
 * Holds the key names and numeric role codes used for server messages, plus static helpers that
 * turn message pieces into display text. makeChatText and makeDanmakuText work on raw chat text:
 * the first turns emote tags into HTML img tags, and the second strips every bracketed tag for
 * plain danmaku. makeBallText and makeGiftText both begin with makeNameText's
 * badge-and-coloured-name markup, so changing the badge rules there changes both notices. The
 * class keeps no state, and each helper returns a new string.
 */
package tv.douyu.model.bean.WebRoom;

/**
 * 服务端消息格式,Key
 */
public class ServerMessage {
    /**
     * Key names for message fields. Nothing in this class reads them, because its helpers take
     * values already pulled out of a message.
     */
    public static final String CODE = "code";
    public static final String IS_ILLEGAL = "is_illegal";
    public static final String PG = "pg";
    public static final String RG = "rg";
    public static final String RID = "rid";
    public static final String TXT = "txt";

    /**
     * socket连接登陆返回
     */
    public static final String LOGINRES = "loginres";
    /**
     * socket连接登陆返回的房管等级
     */
    public static final String ROOMGROUP = "roomgroup";
    /**
     * socket连接 保持连接
     */
    public static final String KEEPLIVE = "keeplive";
    public static final String GFCNT = "gfcnt";
    public static final String GFID = "gfid";
    public static final String CD = "cd";
    /**
     * 聊天消息、礼物龙珠、系统通知
     */
    public static final String CHATMSG = "chatmsg";
    public static final String DGB = "dgb";
    public static final String HITS = "hits";
    @Deprecated
    public static final String NICK = "nick";
    @Deprecated
    public static final String NICKNAME = "nickname";
    @Deprecated
    public static final String SPG = "spg";
    @Deprecated
    public static final String SRG = "srg";
    @Deprecated
    public static final String SRC_NCNM = "src_ncnm";
    @Deprecated
    public static final String SNICK = "snick";
    @Deprecated
    public static final String BC_BUY_DESERVE = "bc_buy_deserve";
    @Deprecated
    public static final String USERINFO = "userinfo";
    @Deprecated
    public static final String R = "r";
    @Deprecated
    public static final String MAXL = "maxl";

    @Deprecated
    public static final String SCL = "scl";
    @Deprecated
    public static final String SB = "sb";
    @Deprecated
    public static final String RDR = "rdr";
    @Deprecated
    public static final String DGN = "dgn";
    public static final String RES = "res";
    public static final String LIST_ALL = "list_all";
    public static final String LIST = "list";
    public static final String NPV = "npv";

    @Deprecated
    public static final String DST_WEIGHT = "dst_weight";
    @Deprecated
    public static final String SUI = "sui";
    @Deprecated
    public static final String MS = "ms";
    @Deprecated
    public static final String STRENGTH = "strength";
    @Deprecated
    public static final String DONATERES = "donateres";
    @Deprecated
    public static final String USERENTER = "userenter";
    @Deprecated
    public static final String CHATMESSAGE = "chatmessage";
    public static final String COL = "col";
    @Deprecated
    public static final String CONTENT = "content";
    /**
     * Four distinct online gift states, running from -1 to 2; none of the methods here checks
     * them.
     */
    public static final int ONLINE_GIFT_FLAG_NONE = -1;
    public static final int ONLINE_GIFT_FLAG_COUNT = 0;
    public static final int ONLINE_GIFT_FLAG_READY = 1;
    public static final int ONLINE_GIFT_FLAG_FINISH = 2;
    /**
     * Platform role scale. makeNameText maps 5 to the streamer badge and 2 and 4 to the room admin
     * badge, and gives 0, 1 and 3 no badge.
     */
    public static final int PLATFORM_GROUP_TEMPVISITOR = 0;  //游客
    public static final int PLATFORM_GROUP_PRIMARY = 1;      //普通用户
    public static final int PLATFORM_GROUP_HONOR_ADMIN = 2; //荣誉房管

    public static final int PLATFORM_GROUP_ROOM_ADMIN = 3; //房管
    public static final int PLATFORM_GROUP_ROUND_ADMIN = 4; //轮值管理
    public static final int PLATFORM_GROUP_SUPER_ADMIN = 5; //超级管理员

    /**
     * A separate scale from PLATFORM_GROUP_*, where the same number can name a different role: 4
     * is round admin there but super admin here, and 5 is super admin there but owner here.
     */
    public static final int ROOM_GROUP_TEMVISITOR = 0;  //游客
    public static final int ROOM_GROUP_VISITOR = 1;      //普通用户
    public static final int ROOM_GROUP_TEMADMIN = 2; //临时房管
    public static final int ROOM_GROUP_ADMIN = 3; //房管
    public static final int ROOM_GROUP_SUPERADMIN = 4; //管理员
    public static final int ROOM_GROUP_OWNER = 5; //主播

    public static final String II = "ii";

    public static final String RII = "rii";

    public static final int USER_TYPE_ANONYMOUS = 0; //匿名用户
    public static final int USER_TYPE_NORMAL = 1; //普通用户
    public static final int USER_TYPE_SUPERIOR = 2; //vip用户
    public static final int USER_TYPE_STREAMER = 3; //主播用户
    public static final String NN = "nn";
    public static final String LV = "lv";
    public static final String MEMBERINFORES = "memberinfores";

    public static final String RSS = "rss";
    @Deprecated
    public static final String RANKLIST = "ranklist";
    public static final String RESOG = "resog";
    public static final String ERROR = "error";
    public static final String RLALL = "rlall";
    public static final String RLWK = "rlwk";
    public static final String RESCODE = "rescode";
    public static final String QUERYRL = "queryrl";
    public static final String LEN = "len";
    public static final String NAME = "name";
    public static final String UENTER = "uenter";
    public static final String CHATRES = "chatres";
    public static final String STR = "str";
    public static final String SS = "ss";
    public static final String T = "t";


    /**
     * 生成聊天消息
     *
     * @param text
     * @return
     */
    public static String makeChatText(String text) {
        // Replaces each [emot:id] tag whose id is only lowercase letters and digits with an img
        // tag, so "hi[emot:dy101]" becomes "hi<img src='emoji/dy101.png'/>". Tags with uppercase
        // or other characters stay as text. A null text throws NullPointerException.
        return text.replaceAll("\\[emot:([a-z0-9]*)\\]", "<img src='emoji/$1.png'/>");
    }

    /**
     * snick sui txt uic
     * 生成弹幕消息
     */
    public static String makeDanmakuText(String txt) {
        // Removes every bracketed run, matching lazily from '[' to the nearest ']' with at least
        // one character between, across line breaks too, so "a[emot:dy101]b" becomes "ab". An
        // empty "[]" and a '[' with no closing ']' stay in the text.
        return txt.replaceAll("\\[[\\S\\s]+?\\]", "");
    }

    /**
     * 生出系统提示
     * [管理]用户名 赠送给主播X鱼丸
     *
     * @param nickname
     * @param userType
     * @param platformGroup
     * @param vBall
     * @return
     */
    public static String makeBallText(String nickname, int platformGroup, int userType, int vBall) {
        // The parameters run nickname, platformGroup, userType, vBall, and the name part never
        // uses danmaku colouring. With vBall 100 the text ends in "赠送给主播100鱼丸".
        StringBuilder sb = new StringBuilder();

        sb.append(makeNameText(nickname, platformGroup, userType, false));
        sb.append("赠送给主播");
        sb.append(vBall);
        sb.append("鱼丸");

        return sb.toString();
    }

    /**
     * 生出系统提示
     * [管理]用户名 赠送给主播XX，X连击
     *
     * @param nickname
     * @param srcPg
     * @param userType
     * @param gfName
     * @param vBall
     * @return
     */
    public static String makeGiftText(String nickname, int srcPg, int userType, String gfName, int vBall) {
        StringBuilder sb = new StringBuilder();

        sb.append(makeNameText(nickname, srcPg, userType, false));
        sb.append("赠送给主播");
        sb.append(gfName);
        // The combo suffix appears only above 1: vBall 3 appends "，3连击", while 1, 0 or a negative
        // count leaves just the gift name. A null gfName is appended as the text "null".
        if (vBall > 1) {
            sb.append("，");
            sb.append(vBall);
            sb.append("连击");
        }

        return sb.toString();
    }

    /**
     * 生成用户名
     * [管理]用户名
     *
     * @param nickname
     * @param userType
     * @param platformGroup
     * @return
     */
    public static String makeNameText(String nickname, int platformGroup, int userType, boolean isDanmaku) {
        StringBuilder sb = new StringBuilder();
        String imgAdmin = "";
        // Groups not listed, such as 0, 1 and 3, keep the empty badge.
        switch (platformGroup) {
            case PLATFORM_GROUP_SUPER_ADMIN:
                imgAdmin = "<img src='streamer.png'/>";
                break;
            case PLATFORM_GROUP_HONOR_ADMIN:
            case PLATFORM_GROUP_ROUND_ADMIN:
                imgAdmin = "<img src='administrator_room.png'/>";
                break;
        }

        // This is checked after the switch, so userType 5 replaces whatever badge the platform
        // group chose with the superior badge.
        if (userType == 5) {
            imgAdmin = "<img src='administrator_superior.png'/>";
        }

        sb.append(imgAdmin);
        // Only the font colour differs between the two branches: #ff0000 for danmaku and #6194fb
        // otherwise. A null nickname appears as "null".
        if (isDanmaku) {
            sb.append("<font color='#ff0000'>");
            sb.append(nickname);
            sb.append("</font>");
        } else {
            sb.append("<font color='#6194fb'>");
            sb.append(nickname);
            sb.append("</font>");
        }
        return sb.toString();
    }

}
