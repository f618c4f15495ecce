/*
 * Reads a 7z archive from a stream by first loading it fully into memory, since 7z needs random
 * access. It walks every entry, skips directories, reads each file's bytes with the inherited
 * read, and passes name and bytes to the handler. Any failure, including a malformed archive, is
 * rethrown as a RuntimeException that wraps the cause.
 */
package com.callarel.bridge.comperss.core;

import com.callarel.bridge.comperss.CompressFileHandler;

import java.io.InputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

public class Z7CompressService extends DefaultCompressService {

    @Override
    public void resolve(InputStream io, CompressFileHandler compressFileHandler) {
        // 7z 需要随机读取，先将流读入内存
        try (SevenZFile sevenZFile = new SevenZFile(new SeekableInMemoryByteChannel(read(io)))) {
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // 目录
                    continue;
                }

                // The bytes are read even when the handler is null; they are then discarded.
                byte[] bytes = read(sevenZFile.getInputStream(entry));
                if (compressFileHandler != null) {
                    compressFileHandler.handleFile(entry.getName(), bytes);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
