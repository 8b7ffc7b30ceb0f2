/*
 * Reads an entire file into memory and decodes it with a named charset.
 */
package com.zenvania.appui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtils {

    /**
     * 读取整个文件，按 charset 解码
     */
    public static String readFile(String path, String charset) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return new String(Files.readAllBytes(Paths.get(path)), charset);
    }
}
