/*
 * Loads a bundled asset file fully into memory and returns its text in one static call.
 */
package com.evtaren.app.commons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetsHelper {

    private AssetsHelper() {
    }

    /**
     * Reads the whole asset as UTF-8. A missing or unreadable asset throws a RuntimeException
     * wrapping the IOException.
     */
    public static String assetToString(Context context, String assetName) {
        // Try-with-resources closes the asset stream both on return and when reading throws.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all bytes are gathered, keeps a UTF-8 character split across
            // two chunks intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("cannot read asset " + assetName, e);
        }
    }
}
