/* Stand-in for xUtils 2's DbException: wraps a database failure. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
