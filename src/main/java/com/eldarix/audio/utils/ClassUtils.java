/*
 * Walks up from a class through its superclasses and returns the class of the first usable type
 * argument on a generic superclass, or null if it reaches Object first.
 */
package com.eldarix.audio.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具类
 */
public class ClassUtils {

    /**
     * 取父类泛型的第一个实际类型参数(如 BaseActivity&lt;LoginViewModel&gt; 中的 LoginViewModel)
     */
    public static Class getActualTypeArgument(Class<?> clazz) {
        Class<?> c = clazz;
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // A parameterized argument gives its raw type; any other kind, such as a type
                // variable, moves on to the next superclass.
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class) args[0];
                }
                if (args.length > 0 && args[0] instanceof ParameterizedType) {
                    return (Class) ((ParameterizedType) args[0]).getRawType();
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
