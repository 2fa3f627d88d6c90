package com.soltevo.telephoniqr.applic;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pictures that MainActivity saves in /sdcard/Mirror_Cam, and the screen size that the
 * gallery lays them out for.
 */
public class ImageStore {

    private Context context;

    public ImageStore(Context context) {
        this.context = context;
    }

    /**
     * The saved JPEG files by name, so oldest first and in the same order at every call.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File("/sdcard/", "Mirror_Cam").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
