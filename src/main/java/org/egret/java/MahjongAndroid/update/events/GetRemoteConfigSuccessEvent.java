/*
 * Has no fields, so an instance carries only its type.
 */
package org.egret.java.MahjongAndroid.update.events;

public class GetRemoteConfigSuccessEvent {

    public GetRemoteConfigSuccessEvent() {
    }
}
