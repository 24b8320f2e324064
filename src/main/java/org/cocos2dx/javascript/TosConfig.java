/*
 * Static constants for the license asset URI and the application name, ID and channel.
 */
package org.cocos2dx.javascript;

public class TosConfig {

    public static final String LicenseUri = "assets:///license/vod.lic";

    public static final String AppName = "xinboshaoer";
    public static final String AppId = "YOUR_APP_ID";
    public static final String AppChannel = "AllAndroid";

}
