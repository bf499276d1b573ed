/* Stand-in for xUtils 2's @Column: gives a field's column name (fields without it use their own name). */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.*;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
