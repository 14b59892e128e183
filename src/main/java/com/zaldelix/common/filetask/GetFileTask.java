package com.zaldelix.common.filetask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Opens an input stream on the file at the path, or on each file directly in that folder, adds
 * them to the given list and returns it. The receiver must close the streams.
 */
public class GetFileTask extends FileTask {
    private final ArrayList<InputStream> mStreams;

    public GetFileTask(String path, ArrayList<InputStream> streams) {
        this.sourcePath = path;
        mStreams = streams;
    }

    @Override
    protected Object fileOperate() {
        if (sourcePath == null) return mStreams;
        File file = new File(sourcePath);
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null) return mStreams;
        for (File f : files) {
            if (!f.isFile()) continue;
            try {
                mStreams.add(new FileInputStream(f));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mStreams;
    }
}
