package com.quamedor.easyapp.injection.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The toolbar menu menu_ with the class name lowered and its suffix dropped. The generated injector classes do the work; this is a marker.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface InjectMenu {
}
