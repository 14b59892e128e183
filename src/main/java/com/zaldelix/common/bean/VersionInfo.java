/*
 * Serializable record of one app release: download URL, version name, numeric version code,
 * description, channel and type.
 */
package com.zaldelix.common.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable
{
	private static final long serialVersionUID = 1629561263307316896L;
	public String id;
	public String channelId;
	public String channelName;
	public String apkUrl;
	public String version;
	public String description;

	public int versionCode;

	public String type;
}
