/* Stand-in for xUtils 2's WhereBuilder: a WHERE clause whose values are bound as parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    final StringBuilder sql = new StringBuilder();
    final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        if (value == null) {
            sql.append('"').append(column).append("\" IS ").append("=".equals(op) ? "NULL" : "NOT NULL");
        } else {
            // Every operator binds the value as one parameter, so a collection given with IN
            // becomes a single string such as "[1, 2]"; xUtils 2 instead expands IN and BETWEEN
            // values into lists and ranges.
            sql.append('"').append(column).append("\" ").append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String[] args() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
