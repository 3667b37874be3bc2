/*
 * Bundles three strings, gameId, codeUrl and updateUrl, as public fields assigned by the
 * constructor; none are checked, so any may be null, and toString prints all three.
 */
package org.egret.java.MahjongAndroid.update.events;

public class UpdateResultEvent {
    public String gameId;
    public String codeUrl;
    public String updateUrl;

    public UpdateResultEvent(String gameId, String codeUrl, String updateUrl) {
        this.gameId = gameId;
        this.codeUrl = codeUrl;
        this.updateUrl = updateUrl;
    }

    @Override
    public String toString() {
        return "UpdateResultEvent{" +
                "gameId='" + gameId + '\'' +
                ", codeUrl='" + codeUrl + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
