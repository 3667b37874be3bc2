package org.egret.java.MahjongAndroid.update.events;

public class UpdateResultEvent {
    public String gameId;
    public String cordUrl;
    public String updateUrl;

    /**
     * Plain value holder; all three strings are stored as given, with no null checks.
     */
    public UpdateResultEvent(String gameId, String cordUrl, String updateUrl) {
        this.gameId = gameId;
        this.cordUrl = cordUrl;
        this.updateUrl = updateUrl;
    }

    @Override
    public String toString() {
        return "UpdateResultEvent{" +
                "gameId='" + gameId + '\'' +
                ", cordUrl='" + cordUrl + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
