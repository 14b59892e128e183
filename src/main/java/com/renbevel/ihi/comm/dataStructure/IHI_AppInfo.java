/*
 * Holds public string fields and one int field with no behavior. Callers read and write the fields
 * directly.
 */
package com.renbevel.ihi.comm.dataStructure;

public class IHI_AppInfo {
    public String registerVsp;
    public String registerVspName;
    public String vspAccount;
    public String registerLevelId;
    public String appId;
    public String appSecret;
    public String appName;
    public String appVer;
    public int appVerCode;
    public String cacheDir;
    public String cloud;
}
