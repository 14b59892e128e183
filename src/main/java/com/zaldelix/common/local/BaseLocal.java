/*
 * Declares the local storage contract: init and destroy for the lifecycle, ApkInfo records keyed
 * by version code, and DelFileInfo records keyed by file id. TRUE_SQL and FALSE_SQL are the
 * integer values 1 and 0.
 */
package com.zaldelix.common.local;

import android.content.Context;

import com.zaldelix.common.local.bean.ApkInfo;
import com.zaldelix.common.local.bean.DelFileInfo;

import java.util.List;

public abstract class BaseLocal {
	public static final int TRUE_SQL = 1;
	public static final int FALSE_SQL = 0;
	public abstract void init(Context context, String dbName);

	public abstract void destroy();

	public abstract ApkInfo getApkInfo(int ver);

	public abstract void crearApkInfo();

	public abstract void saveApkInfo(ApkInfo info);

	public abstract void updateApkSize(int version, long size);

	public abstract void saveDelFile(DelFileInfo info);

	public abstract DelFileInfo getDelFile(String fileId);

	public abstract List<DelFileInfo> getDelFiles();

}
