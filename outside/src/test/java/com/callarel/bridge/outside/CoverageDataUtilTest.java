/*
 * Unit tests for CoverageDataUtil and CoverageLocation on small hand-built coverage data. a.js and
 * b.js hold identical items and differ only in file frequency, which decides what covert keeps and
 * what fusion marks. The tests cover one JSON line per file on write and read, a round trip
 * through json(), flattening to index-ordered frequency lists, merging collected frequencies back,
 * and deriving a location's lines.
 */
package com.callarel.bridge.outside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.outside.entity.CoverageCollectData;
import com.callarel.bridge.outside.entity.CoverageData;
import com.callarel.bridge.outside.entity.CoverageFileFrequency;
import com.callarel.bridge.outside.entity.Location;
import com.callarel.bridge.outside.entity.coverage.CoverageBranch;
import com.callarel.bridge.outside.entity.coverage.CoverageFile;
import com.callarel.bridge.outside.entity.coverage.CoverageIndex;
import com.callarel.bridge.outside.entity.coverage.CoverageLine;
import com.callarel.bridge.outside.entity.coverage.CoverageLocation;
import com.callarel.bridge.outside.entity.coverage.CoverageStatement;
import com.callarel.bridge.outside.util.CoverageDataUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CoverageDataUtilTest {

    private static <T extends CoverageIndex> List<T> items(Class<T> type, int... indexFrequency) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < indexFrequency.length; i += 2) {
            T item = type.newInstance();
            item.setIndex(indexFrequency[i]);
            item.setLine(indexFrequency[i] + 10);
            item.setFrequency(indexFrequency[i + 1]);
            list.add(item);
        }
        return list;
    }

    private static Location location(int line) {
        Location location = new Location();
        location.setLine(line);
        return location;
    }

    /**
     * 行 0、2、5，方法 0，语句 0，分支 0
     */
    private static CoverageFile file(int frequency) throws Exception {
        CoverageFile file = new CoverageFile();
        file.setFrequency(frequency);
        file.setLines(items(CoverageLine.class, 0, 2, 2, 0, 5, 1));
        file.setMethods(items(CoverageLocation.class, 0, 1));
        // Only a start is set, so the method's end stays null.
        file.getMethods().get(0).setStart(location(3));
        file.setStatements(items(CoverageStatement.class, 0, 0));
        file.setBranches(items(CoverageBranch.class, 0, 0));
        return file;
    }

    private static CoverageData data() throws Exception {
        return new CoverageData().put("a.js", file(1)).put("b.js", file(0));
    }

    @Test
    void writesOneLineAFileAndReadsThemBack() throws Exception {
        CoverageData data = data();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CoverageDataUtil.write(data, out);
        List<String> lines = new ArrayList<>();
        // read passes each line to the consumer; one line per file is expected, matching that
        // file's JsonUtil.toJSONString(file, true) output.
        CoverageDataUtil.read(new ByteArrayInputStream(out.toByteArray()), lines::add);
        assertEquals(Arrays.asList(JsonUtil.toJSONString(data.getFile("a.js"), true),
                JsonUtil.toJSONString(data.getFile("b.js"), true)), lines);
        CoverageFile back = JsonUtil.parseObject(lines.get(0), CoverageFile.class);
        assertEquals(Arrays.asList(2, 0, 1), Arrays.asList(back.getLines().get(0).getFrequency(),
                back.getLines().get(1).getFrequency(), back.getLines().get(2).getFrequency()));
        assertEquals(5, back.getLines().get(2).getIndex());
        // An end never set must come back null, not as an empty location.
        assertNull(back.getMethods().get(0).getEnd());
    }

    @Test
    void jsonObjectGoesBackIntoCoverageData() throws Exception {
        CoverageData back = new CoverageData(JsonUtil.parseObject(JsonUtil.toJSONString(data().json())));
        // The files are expected back in the order they were put.
        assertEquals(Arrays.asList("a.js", "b.js"), new ArrayList<>(back.get().keySet()));
        CoverageFile a = back.getFile("a.js");
        assertEquals(1, a.getFrequency());
        assertEquals(12, a.getLines().get(1).getLine());
        assertEquals(1, a.getMethods().get(0).getFrequency());
        assertEquals(3, a.getMethods().get(0).getStart().getLine());
        assertEquals(1, a.getStatements().size());
        assertEquals(CoverageBranch.class, a.getBranches().get(0).getClass());
    }

    @Test
    void covertFillsSkippedIndexesAndKeepsOnlyCoveredFiles() throws Exception {
        CoverageCollectData collect = CoverageDataUtil.covert(data());
        CoverageFileFrequency a = collect.getFile("a.js");
        // Indexes 0, 2 and 5 fill a list of size 6, and the absent 1, 3 and 4 get -1.
        assertEquals(Arrays.asList(2, -1, 0, -1, -1, 1), a.getLines());
        assertEquals(Collections.singletonList(1), a.getMethods());
        // b.js has file frequency 0, so covert leaves it out by default; passing false keeps it
        // with the same line list.
        assertNull(collect.getFile("b.js"));
        assertEquals(a.getLines(), CoverageDataUtil.covert(data(), false).getFile("b.js").getLines());
        CoverageFile empty = new CoverageFile();
        empty.setFrequency(1);
        // A file whose lists are null keeps null lines.
        assertNull(CoverageDataUtil.covert(new CoverageData().put("e.js", empty)).getFile("e.js").getLines());
    }

    @Test
    void fusionSetsFrequenciesDropsInvalidItemsAndMarksCoveredFiles() throws Exception {
        CoverageData data = new CoverageData().put("a.js", file(0)).put("b.js", file(0)).put("c.js", file(0));
        CoverageFileFrequency hit = new CoverageFileFrequency();
        hit.setLines(Arrays.asList(3, 7, -1));
        hit.setStatements(Collections.singletonList(0));
        hit.setBranches(Collections.singletonList(0));
        CoverageFileFrequency missed = new CoverageFileFrequency();
        missed.setLines(Arrays.asList(0, 0, 0));
        Map<String, CoverageFileFrequency> map = new HashMap<>();
        map.put("a.js", hit);
        map.put("b.js", missed);
        CoverageDataUtil.fusion(data, new CoverageCollectData(map));

        CoverageFile a = data.getFile("a.js");
        assertEquals(1, a.getLines().size());
        assertEquals(0, a.getLines().get(0).getIndex());
        assertEquals(3, a.getLines().get(0).getFrequency());
        // a.js collected no method list, so its method goes, while the statement with collected
        // frequency 0 stays.
        assertTrue(a.getMethods().isEmpty());
        assertEquals(0, a.getStatements().get(0).getFrequency());
        // The positive line count marks a.js covered with frequency 1; b.js, with only zeros,
        // stays 0.
        assertEquals(1, a.getFrequency());
        assertEquals(0, data.getFile("b.js").getFrequency());
        assertEquals(2, data.getFile("b.js").getLines().size());
        assertEquals(3, data.getFile("c.js").getLines().size());
    }

    @Test
    void locationLinesFromNumbersOrStartToEnd() {
        CoverageLocation location = new CoverageLocation();
        // Without start, end or line numbers the list is empty.
        assertTrue(location.getLines().isEmpty());
        location.setStart(location(3));
        assertEquals(Collections.singletonList(3), location.getLines());
        location.setEnd(location(5));
        // Start 3 and end 5 expand inclusively to 3, 4, 5, and explicit line numbers then take
        // precedence.
        assertEquals(Arrays.asList(3, 4, 5), location.getLines());
        location.setLineNumbers(Arrays.asList(8, 9));
        assertEquals(Arrays.asList(8, 9), location.getLines());
    }
}
