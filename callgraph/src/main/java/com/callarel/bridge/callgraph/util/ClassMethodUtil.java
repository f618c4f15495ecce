/*
 * Builds a full method name through JavaCGClassMethodUtil from a class name, method name and
 * optional JVM method descriptor.
 */
package com.callarel.bridge.callgraph.util;

import com.adrninistrator.javacg.util.JavaCGClassMethodUtil;
import com.callarel.bridge.tools.util.StrUtil;

import org.apache.bcel.generic.Type;

public class ClassMethodUtil {
    public static String getFullName(String className, String methodName) {
        return getFullName(className, methodName, null);
    }
    public static String getFullName(String className, String methodName, String methodDesc) {
        String fullName;
        // A null or blank descriptor is treated as a method with no arguments.
        if (StrUtil.isBlank(methodDesc))
            fullName = JavaCGClassMethodUtil.formatFullMethod(className, methodName, new Class[0]);
        else {
            // BCEL parses only the argument part, so "(ILjava/lang/String;)V" gives int and
            // String, and the return type is ignored.
            Type[] argumentTypes = Type.getArgumentTypes(methodDesc);
            fullName = JavaCGClassMethodUtil.formatFullMethod(className, methodName, argumentTypes);
        }
        return fullName;
    }
}
