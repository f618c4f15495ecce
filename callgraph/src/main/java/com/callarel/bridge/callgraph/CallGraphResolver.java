/*
 * Reads one output file of a call-graph run as UTF-8 text, one line at a time. The file is the
 * output directory plus the enum's file name and the shared suffix. Each non-blank line is split
 * on tabs and the fields go to a LineHandler, and a missing file results in no handler calls.
 */
package com.callarel.bridge.callgraph;

import com.adrninistrator.javacg.common.enums.JavaCGOutPutFileTypeEnum;
import com.callarel.bridge.tools.io.FileUtil;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class CallGraphResolver {
    private File outputDirPath;
    private String fileSuffix;

    public CallGraphResolver(File outputDirPath, String fileSuffix) {
        this.outputDirPath = outputDirPath;
        this.fileSuffix = fileSuffix;
    }

    private String[] split(String line) {
        // String.split drops trailing empty fields, so "a\tb\t\t" yields two values, not four.
        return line.split("\t");
    }

    public void handle(JavaCGOutPutFileTypeEnum javaCGOutPutFileTypeEnum, LineHandler lineHandler) {
        File file = new File(outputDirPath, javaCGOutPutFileTypeEnum.getFileName() + fileSuffix);
        // A missing output file is not an error; the method simply returns.
        if (!FileUtil.exist(file))
            return;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (StrUtil.isBlank(line)) {
                    continue;
                }
                // With a null handler the whole file is still read, but nothing is done with it.
                if (lineHandler == null) {
                    continue;
                }
                lineHandler.handle(split(line));
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the handler, surfaces as an unchecked
            // RuntimeException after the streams are closed.
            throw new RuntimeException(e);
        } finally {
            IoUtil.close(inputStream);
            IoUtil.close(inputStreamReader);
            IoUtil.close(reader);
        }
    }
}
