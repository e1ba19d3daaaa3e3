// Stand-in for ShareSDK's PlatformDb: holds a platform's auth data; nothing is ever authorized
// here, so it exports an empty JSON object.
package cn.sharesdk.framework;

public class PlatformDb {

    public String exportData() {
        return "{}";
    }
}
