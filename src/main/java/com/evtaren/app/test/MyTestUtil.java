/*
 * Reads text files for tests in one of three ways: by absolute path, from the class path next to a
 * given class, or relative to the working directory. Every file is decoded as UTF-8.
 */
package com.evtaren.app.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyTestUtil {
    public static final String userDir = System.getProperty("user.dir");

    public static String getFileContent(String fullPath) throws IOException {
        FileInputStream is = new FileInputStream(fullPath);
        byte[] data = new byte[is.available()];
        is.read(data);
        is.close();
        return new String(data, "UTF-8");
    }

    public static String getTestFileContent(Class resClz, String name) throws IOException {
        // A name without a leading slash is looked up relative to the package of resClz.
        InputStream is = resClz.getResourceAsStream(name);
        // available() need not be the whole length, so the stream is read to its end.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            data.write(buffer, 0, read);
        }
        is.close();
        return data.toString("UTF-8");
    }

    public static String getModuleTestContent(String relativePathToRootDir) throws IOException {
        // The path is appended to user.dir with no separator added, so it should start with one,
        // as in "/src/test/data.json".
        return getFileContent(userDir + relativePathToRootDir);
    }
}
