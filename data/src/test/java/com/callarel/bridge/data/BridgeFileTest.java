/*
 * Checks that BridgeFile turns backslashes and repeated or leading slashes into single forward
 * slashes and splits a path into name and parent. It also checks that PathNameUtil.getRelativePath
 * removes a parent folder and rejects blank input or a path outside that parent.
 */
package com.callarel.bridge.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.callarel.bridge.data.entity.BridgeFile;
import com.callarel.bridge.data.util.PathNameUtil;

import org.junit.jupiter.api.Test;

class BridgeFileTest {

    @Test
    void normalisesPathAndSplitsNameAndParent() {
        // The Java literal is \\a//b\c.txt; it normalises to "a/b/c.txt".
        BridgeFile file = new BridgeFile("\\\\a//b\\c.txt");
        assertEquals("a/b/c.txt", file.getPathname());
        assertEquals("c.txt", file.getName());
        assertEquals("a/b", file.getParent());
        // A path with no folder has the empty string as parent, not null.
        assertEquals("", new BridgeFile("c.txt").getParent());
        assertEquals("a/b/c.txt", new BridgeFile("/a\\b", "c.txt").getPathname());
        assertEquals("a/b/c/d.txt", new BridgeFile(file.getParent(), "c/d.txt").getPathname());
        // Joining works from a String or a BridgeFile parent, and the child's leading and doubled
        // slashes are removed.
        assertEquals("a/b/c/d.txt", new BridgeFile(new BridgeFile("a/b"), "/c//d.txt").getPathname());
    }

    @Test
    void relativePathUnderParentAndItsErrors() {
        assertEquals("b/c.txt", PathNameUtil.getRelativePath("a\\b//c.txt", "a"));
        // A trailing slash on the parent is accepted: "a/b/" still leaves "c.txt".
        assertEquals("c.txt", PathNameUtil.getRelativePath("a/b/c.txt", "a/b/"));
        // A blank parent or an empty path throws NullPointerException, while a path outside the
        // parent throws RuntimeException.
        assertThrows(NullPointerException.class, () -> PathNameUtil.getRelativePath("a/b", " "));
        assertThrows(NullPointerException.class, () -> PathNameUtil.getRelativePath("", "a"));
        assertThrows(RuntimeException.class, () -> PathNameUtil.getRelativePath("x/c.txt", "a"));
    }
}
