/*
 * Holds one shared registry that maps integer ids to class names, so elements can open screens by
 * id through resolveClass. Each id must be registered before it is looked up. createParser returns
 * a new ContentParser on every call.
 */
package com.evtaria.content;

import android.content.Context;
import android.util.SparseArray;

import com.evtaria.content.parser.ContentFormatter;
import com.evtaria.content.parser.ContentParser;

/**
 * Maps numeric ids to registered class names and creates content parsers.
 */
public class ActivityRouter {

    private static ActivityRouter instance;

    private final SparseArray<String> classNames = new SparseArray<>();

    public static ActivityRouter getInstance() {
        if(instance == null) {
            synchronized (ActivityRouter.class) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance.
                if(instance == null) {
                    instance = new ActivityRouter();
                }
            }
        }
        return instance;
    }

    private ActivityRouter() {

    }

    public ContentFormatter createParser(Context context){
        return new ContentParser(context);
    }

    public Class resolveClass(int clazzId) {
        // For an id that was never registered this yields null. Class.forName then throws, the
        // catch swallows it, and the method returns null.
        String clazzStr = classNames.get(clazzId, null);
        Class clazz = null;
        try {
            clazz = Class.forName(clazzStr);
        } catch (Exception e) {

        }
        return clazz;
    }


    public void register(int clazzId, String className) {
        classNames.put(clazzId, className);
    }
}
