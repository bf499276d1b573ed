/* Stand-in for xUtils 2's Selector: a query on one bean class with an optional WHERE clause. */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    public final Class<?> entityType;
    public final WhereBuilder whereBuilder = new WhereBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        whereBuilder.and(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return where(column, op, value);
    }
}
