/* Stand-in for xUtils 2's @Id: marks the primary key field (an int/long key is auto-incremented). */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.*;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
