/*
 * Wraps static methods of a class loaded by name, framework.ec.a, behind typed Java calls. The
 * lazily created singleton resolves that class once, in its constructor. Each public method then
 * looks up one target method by name, invokes it with a null receiver (so the target must be
 * static) and casts the result. When the class was not found, or a lookup or call throws one of
 * the three caught reflective exceptions, the method prints the stack trace and returns its
 * default: an empty list, false or an empty string.
 */
package framework.bridge;

import android.content.Context;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ReflectiveInvoker {
    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from each
     * building one.
     */
    private static ReflectiveInvoker instance;
    /**
     * Stays null when Class.forName fails, which turns every method below into a call that returns
     * its default.
     */
    private Class<?> targetClass = null;

    public static synchronized ReflectiveInvoker getInstance() {
        if (instance == null) {
            instance = new ReflectiveInvoker();
        }
        return instance;
    }

    private ReflectiveInvoker() {
        try {
            this.targetClass = Class.forName("framework.ec.a");
            // Marks the declared constructors accessible; the methods below call only statics and
            // never construct an instance.
            AccessibleObject.setAccessible(this.targetClass.getDeclaredConstructors(), true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final List<String> fetchCustomProperty(Context context, String groupKey, List<String> keyList) {
        List<String> resultList = new ArrayList<>();

        if (this.targetClass != null) {
            try {
                Method method = this.targetClass.getMethod("getCustomProperty",
                    Context.class, String.class, List.class);
                // The unchecked cast trusts the target to return a List. Any other type throws
                // ClassCastException, which is not among the caught exceptions and reaches the
                // caller.
                resultList = (List<String>) method.invoke(null, context, groupKey, keyList);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }

    public final List<String> filterAppList(Context context, List<String> pkgList) {
        List<String> resultList = new ArrayList<>();

        if (this.targetClass != null) {
            try {
                Method method = this.targetClass.getMethod("checkAppList",
                    Context.class, List.class);
                resultList = (List<String>) method.invoke(null, context, pkgList);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }

    public final List<String> filterFilesByPath(String basePath, List<String> targetFiles) {
        List<String> resultList = new ArrayList<>();

        if (this.targetClass != null) {
            try {
                // Unlike getMethod in the sibling methods, getDeclaredMethod searches only methods
                // declared on the class itself, including non-public ones, and ignores inherited
                // ones.
                Method method = this.targetClass.getDeclaredMethod("checkFilesByPath",
                    String.class, List.class);
                resultList = (List<String>) method.invoke(null, basePath, targetFiles);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }

    public final boolean checkFileExists(String filePath) {
        boolean result = false;

        if (this.targetClass != null) {
            try {
                Method method = this.targetClass.getMethod("checkFileExist", String.class);
                // Unboxes the returned Boolean into the primitive result.
                result = (Boolean) method.invoke(null, filePath);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public final String readProperty(String propName) {
        String result = "";

        if (this.targetClass != null) {
            try {
                Method method = this.targetClass.getMethod("getProperty", String.class);
                // If the lookup or call throws a caught exception, the empty-string default is
                // returned unchanged.
                result = (String) method.invoke(null, propName);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public final List<String> execCustom(String command) {
        List<String> resultList = new ArrayList<>();

        if (this.targetClass != null) {
            try {
                Method method = this.targetClass.getMethod("exec_cus", String.class);
                // The command string is passed through unchanged; the returned list replaces the
                // empty default only when invoke succeeds.
                resultList = (List<String>) method.invoke(null, command);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return resultList;
    }
}
