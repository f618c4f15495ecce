/*
 * Packs two nested sample classes into a jar, runs CallGraphHandler on it and reads the
 * method-call output back through the resolver. Asking for a resolver before execute must throw.
 * After execute, the output must contain a line that names both Caller.run and Callee.work. A
 * deleted output file must yield no rows rather than an error. A second test fixes the full-name
 * format built by ClassMethodUtil.
 */
package com.callarel.bridge.callgraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adrninistrator.javacg.common.enums.JavaCGOutPutFileTypeEnum;
import com.callarel.bridge.callgraph.util.ClassMethodUtil;
import com.callarel.bridge.tools.io.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CallGraphHandlerTest {

    /**
     * Callee.work is reached only from Caller.run; this is the one call edge the test looks for.
     */
    static class Callee {
        int work(String s, int n) {
            return s.length() + n;
        }
    }

    static class Caller {
        int run() {
            return new Callee().work("x", 1);
        }
    }

    @TempDir
    File dir;

    /**
     * Copies the compiled bytes of both classes, found through the class loader, into a jar under
     * their class-file paths.
     */
    private File jar() throws Exception {
        File jar = new File(dir, "sample.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> type : new Class<?>[]{Caller.class, Callee.class}) {
                // getName of a nested class includes the '$' form, so the entry becomes a path
                // such as com/callarel/bridge/callgraph/CallGraphHandlerTest$Caller.class.
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = type.getClassLoader().getResourceAsStream(name)) {
                    out.write(IoUtil.readBytes(in, false));
                }
            }
        }
        return jar;
    }

    @Test
    void writesMethodCallsOfAJar() throws Exception {
        File out = new File(dir, "out");
        CallGraphHandler handler = new CallGraphHandler(jar(), out);
        // Before execute there is no output to resolve, so createResolver throws; execute returns
        // the handler, which allows the chained call below.
        assertThrows(RuntimeException.class, handler::createResolver);
        CallGraphResolver resolver = handler.execute().createResolver();

        List<String> calls = new ArrayList<>();
        resolver.handle(JavaCGOutPutFileTypeEnum.OPFTE_METHOD_CALL, values -> calls.add(String.join("\t", values)));
        String caller = ClassMethodUtil.getFullName(Caller.class.getName(), "run");
        String callee = ClassMethodUtil.getFullName(Callee.class.getName(), "work", "(Ljava/lang/String;I)I");
        // On failure the message lists every output line, to show what was produced.
        assertTrue(calls.stream().anyMatch(line -> line.contains(caller) && line.contains(callee)), String.join("\n", calls));

        // Output sits in "<jar name>-output_javacg" under the output folder. Removing the
        // method-call file checks that handle then calls the consumer zero times.
        new File(out, "sample.jar-output_javacg/" + JavaCGOutPutFileTypeEnum.OPFTE_METHOD_CALL.getFileName() + ".txt").delete();
        List<String[]> none = new ArrayList<>();
        resolver.handle(JavaCGOutPutFileTypeEnum.OPFTE_METHOD_CALL, none::add);
        assertTrue(none.isEmpty());
    }

    @Test
    void fullNameWithAndWithoutDescriptor() {
        assertEquals("a.B:c()", ClassMethodUtil.getFullName("a.B", "c"));
        // The descriptor becomes readable parameters: "Ljava/lang/String;" gives java.lang.String,
        // "[I" gives int[], and the return type is dropped.
        assertEquals("a.B:c(java.lang.String,int[])", ClassMethodUtil.getFullName("a.B", "c", "(Ljava/lang/String;[I)V"));
    }
}
