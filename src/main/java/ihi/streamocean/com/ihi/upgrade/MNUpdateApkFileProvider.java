package ihi.streamocean.com.ihi.upgrade;

import android.support.v4.content.FileProvider;

/**
 * 更新安装包使用的 fileProvider
 */
public class MNUpdateApkFileProvider extends FileProvider {
}
