/*
 * Declares the SQLite schema behind a content provider whose authority comes from an app string
 * resource. Each inner class marked @Table lists its columns as public static final String
 * constants. The string value is the column name, and the @Column annotation gives its storage
 * type, key flags and the schema version it belongs from. Column is retained at run time, so these
 * declarations can be read by reflection, and callers use the same constants as column names in
 * queries and ContentValues.
 */
package com.evmeto.message.data.database;

import com.evmeto.message.MessageApplication;
import com.evmeto.message.R;

public class MessageProvider extends  DefaultProvider {
    /**
     * Returned by getSchemaVersion. 3 equals the highest since value used below, on the since = 3
     * columns and the SearchHistory table, while columns without since default to 1.
     */
    private static final int SCHEMA_VERSION = 3;

    @Override
    protected String getAuthority() {
        // Reads MessageApplication.context on each call, so the application context must be set
        // before the provider asks for its authority.
        return MessageApplication.context.getString(R.string.im_pro_authority);
    }

    @Override
    protected int getSchemaVersion() {
        return SCHEMA_VERSION;
    }

    /**
     * Column constants for chat messages. The constant name is only the Java handle; the string
     * value is what the database sees.
     */
    @Table
    public class Message{
        /**
         * An INTEGER primary key named "_id" follows the Android convention that CursorAdapter
         * needs a column called _id. Every table here declares it the same way.
         */
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String FID = "fid";
        @Column(Column.FieldType.TEXT)
        public static final String NICKNAME = "nickname";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String CONTENT = "content";
        @Column(Column.FieldType.INTEGER)
        public static final String TIMESTAMP = "timeStamp";
        /**
         * since = 2 ties this column to schema version 2, while unmarked columns keep the default
         * of 1.
         */
        @Column(since = 2,value = Column.FieldType.INTEGER)
        public static final String TIMESTAMPLOCAL = "timeStampLocal";
        @Column(Column.FieldType.INTEGER)
        public static final String SEND_STATE = "sendState";
        @Column(Column.FieldType.INTEGER)
        public static final String IS_REMOVED = "isRemoved";
        @Column(Column.FieldType.TEXT)
        public static final String MID = "mid";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
        /**
         * Tagged for version 3, the current SCHEMA_VERSION, like MainMessage.MESSAGE_TYPE and
         * Friend.LETTER.
         */
        @Column(since = 3,value = Column.FieldType.INTEGER)
        public static final String MSG_TYPE = "msgType";
    }

    /**
     * Conversation-list rows. Unlike Message, TIMESTAMP here is declared TEXT, so code that reads
     * both tables must not assume the same type for that column.
     */
    @Table
    public class MainMessage{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String FID = "fid";
        @Column(Column.FieldType.TEXT)
        public static final String NICKNAME = "nickname";
        @Column(Column.FieldType.TEXT)
        public static final String CONTENT = "content";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
        @Column(Column.FieldType.TEXT)
        public static final String TIMESTAMP = "timeStamp";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String SUBJECT = "subject";
        /**
         * The Java name LAST_MSG_ID maps to the column string "mid", the same string that
         * Message.MID uses.
         */
        @Column(Column.FieldType.TEXT)
        public static final String LAST_MSG_ID = "mid";
        @Column(Column.FieldType.INTEGER)
        public static final String COUNT = "count";
        @Column(Column.FieldType.INTEGER)
        public static final String LEVEL = "level";
        @Column(Column.FieldType.INTEGER)
        public static final String ISDELETE = "isDelete";
        /**
         * The column string is "msg_type", whereas Message.MSG_TYPE uses "msgType", so each query
         * must use its own table's constant.
         */
        @Column(since = 3 ,value = Column.FieldType.INTEGER)
        public static final String MESSAGE_TYPE = "msg_type";

    }

    /**
     * Friend request rows keyed by fid and uid, with an INTEGER state column.
     */
    @Table
    public class FriendApply{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String FID = "fid";

        @Column(Column.FieldType.INTEGER)
        public static final String STATE = "state";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String NICKNAME = "nickname";
        @Column(Column.FieldType.TEXT)
        public static final String CONTENT = "content";
        @Column(Column.FieldType.INTEGER)
        public static final String LEVEL = "level";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
        @Column(Column.FieldType.TEXT)
        public static final String TIMESTAMP = "timeStamp";

    }

    /**
     * Rows for the signed-in account. Flags such as ISANCHOR and ISANTIHARASSMENT are declared
     * TEXT, not INTEGER.
     */
    @Table
    public class LoginUser{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String TOKEN = "token";
        @Column(Column.FieldType.TEXT)
        public static final String ISANCHOR = "isAnchor";
        @Column(Column.FieldType.TEXT)
        public static final String ISANTIHARASSMENT = "isAntiHarassment";
        /**
         * The column name is "shaseFinCount" exactly as written, and any raw SQL must use this
         * same string.
         */
        @Column(Column.FieldType.TEXT)
        public static final String SHARKFIN_COUNT = "shaseFinCount";
        @Column(Column.FieldType.INTEGER)
        public static final String LEVEL = "level";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String NICKNAME = "nickname";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";

    }

    /**
     * Friend list rows, where LETTER belongs only from version 3.
     */
    @Table
    public class Friend{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";

        @Column(since = 3, value = Column.FieldType.TEXT)
        public static final String LETTER = "letter";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String NICKNAME = "nickname";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
        @Column(Column.FieldType.INTEGER)
        public static final String LEVEL = "level";
        @Column(Column.FieldType.TEXT)
        public static final String FID = "fid";
        @Column(Column.FieldType.TEXT)
        public static final String LEVEL_COLOR = "levelColor";

    }

    /**
     * Mail rows, with an INTEGER TIMESTAMP as in Message.
     */
    @Table
    public class Mail{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String AVATAR = "avatar";
        @Column(Column.FieldType.TEXT)
        public static final String MID = "mid";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
        @Column(Column.FieldType.TEXT)
        public static final String CONTENT = "content";
        @Column(Column.FieldType.INTEGER)
        public static final String TIMESTAMP = "timeStamp";
        @Column(Column.FieldType.TEXT)
        public static final String SUBJECT = "subject";
    }

    /**
     * Puts since = 3 on the whole table, the same number as SCHEMA_VERSION.
     */
    @Table(since = 3)
    public class SearchHistory{
        @Column(primaryKey = true, value = Column.FieldType.INTEGER)
        public static final String ID = "_id";
        @Column(Column.FieldType.TEXT)
        public static final String SEARCKKEY = "searchKey";
        @Column(Column.FieldType.TEXT)
        public static final String TIMESTAMP = "timeStamp";
        @Column(Column.FieldType.TEXT)
        public static final String UID = "uid";
    }
}
