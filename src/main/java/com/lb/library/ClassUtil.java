package com.lb.library;

/**
 * Class lookups by name.
 */
public class ClassUtil {

    /**
     * True when the class named {@code className} can be loaded and is {@code superClass} or one of
     * its subclasses.
     */
    public static boolean isSubclass(String className, Class<?> superClass) {
        if (className == null || superClass == null) {
            return false;
        }
        try {
            Class<?> cls = Class.forName(className, false, ClassUtil.class.getClassLoader());
            return superClass.isAssignableFrom(cls);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
