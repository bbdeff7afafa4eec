// Stand-in for the app author's library class com.carlosefonseca.common.utils.FileUtils (not
// served): a file's text, in UTF-8.
package com.carlosefonseca.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {}

    /** Writes [text] as the file's whole content (failures are logged). */
    public static void StrToFile(String text, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("FileUtils", "Can't write " + file, e);
        }
    }

    /** The file's content, or null when it can't be read. */
    public static String strFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("FileUtils", "Can't read " + file, e);
            return null;
        }
    }
}
