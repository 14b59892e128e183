package com.zaldelix.common.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the CPU read from /proc/cpuinfo by loadCpuInfo.
 */
public class Cpu {
    private static Cpu sInstance;

    /** "Hardware" or "model name" line, whichever comes last; null until loaded. */
    public String mName;
    /** Number of "processor" entries. */
    public int mCores;

    public static synchronized Cpu getCpuInstance() {
        if (sInstance == null) {
            sInstance = new Cpu();
        }
        return sInstance;
    }

    public void loadCpuInfo() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            int cores = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                if (key.equals("processor")) {
                    cores++;
                } else if (key.equals("Hardware") || key.equals("model name")) {
                    mName = line.substring(colon + 1).trim();
                }
            }
            mCores = cores;
        } finally {
            reader.close();
        }
    }
}
