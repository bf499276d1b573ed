/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.11's image pipeline
 * (ImagePipelineFactory.getImagePipeline) links against; newer Android runtimes (and Robolectric's SDK 35 jar) no
 * longer have it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
