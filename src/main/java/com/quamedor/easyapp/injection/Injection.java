package com.quamedor.easyapp.injection;

import android.content.Context;
import android.view.View;

/**
 * Runs the generated injectors of a target: X$$Injector, X$$LayoutInjector and X$$MenuInjector,
 * where X is the target's class or, when it has none (anonymous or plain subclasses), the nearest
 * superclass that has one.
 */
public class Injection {
    private static Object find(Object target, String suffix) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return Class.forName(clazz.getName() + suffix, true, clazz.getClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + clazz.getName() + suffix, e);
            }
        }

        return null;
    }

    /**
     * Sets the target's views and listeners from source; a target without an injector is left as
     * it is.
     */
    @SuppressWarnings("unchecked")
    public static void inject(Object target, View source) {
        IInject<Object> injector = (IInject<Object>) find(target, "$$Injector");

        if (injector != null) {
            injector.inject(target, source);
        }
    }

    /**
     * The target's layout id, 0 when it has no layout injector.
     */
    @SuppressWarnings("unchecked")
    public static int layout(Object target, Context context) {
        ILayoutInject<Object> injector = (ILayoutInject<Object>) find(target, "$$LayoutInjector");

        return injector != null ? injector.layout(target, context) : 0;
    }

    /**
     * The target's menu id, 0 when it has no menu injector.
     */
    @SuppressWarnings("unchecked")
    public static int menu(Object target) {
        IMenuInject<Object> injector = (IMenuInject<Object>) find(target, "$$MenuInjector");

        return injector != null ? injector.menu(target) : 0;
    }
}
