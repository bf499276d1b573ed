/* Stand-in for xUtils 2's @Table (not served by any registry): names the SQLite table of a bean. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
