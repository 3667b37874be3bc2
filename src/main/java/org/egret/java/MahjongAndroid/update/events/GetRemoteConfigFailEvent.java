/*
 * Holds one flag, isReTry, fixed at construction and read directly.
 */
package org.egret.java.MahjongAndroid.update.events;

/**
 * 获取更新服务器数据失败
 */
public class GetRemoteConfigFailEvent {
    public boolean isReTry;
    public GetRemoteConfigFailEvent(boolean isReTry){
        this.isReTry=isReTry;
    }
}
