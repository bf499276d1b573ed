/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry): stores beans annotated with
 * @Table/@Id/@Column in an SQLite database, one row per object, one column per non-static, non-transient field.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener l) {
            this.dbUpgradeListener = l;
        }
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int old = database.getVersion();
        if (old != config.dbVersion) {
            // When the stored version differs and no upgrade listener is set, this stub keeps the
            // existing tables and only writes the new version, whereas xUtils 2 drops all tables
            // in that case.
            if (old != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, old, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    /**
     * This builds a new DbUtils and opens the database on every call, whereas xUtils 2 keeps one
     * instance per database name and returns that same instance on later calls with that name.
     */
    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    /**
     * Here the flag is only stored and no operation opens a transaction, whereas xUtils 2 wraps
     * its writes in a database transaction when the flag is set.
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- table description from the annotations ----

    static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
    }

    static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        if (c != null && c.column().length() > 0) return c.column();
        Id id = f.getAnnotation(Id.class);
        if (id != null && id.column().length() > 0) return id.column();
        return f.getName();
    }

    static Field idField(Class<?> type) {
        Field first = null;
        for (Field f : columns(type)) {
            if (f.getAnnotation(Id.class) != null) return f;
            if (first == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) first = f;
        }
        return first;
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == boolean.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        return null;
    }

    private static boolean autoIncrement(Field id) {
        return id.getType() == int.class || id.getType() == long.class || id.getType() == Integer.class || id.getType() == Long.class;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[]{tableName(type)});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableIsExist(type)) return;
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append('"').append(columnName(f)).append("\" ").append(sqlType(f));
            if (f.equals(id)) sql.append(autoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        execNonQuery(sql.append(")").toString());
    }

    private ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues cv = new ContentValues();
        Field id = idField(entity.getClass());
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (f.equals(id) && (!withId || (autoIncrement(f) && ((Number) v).longValue() == 0))) continue;
                String col = columnName(f);
                if (v == null) cv.putNull(col);
                else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Number) cv.put(col, v.toString());
                else cv.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return cv;
    }

    private static void read(Cursor c, Object entity) throws IllegalAccessException {
        for (Field f : columns(entity.getClass())) {
            int i = c.getColumnIndex(columnName(f));
            if (i < 0 || c.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(entity, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
            else if (t == short.class) f.set(entity, c.getShort(i));
            else if (t == byte.class) f.set(entity, (byte) c.getInt(i));
            else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
            else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
            else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        }
    }

    // ---- operations ----

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        long row = database.insert('"' + tableName(entity.getClass()) + '"', null, values(entity, true));
        if (row == -1) throw new DbException(new IllegalStateException("insert failed"));
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        Field id = idField(entity.getClass());
        try {
            update(entity, WhereBuilder.b(columnName(id), "=", id.get(entity)), updateColumnNames);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        createTableIfNotExist(entity.getClass());
        ContentValues cv = values(entity, false);
        if (updateColumnNames != null && updateColumnNames.length > 0) {
            ContentValues only = new ContentValues();
            for (String n : updateColumnNames) if (cv.containsKey(n)) only.put(n, cv.getAsString(n));
            cv = only;
        }
        database.update('"' + tableName(entity.getClass()) + '"', cv, where.toString(), where.args());
    }

    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        Field id = idField(entity.getClass());
        try {
            WhereBuilder w = WhereBuilder.b(columnName(id), "=", id.get(entity));
            database.delete('"' + tableName(entity.getClass()) + '"', w.toString(), w.args());
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.entityType, selector.whereBuilder, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, new WhereBuilder(), "");
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector.entityType, selector.whereBuilder, "");
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> type, WhereBuilder where, String tail) throws DbException {
        List<T> list = new ArrayList<>();
        if (!tableIsExist(type)) return list;
        String w = where.toString();
        Cursor c = database.rawQuery("SELECT * FROM \"" + tableName(type) + "\"" + (w.isEmpty() ? "" : " WHERE " + w) + tail,
                where.args());
        try {
            while (c.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                read(c, entity);
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
