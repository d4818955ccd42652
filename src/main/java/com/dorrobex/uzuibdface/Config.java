/*
 * Static, mutable settings; BaseModule.initLicense may overwrite the two license fields before
 * initLib passes them to the SDK.
 */
package com.dorrobex.uzuibdface;

/**
 * 应用配置
 */

public class Config {
    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";
    public static String groupID = "替换为你的人脸组groupID";
    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "替换为你的license文件";
}
