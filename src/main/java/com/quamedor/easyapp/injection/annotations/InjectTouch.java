package com.quamedor.easyapp.injection.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the method, given the MotionEvent, as the touch listener of the view named like it. The generated injector classes do the work; this is a marker.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface InjectTouch {
}
