/*
 * Stores a slash-separated relative path, normalized by PathNameUtil when the object is built, and
 * derives the last segment and the parent path by splitting that string on "/".
 */
package com.callarel.bridge.data.entity;

import com.callarel.bridge.data.util.PathNameUtil;
import com.callarel.bridge.tools.util.ArrayUtil;

public class BridgeFile {
    private String pathname;

    public BridgeFile(String pathname) {
        this.pathname = PathNameUtil.getPathname(pathname);
    }

    public BridgeFile(String parent, String name) {
        this.pathname = PathNameUtil.build(
                PathNameUtil.getPathname(parent),
                PathNameUtil.getPathname(name)
        );
    }

    /**
     * Getting the parent's pathname again changes nothing, because it has no leading or repeated
     * slashes.
     */
    public BridgeFile(BridgeFile parent, String name) {
        this.pathname = PathNameUtil.build(
                PathNameUtil.getPathname(parent.getPathname()),
                PathNameUtil.getPathname(name)
        );
    }

    public String getPathname() {
        return pathname;
    }

    public String getName(){
        // For "a/b/c.txt" the split is [a, b, c.txt], so the name is "c.txt".
        String[] split = PathNameUtil.split(this.pathname);
        return split[split.length-1];
    }

    /**
     * Keeps every segment but the last and joins them with "/", so "a/b/c.txt" gives "a/b".
     */
    public String getParent(){
        String[] split = PathNameUtil.split(this.pathname);
        String[] sub = ArrayUtil.sub(split, 0, split.length - 1);
        return PathNameUtil.build(sub);
    }
}
