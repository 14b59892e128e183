package ihi.renbevel.com.ihi.upgrade;

import androidx.core.content.FileProvider;

/**
 * 更新安装包使用的 fileProvider
 */
public class MNUpdateApkFileProvider extends FileProvider {
}
