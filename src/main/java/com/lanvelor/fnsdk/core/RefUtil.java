package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

public class RefUtil {
    public static Object invokeStatic(Class<?> clazz, String method, Class<?>[] types, Object[] args) throws Exception {
        // Null types or args mean a no-argument call. Only public methods are found, as getMethod
        // is used.
        Method m = clazz.getMethod(method, types == null ? new Class<?>[0] : types);
        return m.invoke(null, args == null ? new Object[0] : args);
    }

    /** A new instance of the named class, or null when the class is not in the build. */
    public static Object newInstance(String className) {
        try {
            // The class needs a public no-argument constructor; any other failure is logged and
            // also gives null.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtil.e("cannot create " + className + ": " + e);
            return null;
        }
    }
}
