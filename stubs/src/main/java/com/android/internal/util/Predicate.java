// Stand-in for the platform's hidden interface com.android.internal.util.Predicate, which Fresco
// 0.11 (the version React Native 0.40 names) filters its caches with and which SDK 35 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
