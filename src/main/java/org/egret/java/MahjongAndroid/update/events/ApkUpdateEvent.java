/*
 * Carries three strings, a current version, a new version and a download URL, as public fields set
 * once by the constructor; toString renders all three on one line.
 */
package org.egret.java.MahjongAndroid.update.events;

/**
 * 父包升级事件
 */
public class ApkUpdateEvent {

    public String version;
    public String newVersion;
    public String downUrl;

    public ApkUpdateEvent(String version, String newVersion, String downUrl) {
        this.version = version;
        this.newVersion = newVersion;
        this.downUrl = downUrl;
    }

    @Override
    public String toString() {
        return "ApkUpdateEvent{" +
                "version='" + version + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", downUrl='" + downUrl + '\'' +
                '}';
    }
}
