/*
 * Tests MessageProvider through its content URIs under the module's authority: inserts, a paged
 * query, update and delete on mails, and opening a database left at version 1, which must keep its
 * rows and gain later columns and tables.
 */
package com.evmeto.message.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evmeto.message.MessageApplication;
import com.evmeto.message.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

    private String base;

    @Before
    public void setUp() {
        MessageApplication.context = RuntimeEnvironment.getApplication();
        base = "content://" + MessageApplication.context.getString(R.string.im_pro_authority) + "/";
    }

    @Test
    public void crudWithPaging() {
        MessageProvider provider = Robolectric.setupContentProvider(MessageProvider.class);
        Uri mails = Uri.parse(base + "mails");
        for (int i = 1; i <= 5; i++) {
            ContentValues v = new ContentValues();
            v.put("uid", "1a");
            v.put("mid", "m" + i);
            v.put("timeStamp", i);
            provider.insert(mails, v);
        }
        // Paging rides on the sort order: five rows with timestamps 1 to 5, newest first, skip 1
        // and take 2 gives m4 then m3.
        Cursor c = provider.query(mails, null, "uid = ?", new String[]{"1a"}, "timeStamp desc limit 2 offset 1");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("m4", c.getString(c.getColumnIndex("mid")));
        c.close();
        ContentValues v = new ContentValues();
        v.put("subject", "s");
        assertEquals(1, provider.update(mails, v, "mid = ?", new String[]{"m1"}));
        // Only m1 got a subject, so the other four rows match and are deleted.
        assertEquals(4, provider.delete(mails, "subject is null", null));
    }

    @Test
    public void upgradeFromVersionOneKeepsRowsAndAddsLaterColumnsAndTables() {
        // Writes a version 1 file under the provider's database name before the provider exists,
        // so opening it must upgrade that file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("MessageProvider.db"), null);
        old.execSQL("CREATE TABLE friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, avatar TEXT, nickname TEXT, uid TEXT, level INTEGER, fid TEXT, levelColor TEXT)");
        old.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, nickname TEXT, avatar TEXT, content TEXT, timeStamp INTEGER, sendState INTEGER, isRemoved INTEGER, mid TEXT, uid TEXT)");
        old.execSQL("INSERT INTO friends (uid, fid, nickname) VALUES ('1a', '2b', 'Alice')");
        old.setVersion(1);
        old.close();
        MessageProvider provider = Robolectric.setupContentProvider(MessageProvider.class);
        Cursor c = provider.query(Uri.parse(base + "friends"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Alice", c.getString(c.getColumnIndex("nickname")));
        assertTrue(c.getColumnIndex("letter") >= 0);
        c.close();
        // Asking for the two newer message columns shows they exist, since SQLite rejects a query
        // naming a missing column.
        c = provider.query(Uri.parse(base + "messages"), new String[]{"timeStampLocal", "msgType"}, null, null, null);
        c.close();
        ContentValues v = new ContentValues();
        v.put("searchKey", "b");
        // The search history table is absent at version 1, so an insert and a count of 1 show the
        // upgrade created it.
        provider.insert(Uri.parse(base + "searchhistories"), v);
        assertEquals(1, provider.query(Uri.parse(base + "searchhistories"), null, null, null, null).getCount());
    }
}
