/*
 * Moves coverage results between streams and between two in-memory shapes. The write overloads
 * serialize each CoverageFile as one JSON text per output line, and the read overloads hand each
 * non-blank UTF-8 line of a stream to a LineInfoHandler. covert turns CoverageData into
 * CoverageCollectData by flattening each file's lines, methods, statements and branches into lists
 * where position equals item index and -1 marks an index with no item. fusion reads that same
 * layout back, copying counts onto a CoverageData's items and dropping items that have no usable
 * count.
 */
package com.callarel.bridge.outside.util;

import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.outside.core.LineInfoHandler;
import com.callarel.bridge.outside.entity.CoverageCollectData;
import com.callarel.bridge.outside.entity.CoverageData;
import com.callarel.bridge.outside.entity.CoverageFileFrequency;
import com.callarel.bridge.outside.entity.coverage.CoverageFile;
import com.callarel.bridge.outside.entity.coverage.CoverageIndex;
import com.callarel.bridge.tools.collection.CollUtil;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 覆盖率数据工具类
 *
 */
public class CoverageDataUtil {

    /**
     * 将覆盖率数据写入到指定地址，并自动关闭流
     * @param coverageData  覆盖率数据
     * @param outputStream  指定地址
     */
    public static void write(CoverageData coverageData, OutputStream outputStream){
        write(coverageData, outputStream, true);
    }

    /**
     * 将覆盖率数据写入到指定地址
     * @param coverageData  覆盖率数据
     * @param outputStream  指定地址
     * @param isAutoClose   是否自动关闭流
     */
    public static void write(CoverageData coverageData, OutputStream outputStream, boolean isAutoClose){
        // Only the map's values are written, so the path keys are not part of the output.
        List<CoverageFile> list = new ArrayList<>(coverageData.get().values());
        write(list, outputStream, isAutoClose);
    }

    /**
     * 将覆盖率文件列表写入到指定地址，并自动关闭流
     * @param coverageFiles 覆盖率文件列表
     * @param outputStream  指定地址
     */
    public static void write(List<CoverageFile> coverageFiles, OutputStream outputStream){
        write(coverageFiles, outputStream, true);
    }

    /**
     * 将覆盖率数据写入到指定地址
     * @param coverageFiles 覆盖率文件列表
     * @param outputStream  指定地址
     * @param isAutoClose   是否自动关闭流
     */
    public static void write(List<CoverageFile> coverageFiles, OutputStream outputStream, boolean isAutoClose){
        PrintWriter printWriter = null;
        OutputStreamWriter outputStreamWriter = null;
        try{
            outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            printWriter = new PrintWriter(outputStreamWriter);
            for(CoverageFile coverageFile : coverageFiles) {
                // Each file is written with println, so consecutive files are separated by a line
                // break.
                printWriter.println(JsonUtil.toJSONString(coverageFile, true));
            }
            // The flush pushes text buffered in both writers down to the stream; without it,
            // output could stay buffered when isAutoClose is false and the wrappers are never
            // closed.
            printWriter.flush();
        }catch (Exception e){
            // Any failure, including one from JSON serialization, reaches the caller unchecked,
            // and the finally block still closes the streams if requested.
            throw new RuntimeException(e);
        }finally{
            if(isAutoClose){
                // When isAutoClose is false the caller keeps ownership of outputStream, and
                // neither wrapper is closed.
                IoUtil.close(outputStream);
                IoUtil.close(outputStreamWriter);
                IoUtil.close(printWriter);
            }
        }
    }

    /**
     * 将读出的覆盖率数据按行读出，{@link LineInfoHandler#handle} 中的方法只读取一行数据
     * @param inputStream   覆盖率文件
     * @param lineInfoHandler   行数据处理方法
     */
    public static void read(InputStream inputStream, LineInfoHandler lineInfoHandler){
        read(inputStream, lineInfoHandler, true);
    }

    /**
     * 将读出的覆盖率数据按行读出，{@link LineInfoHandler#handle} 中的方法只读取一行数据
     * @param inputStream   覆盖率文件
     * @param lineInfoHandler   行数据处理方法
     * @param isAutoClose   是否自动关闭流
     */
    public static void read(InputStream inputStream, LineInfoHandler lineInfoHandler, boolean isAutoClose){
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try{
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            String line;
            // Lines are decoded as UTF-8 to match write.
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped; with a null handler the stream is still read to the end
                // and then closed if requested.
                if(StrUtil.isNotBlank(line) && lineInfoHandler != null){
                    lineInfoHandler.handle(line);
                }
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            if(isAutoClose){
                IoUtil.close(inputStream);
                IoUtil.close(inputStreamReader);
                IoUtil.close(reader);
            }
        }
    }


    /**
     * 将信息采集的数据和正常报错提取的数据融合
     * @param coverageData          正常报错提取的数据
     * @param coverageCollectData   信息采集的数据
     */
    public static void fusion(CoverageData coverageData, CoverageCollectData coverageCollectData){
        // 判断参数是否合法
        if(coverageData != null && coverageCollectData != null){
            // Only files already in coverageData are considered; paths that exist only in the
            // collected data are ignored.
            coverageData.get().forEach((path, coverageFile) -> {
                // Files with no collected entry keep their items and frequency unchanged.
                CoverageFileFrequency coverageFileFrequency = coverageCollectData.getFile(path);
                // 判断信息采集的数据中是否存在该文件
                if(coverageFileFrequency != null){
                    // 记录当前文件中是否存在覆盖项，即是否被调用过
                    boolean covered = fusion(coverageFile.getLines(), coverageFileFrequency.getLines());
                    // The call sits before || so every category is still fused after an earlier
                    // one reports coverage; putting covered first would short-circuit and skip the
                    // later lists.
                    covered = fusion(coverageFile.getMethods(), coverageFileFrequency.getMethods()) || covered;
                    covered = fusion(coverageFile.getBranches(), coverageFileFrequency.getBranches()) || covered;
                    covered = fusion(coverageFile.getStatements(), coverageFileFrequency.getStatements()) || covered;
                    // 如果当前文件中存在覆盖项，则文件调用次数为1
                    if(covered){
                        // Frequency becomes 1 whenever at least one item count is above zero;
                        // otherwise the existing file frequency is left as it was.
                        coverageFile.setFrequency(1);
                    }
                }
            });
        }
    }

    /**
     * 融合覆盖率列表
     * @param coverageIndexes   覆盖率项列表
     * @param frequencyData     覆盖率次数列表
     * @return true 覆盖率项中存在覆盖项，false 覆盖率项中不存在覆盖项
     */
    private static boolean fusion(List<? extends CoverageIndex> coverageIndexes, List<Integer> frequencyData){
        // Changes the given list in place, so it must be mutable.
        if(CollUtil.isEmpty(coverageIndexes)){
            return false;
        }
        if(CollUtil.isEmpty(frequencyData)){
            // No collected counts at all means every item in this category is dropped.
            coverageIndexes.clear();
            return false;
        }
        // 记录该链表中数据是否存在覆盖项
        boolean covered = false;
        // 采集的数据量
        int size = frequencyData.size();
        // 移除无效的数据
        coverageIndexes.removeIf(coverageIndex -> {
            // An item whose index lies past the end of the collected list has no count and is
            // removed.
            if(coverageIndex.getIndex() >= size){
                return true;
            }
            Integer fre = frequencyData.get(coverageIndex.getIndex());
            // Removes items whose count is missing or -1, the value createIndexList uses for gaps.
            // With counts [0, -1, 3] and items at indexes 0, 1, 2 and 5, the items at 1 and 5 are
            // removed, index 0 gets 0, index 2 gets 3, and the method returns true.
            return fre == null || fre == -1;
        });
        for (CoverageIndex coverageIndex: coverageIndexes) {
            Integer fre = frequencyData.get(coverageIndex.getIndex());
            // 尚未发现覆盖项时，判断当前次数是否大于 0
            if(!covered) {
                // After the first positive count, covered stays true.
                covered = fre > 0;
            }
            coverageIndex.setFrequency(fre);
        }
        return covered;
    }

    /**
     * 将覆盖率数据格式为 {@link CoverageCollectData}  格式
     * @param coverageData  旧的覆盖率统计数据
     * @return  新的覆盖率统计数据
     */
    public static CoverageCollectData covert(CoverageData coverageData){
        return covert(coverageData, true);
    }

    /**
     * 将覆盖率数据格式为 {@link CoverageCollectData}  格式
     * @param coverageData  旧的覆盖率统计数据
     * @param onlyCovered   true只转换覆盖过的文件，false 转换所有的文件
     * @return  新的覆盖率统计数据
     */
    public static CoverageCollectData covert(CoverageData coverageData, boolean onlyCovered){
        // A null input gives an empty result instead of an exception.
        if(coverageData == null){
            return new CoverageCollectData();
        }
        Map<String, CoverageFileFrequency> coverageFileFrequencyMap = new HashMap<>();
        coverageData.get().forEach((path, coverageFile) -> {
            // With onlyCovered, only files whose frequency is above zero are converted, such as
            // those marked by fusion.
            boolean include = !onlyCovered || coverageFile.getFrequency() > 0;
            if(include){
                CoverageFileFrequency coverageFileFrequency = new CoverageFileFrequency();
                // A category with no items yields null instead of a list.
                coverageFileFrequency.setMethods(createIndexList(coverageFile.getMethods()));
                coverageFileFrequency.setLines(createIndexList(coverageFile.getLines()));
                coverageFileFrequency.setStatements(createIndexList(coverageFile.getStatements()));
                coverageFileFrequency.setBranches(createIndexList(coverageFile.getBranches()));
                coverageFileFrequencyMap.put(path, coverageFileFrequency);
            }
        });
        return new CoverageCollectData(coverageFileFrequencyMap);
    }

    /**
     * 获取覆盖率项链表中最大的位置
     * @param coverageIndexes   覆盖率项链表
     * @return  返回覆盖率项链表中最大的位置
     */
    private static int getMaxIndex(List<? extends CoverageIndex> coverageIndexes){
        if(CollUtil.isEmpty(coverageIndexes)){
            return -1;
        }
        // Starting at -1 means a list that holds only negative indexes also reports -1, which
        // createIndexList treats as empty.
        int maxIndex = -1;
        for(CoverageIndex coverageIndex: coverageIndexes){
            if(coverageIndex.getIndex() > maxIndex){
                maxIndex = coverageIndex.getIndex();
            }
        }
        return maxIndex;
    }

    /**
     * 创建记录覆盖率次数链表
     * @param coverageIndexes   记录覆盖率信息
     * @return  覆盖率次数链表，考虑到链表中可能存在不连续的值，所以当值不存在时设置为 -1，该链表中的长度以覆盖率项链表中的最大索引为准
     */
    private static List<Integer> createIndexList(List<? extends CoverageIndex> coverageIndexes){
        // The result has maxIndex + 1 entries, so its size depends on the largest index, not on
        // how many items there are.
        int maxIndex = getMaxIndex(coverageIndexes);
        if(maxIndex > -1){
            // 创建索引项列表
            List<Integer> indexList = new ArrayList<>();
            for(CoverageIndex coverageIndex: coverageIndexes){
                indexList.add(coverageIndex.getIndex());
            }
            // 覆盖率次数链表
            List<Integer> frequencyList = new ArrayList<>();
            // 将 [0, maxIndex] 范围的数据填充到覆盖率次数链表中，如果该索引项列表中不存在相应的索引值，则填入 -1
            for(int i = 0; i <= maxIndex; i++){
                // contains scans every index, so filling the list takes time in proportion to item
                // count times maxIndex.
                if(indexList.contains(i)){
                    frequencyList.add(0);
                }else{
                    frequencyList.add(-1);
                }
            }
            // 遍历覆盖率项链表设置覆盖率次数值
            for(CoverageIndex coverageIndex: coverageIndexes){
                // Items with indexes 0 (frequency 2) and 3 (frequency 0) first give [0, -1, -1,
                // 0], then [2, -1, -1, 0] here; if two items share an index, the later one's
                // frequency replaces the earlier one.
                frequencyList.set(coverageIndex.getIndex(), coverageIndex.getFrequency());
            }
            return frequencyList;
        }else{
            // Reached when the list is empty or every index is negative.
            return null;
        }
    }

}
