/*
 * Generic ContentProvider base: onCreate reads the subclass once into the table map, and each CRUD
 * call passes its uri through table(), so only mapped names reach the SQL. The helper opens the
 * database lazily, so creation or upgrade runs on the first query or write.
 */
package com.evmeto.message.data.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQLite provider whose schema is read from the subclass: each inner class marked @Table is a table named by its
 * lower-case plural (Message -> messages, FriendApply -> friendapplies), its @Column String constants are the
 * columns. On upgrade, tables missing from the file are created and columns with a since above the stored version
 * that the table lacks are added, keeping the rows.
 * The first path segment of a uri names the table; a sortOrder may end in "limit n [offset m]".
 * Writes notify no observer: the presenters call notifyChange once they are done.
 */
public abstract class DefaultProvider extends ContentProvider {

    /**
     * Group 1 is the ordering before the limit clause, group 2 the row count, group 3 the optional
     * offset; case is ignored.
     */
    private static final Pattern LIMIT = Pattern.compile("(?i)^(.*?)\\s*limit\\s+(\\d+)(?:\\s+offset\\s+(\\d+))?\\s*$");
    private final Map<String, Class<?>> mTables = new LinkedHashMap<>();
    private SQLiteOpenHelper mHelper;

    protected abstract String getAuthority();

    protected abstract int getSchemaVersion();

    @Override
    public boolean onCreate() {
        for (Class<?> c : getClass().getDeclaredClasses()) {
            if (c.isAnnotationPresent(Table.class)) {
                String name = c.getSimpleName().toLowerCase();
                // Two classes that pluralise to the same name leave only the later one in the map.
                mTables.put(name.endsWith("y") ? name.substring(0, name.length() - 1) + "ies" : name + "s", c);
            }
        }
        // The file is named after the subclass; raising getSchemaVersion makes the helper run
        // onUpgrade on the next open.
        mHelper = new SQLiteOpenHelper(getContext(), getClass().getSimpleName() + ".db", null, getSchemaVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : mTables.keySet()) {
                    createTable(db, table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Map.Entry<String, Class<?>> e : mTables.entrySet()) {
                    Cursor info = db.rawQuery("PRAGMA table_info(" + e.getKey() + ")", null);
                    Set<String> have = new HashSet<>();
                    while (info.moveToNext()) {
                        have.add(info.getString(info.getColumnIndex("name")));
                    }
                    info.close();
                    if (have.isEmpty()) {
                        createTable(db, e.getKey());
                        continue;
                    }
                    for (Field f : e.getValue().getDeclaredFields()) {
                        Column column = f.getAnnotation(Column.class);
                        // The have check skips columns already present, so a rerun of the upgrade
                        // does not fail on a duplicate column.
                        if (column != null && column.since() > oldVersion && !have.contains(name(f))) {
                            db.execSQL("ALTER TABLE " + e.getKey() + " ADD COLUMN " + name(f) + " " + column.value().name());
                            // SQLite cannot add a UNIQUE column through ALTER TABLE, so uniqueness
                            // comes from a separate index named table_column.
                            if (column.unique()) {
                                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + e.getKey() + "_" + name(f)
                                        + " ON " + e.getKey() + " (" + name(f) + ")");
                            }
                        }
                    }
                }
            }
        };
        return true;
    }

    private void createTable(SQLiteDatabase db, String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (Field f : mTables.get(table).getDeclaredFields()) {
            Column column = f.getAnnotation(Column.class);
            if (column != null) {
                // No comma after the opening parenthesis and one before every later column, giving
                // (a ..., b ...).
                sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append(definition(f, column));
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * The constant's value, not the field name, is the column name, so the field must be static;
     * otherwise IllegalStateException.
     */
    private static String name(Field f) {
        try {
            if (!Modifier.isStatic(f.getModifiers())) {
                throw new IllegalStateException(f + " is not static");
            }
            return (String) f.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String definition(Field f, Column column) {
        // E.g. a unique, not-null column gives "name TYPE UNIQUE NOT NULL", TYPE being the
        // constant name of column.value().
        return name(f) + " " + column.value().name() + (column.primaryKey() ? " PRIMARY KEY AUTOINCREMENT" : "")
                + (column.unique() ? " UNIQUE" : "") + (column.notNull() ? " NOT NULL" : "");
    }

    private String table(Uri uri) {
        // A uri without path segments gives null, which is not a key, so it fails as an unknown
        // uri.
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!mTables.containsKey(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String limit = null;
        Matcher m = sortOrder == null ? null : LIMIT.matcher(sortOrder);
        // E.g. "time desc limit 20 offset 40" leaves sortOrder "time desc" and limit "40,20"
        // (SQLite's offset,count form); "limit 20" alone leaves sortOrder null and limit "20".
        if (m != null && m.matches()) {
            sortOrder = m.group(1).isEmpty() ? null : m.group(1);
            limit = (m.group(3) != null ? m.group(3) + "," : "") + m.group(2);
        }
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder, limit);
        // Ties the cursor to the query uri, so a later notifyChange on that uri reaches whoever
        // holds the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + getAuthority() + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite's -1 for a failed insert becomes null; otherwise the new row id is appended.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
