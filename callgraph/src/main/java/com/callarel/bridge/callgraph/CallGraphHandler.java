/*
 * Configures and runs a java call-graph analysis of one jar directory, then hands back a reader
 * for its output. It extends the library's configuration wrapper and overrides two lookups so that
 * the jar directory, output root and file extension come from its fields rather than from
 * configuration files. Call execute() before createResolver(): the resolver needs the output
 * directory that the run creates, and createResolver throws if that directory is missing.
 */
package com.callarel.bridge.callgraph;

import com.adrninistrator.javacg.common.enums.JavaCGConfigKeyEnum;
import com.adrninistrator.javacg.common.enums.JavaCGOtherConfigFileUseListEnum;
import com.adrninistrator.javacg.conf.JavaCGConfigureWrapper;
import com.adrninistrator.javacg.extensions.annotationattributes.AnnotationAttributesFormatterInterface;
import com.adrninistrator.javacg.extensions.annotationattributes.DefaultAnnotationAttributesFormatter;
import com.adrninistrator.javacg.stat.JCallGraph;
import com.adrninistrator.javacg.util.JavaCGUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class CallGraphHandler extends JavaCGConfigureWrapper {
    private String outputRootPath;
    private List<String> jarDirList;
    private JCallGraph jCallGraph;
    private String outputDirPath;
    /**
     * Serves both as the configured output file extension and as the suffix the resolver uses to
     * find files, so writer and reader agree.
     */
    private static final String fileSuffix = ".txt";
    private AnnotationAttributesFormatterInterface annotationAttributesFormatterInterface = new DefaultAnnotationAttributesFormatter();

    public CallGraphHandler(File jarDir, File outputFolder) {
        super(false);
        this.jarDirList = Collections.singletonList(jarDir.getAbsolutePath());
        this.outputRootPath = outputFolder.getAbsolutePath();
        // The expected output directory is the root path after JavaCGUtil.addSeparator4FilePath,
        // then the jar directory's name plus -output_javacg; for a jar directory named libs it
        // ends in libs-output_javacg and a separator.
        this.outputDirPath = JavaCGUtil.addSeparator4FilePath(this.outputRootPath) + jarDir.getName() + "-output_javacg" + File.separator;
        System.out.println(outputDirPath);
        this.jCallGraph = new JCallGraph();
    }

    @Override
    public List<String> getOtherConfigList(JavaCGOtherConfigFileUseListEnum javaCGOtherConfigFileUseListEnum, boolean printLog) {
        // Only the jar-directory list is replaced, always by the single directory given to the
        // constructor; every other list falls back to the parent's lookup.
        if (JavaCGOtherConfigFileUseListEnum.OCFULE_JAR_DIR == javaCGOtherConfigFileUseListEnum) {
            return jarDirList;
        }
        return super.getOtherConfigList(javaCGOtherConfigFileUseListEnum, printLog);
    }

    @Override
    public String getConfig(Properties properties, JavaCGConfigKeyEnum javaCGConfigKeyEnum, boolean printLog) {
        // Output root and file extension come from fields; all other keys are read from the
        // properties by the parent.
        if (JavaCGConfigKeyEnum.CKE_OUTPUT_ROOT_PATH == javaCGConfigKeyEnum) {
            return outputRootPath;
        } else if (JavaCGConfigKeyEnum.CKE_OUTPUT_FILE_EXT == javaCGConfigKeyEnum) {
            return fileSuffix;
        }
        return super.getConfig(properties, javaCGConfigKeyEnum, printLog);
    }

    public void setAnnotationAttributesFormatterInterface(AnnotationAttributesFormatterInterface annotationAttributesFormatterInterface) {
        this.annotationAttributesFormatterInterface = annotationAttributesFormatterInterface;
    }

    public AnnotationAttributesFormatterInterface getAnnotationAttributesFormatterInterface() {
        return annotationAttributesFormatterInterface;
    }

    /**
     * 执行解析
     */
    public CallGraphHandler execute() {
        // The formatter is read at call time, so a setter call made after execute() does not
        // affect a run already done.
        jCallGraph.setAnnotationAttributesFormatter(getAnnotationAttributesFormatterInterface());
        // Passing this as the configuration is what makes the overridden getters supply the input
        // directory and output settings.
        jCallGraph.run(this);
        return this;
    }

    /**
     * 实例化调用图解析器
     * 需要执行execute方法后，输出目录outputDirPath才会存在
     */
    public CallGraphResolver createResolver() {
        File file = new File(outputDirPath);
        // Only existence is checked, not contents, so any leftover directory from an earlier run
        // also passes.
        if (!file.exists()) {
            throw new RuntimeException("请运行execute");
        }
        // The same suffix given to the analysis is passed on, so file names resolve to what was
        // written.
        return new CallGraphResolver(file, fileSuffix);
    }
}
