package com.android.internal.util;

/**
 * Stand-in for the platform interface of this name, gone from the Android runtime the tests run on (android-all
 * 15) but still used by Fresco 0.11.0's image pipeline (cache eviction filters). On a device the platform's own
 * copy is loaded first.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
