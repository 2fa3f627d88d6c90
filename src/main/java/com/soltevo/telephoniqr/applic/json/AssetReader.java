package com.soltevo.telephoniqr.applic.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole asset as text. A missing asset gives an empty text, which the JSON parse of the
 * callers then rejects.
 */
public class AssetReader {

    public static String readAsset(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            text.write(buffer, 0, read);
        }
        in.close();
        return text.toString("UTF-8");
    }
}
