/*
 * Fills every field marked @FindView on the target, in its own class and each superclass below
 * Object, with the view in root whose resource id name matches the annotation. Names resolve
 * through getIdentifier in the app's package. An unknown name (id 0) or a view absent from root
 * leaves the field untouched, and private fields are made accessible before being set.
 */
package com.evmeto.yuba.ui;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 把 @FindView 字段设为 root 中同名 id 的 View(沿父类向上查找字段)
 */
public class ViewInject {

    public static void init(Object target, View root) {
        String pkg = root.getContext().getPackageName();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                FindView fv = f.getAnnotation(FindView.class);
                if (fv == null) continue;
                int id = root.getResources().getIdentifier(fv.id(), "id", pkg);
                View v = id == 0 ? null : root.findViewById(id);
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
