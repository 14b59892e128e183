package com.zaldelix.common.cache.diskcache.createtime;

import com.zaldelix.common.cache.engine.behavior.ICache;
import com.zaldelix.common.cache.engine.behavior.ICacheAttributes;
import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.cache.engine.behavior.IElementAttributes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache writing each element as a serialized file in the attributes' disk path. When there
 * are more than maxObjects files, the oldest written ones are deleted. Expired elements are
 * still returned; callers check isExpired.
 */
public class CreateTimeDiskCache implements ICache {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_ALIVE = 1;
    public static final int STATUS_DISPOSED = 2;
    private static final String SUFFIX = ".cache";

    private CreateTimeDiskCacheAttributes mAttr;
    private IElementAttributes mElementAttr;
    private int mStatus = STATUS_ALIVE;

    public CreateTimeDiskCache(ICacheAttributes attr) {
        mAttr = (CreateTimeDiskCacheAttributes) attr;
        init();
    }

    private File dir() {
        return new File(mAttr.getDiskPath());
    }

    private File fileOf(Serializable key) {
        return new File(dir(), key.hashCode() + SUFFIX);
    }

    @Override
    public synchronized void update(ICacheElement ce) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(ce.getKey())));
        try {
            out.writeObject(ce);
        } finally {
            out.close();
        }
        trim();
    }

    /** Deletes the oldest files beyond maxObjects. */
    private void trim() {
        File[] files = dir().listFiles();
        if (files == null) return;
        int extra = files.length - mAttr.getMaxObjects();
        while (extra-- > 0) {
            File oldest = null;
            for (File f : files) {
                if (f != null && (oldest == null || f.lastModified() < oldest.lastModified())) oldest = f;
            }
            if (oldest == null) return;
            oldest.delete();
            for (int i = 0; i < files.length; i++) {
                if (files[i] == oldest) files[i] = null;
            }
        }
    }

    /** The element stored under key, or null when absent or unreadable. */
    @Override
    public synchronized ICacheElement get(Serializable key) throws IOException {
        File file = fileOf(key);
        if (!file.isFile()) return null;
        FileInputStream fin = new FileInputStream(file);
        try {
            ObjectInputStream in = new ObjectInputStream(fin);
            ICacheElement ce = (ICacheElement) in.readObject();
            return key.equals(ce.getKey()) ? ce : null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            fin.close();
        }
    }

    @Override
    public synchronized boolean remove(Serializable key) throws IOException {
        return fileOf(key).delete();
    }

    @Override
    public synchronized void removeAll() throws IOException {
        File[] files = dir().listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().endsWith(SUFFIX)) f.delete();
        }
    }

    @Override
    public void dispose() throws IOException {
        mStatus = STATUS_DISPOSED;
    }

    @Override
    public int getSize() {
        File[] files = dir().listFiles();
        return files == null ? 0 : files.length;
    }

    @Override
    public ICacheAttributes getCacheAttributes() {
        return mAttr;
    }

    @Override
    public void setCacheAttributes(ICacheAttributes attr) {
        mAttr = (CreateTimeDiskCacheAttributes) attr;
        init();
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public String getCacheName() {
        return mAttr.getCacheName();
    }

    @Override
    public IElementAttributes getElementAttributes() {
        return mElementAttr;
    }

    @Override
    public void setElementAttributes(IElementAttributes attr) {
        mElementAttr = attr;
    }

    /** Creates the disk path. */
    @Override
    public void init() {
        dir().mkdirs();
    }
}
