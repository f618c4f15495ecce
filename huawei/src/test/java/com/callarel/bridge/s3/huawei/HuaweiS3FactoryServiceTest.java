/*
 * Checks the Huawei S3 factory against an S3 mock server that runs in the same process; it starts
 * once for the class on free ports and stops after the last test. Each test builds a bucket client
 * from a config that points at the mock and uses its own bucket. The assertions fix how reads,
 * writes, metadata, listing, copy, rename, move and delete behave. A final test checks that a
 * blank URL, secret key or bucket name is rejected when the client is created.
 */
package com.callarel.bridge.s3.huawei;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.testing.s3mock.S3MockApplication;
import com.callarel.bridge.s3.config.S3FileConfig;
import com.callarel.bridge.s3.core.S3BucketClientService;
import com.callarel.bridge.s3.core.S3File;
import com.callarel.bridge.tools.io.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HuaweiS3FactoryServiceTest {

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Shared by all tests. It is set in start() and stopped in stop(), and config() reads its
     * port, so clients can only be built after start().
     */
    private static S3MockApplication s3;

    private final HuaweiS3FactoryService factory = new HuaweiS3FactoryService();

    @BeforeAll
    static void start() {
        Map<String, Object> props = new HashMap<>();
        // Port 0 lets the mock pick free ports; the real one is read back through getHttpPort.
        props.put(S3MockApplication.PROP_HTTP_PORT, 0);
        props.put(S3MockApplication.PROP_HTTPS_PORT, 0);
        props.put(S3MockApplication.PROP_SILENT, true);
        // A nanoTime-suffixed folder gives each run empty storage, so listings hold only this
        // run's objects.
        props.put(S3MockApplication.PROP_ROOT_DIRECTORY, new File("target/s3mock-" + System.nanoTime()).getAbsolutePath());
        s3 = S3MockApplication.start(props);
    }

    @AfterAll
    static void stop() {
        s3.stop();
    }

    /**
     * Builds a valid config for one bucket; checkRefusesMissingSettings starts from it and blanks
     * one field at a time.
     */
    private static S3FileConfig config(String bucket) {
        S3FileConfig config = new S3FileConfig();
        config.setUrl("http://127.0.0.1:" + s3.getHttpPort());
        config.setAccessKey("ak");
        config.setSecretKey("sk");
        config.setSigningRegion("us-east-1");
        config.setBucketName(bucket);
        return config;
    }

    private static List<String> paths(S3BucketClientService client, String prefix) {
        // Sorted so that assertions do not depend on the store's listing order.
        return client.files(prefix).stream().map(S3File::getPath).sorted().collect(Collectors.toList());
    }

    @Test
    void writesAndReadsInABucketItMakesOnce() {
        S3BucketClientService client = factory.createFileClient(config("huawei-rw"));
        client.write("a/x.txt", "hello".getBytes(UTF8));
        // A fresh client for the same bucket must still read what the first client wrote.
        client = factory.createFileClient(config("huawei-rw"));
        assertEquals("hello", client.readStr("a/x.txt", UTF8));
        client.write("a/b/y.bin", new ByteArrayInputStream(new byte[]{1, 2, 3}), 3);
        assertArrayEquals(new byte[]{1, 2, 3}, client.read("a/b/y.bin"));
        client.writeStr("a/s.txt", "中文", UTF8);
        client.write("a/t.txt", "t", UTF8);
        assertEquals("中文", IoUtil.read(client.readStream("a/s.txt"), UTF8));

        S3File file = client.newFile("a/b/y.bin");
        assertEquals(3, file.getSize());
        assertTrue(file.getLastModified() > 0);
        // A path with no object reports size 0 here, instead of throwing.
        assertEquals(0, client.newFile("a/none").getSize());
        assertTrue(client.exist("a/x.txt") && client.isFile("a/x.txt"));
        // "a/b" has objects under it but no object of its own, so exist is false and isDirectory
        // is true.
        assertTrue(!client.exist("a/b") && client.isDirectory("a/b"));
        // Listing "a/" is recursive and includes the nested a/b/y.bin.
        assertEquals(Arrays.asList("a/b/y.bin", "a/s.txt", "a/t.txt", "a/x.txt"), paths(client, "a/"));
        assertEquals(Arrays.asList("a/b/y.bin"), paths(client, "a/b"));
    }

    @Test
    void copiesRenamesMovesAndDeletes() {
        S3BucketClientService client = factory.createFileClient(config("huawei-copy"));
        client.writeStr("a/x.txt", "hello", UTF8);
        client.writeStr("a/b/y.txt", "y", UTF8);
        client.writeStr("a/bc.txt", "bc", UTF8);
        client.writeStr("c/x.txt", "old", UTF8);
        // Overwrite false keeps the existing target, so it still reads "old".
        client.copy("a/x.txt", "c/x.txt", false);
        assertEquals("old", client.readStr("c/x.txt", UTF8));
        client.copy("a/x.txt", "c/x.txt", true);
        assertEquals("hello", client.readStr("c/x.txt", UTF8));
        // Copying folder "a/b" puts it under the target by its own name ("d/b/y.txt"), with or
        // without a trailing slash. "a/bc.txt" is not copied even though it starts with "a/b".
        client.copy("a/b", "d", true);
        client.copy("a/b/", "g", true);
        // copyContent copies only the folder's contents, giving "e/y.txt".
        client.copyContent("a/b", "e", true);
        assertEquals(Arrays.asList("d/b/y.txt"), paths(client, "d/"));
        assertEquals(Arrays.asList("g/b/y.txt"), paths(client, "g/"));
        // Rename keeps the parent and returns the new path, "d/c".
        assertEquals("d/c", client.rename("d/b", "c", false, true));
        assertEquals(Arrays.asList("d/c/y.txt"), paths(client, "d/"));
        assertEquals(Arrays.asList("e/y.txt"), paths(client, "e/"));

        assertEquals("c/z.txt", client.rename("c/x.txt", "z", true, true));
        assertEquals("c/w", client.rename("c/z.txt", "w", false, true));
        assertEquals("c/w.bak", client.rename("c/w", "w.bak", false, true));
        client.writeStr("c/v", "v", UTF8);
        // The target "c/v" exists and the last flag is false, so the rename is refused and the old
        // path returned.
        assertEquals("c/w.bak", client.rename("c/w.bak", "v", false, false));
        // Move without overwrite leaves both objects in place, and "c/v" still reads "v".
        client.move("c/w.bak", "c/v", false);
        assertEquals(Arrays.asList("c/v", "c/w.bak"), paths(client, "c/"));
        assertEquals("v", client.readStr("c/v", UTF8));
        client.move("e/y.txt", "f/y.txt", true);
        assertFalse(client.exist("e/y.txt"));
        assertEquals("y", client.readStr("f/y.txt", UTF8));
        // Deleting folder "a" removes every object under it, "a/bc.txt" included.
        client.del("a");
        assertTrue(paths(client, "a").isEmpty());
    }

    @Test
    void checkRefusesMissingSettings() {
        // Each pass blanks exactly one setting: the URL becomes " ", the secret key null, or the
        // bucket name "". Each case must fail with IllegalArgumentException.
        for (String blank : new String[]{"url", "key", "bucket"}) {
            S3FileConfig config = config("huawei-check");
            config.setUrl("url".equals(blank) ? " " : config.getUrl());
            config.setSecretKey("key".equals(blank) ? null : "sk");
            config.setBucketName("bucket".equals(blank) ? "" : "huawei-check");
            assertThrows(IllegalArgumentException.class, () -> factory.createFileClient(config), blank);
        }
    }
}
