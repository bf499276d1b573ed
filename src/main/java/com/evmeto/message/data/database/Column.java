package com.evmeto.message.data.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so the schema can be read by reflection from the annotated String constants.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {



    /**
     * INTEGER：值是带符号的整数，根据值的大小以1、2、3、4、6或8字节来存储。
     REAL：值是浮动的数量，存储为 8-byte IEEE 浮动数量。
     TEXT：值是文本字符串，使用数据库库编码（UTF-8， UTF-16 BE或者 UTF-16 LE）来存储。
     BLOB：值是一个数据块，通过输入器原样存储。
     NULL：值是null。
     */
    FieldType value();
    enum FieldType{

        NULL,
        INTEGER,
        FLOAT,
        TEXT,
        BLOB,
        REAL

    }

    boolean unique() default false;
    /**
     * @return default false
     * @see Column#unique()
     */
    boolean notNull() default false;

    boolean primaryKey() default false;

    /**
     * Defaults to 1; MessageProvider sets 2 or 3 on later columns.
     */
    int since() default 1;
}
