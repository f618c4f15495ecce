/*
 * Normalizes path strings to forward slashes with no leading slash, splits and joins them on "/",
 * and computes a path relative to a parent; BridgeFile builds its stored pathname from these
 * helpers.
 */
package com.callarel.bridge.data.util;

import com.callarel.bridge.tools.util.ArrayUtil;
import com.callarel.bridge.tools.util.StrUtil;

public class PathNameUtil {
    public static final String SP = "/";

    public static String build(String... values) {
        return ArrayUtil.join(values, "/");
    }

    /**
     * Backslashes become "/" and runs of slashes collapse to one, then one leading slash is
     * dropped, so "\a//b\c" gives "a/b/c". Blank input is returned as is.
     */
    public static String getPathname(String pathname) {
        if (StrUtil.isBlank(pathname)) {
            return pathname;
        } else {
            String newPathname = replace(pathname);
            return newPathname.startsWith("/") ? newPathname.substring(1) : newPathname;
        }
    }

    public static String[] split(String name){
        if(StrUtil.isBlank(name)){
            return new String[]{};
        }
        return name.split(PathNameUtil.SP);
    }

    private static String replace(String name) {
        return StrUtil.isBlank(name) ? name : name.replace("\\", "/").replaceAll("[/]+", "/");
    }

    public static String getRelativePath(String pathname, String parent) {
        if (StrUtil.isBlank(parent)) {
            throw new NullPointerException("parent is null");
        } else if (StrUtil.isBlank(pathname)) {
            throw new NullPointerException("pathname is null");
        } else {
            String newParent = replace(parent);
            String newPathname = replace(pathname);
            // Both sides end in "/" before the prefix test, so it matches whole segments: with
            // parent "a/b", the path "a/bc/d" is rejected while "a/b/d" passes and gives "d".
            if (!newParent.endsWith("/")) {
                newParent = newParent + "/";
            }
            if (!StrUtil.addSuffixIfNot(newPathname, "/").startsWith(newParent)) {
                throw new RuntimeException("pathname=" + pathname + "路径不在parent=" + parent + "下");
            } else {
                return StrUtil.subSuf(newPathname, newParent.length());
            }
        }
    }
}
