/* Stand-in for the Egret native game runtime (org.egret.egretframeworknative), which can't be had here:
 * it keeps the options the app gives it, shows a plain text view in place of the game, and logs the
 * messages the app hands to the game. */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class EgretGameEngine {
    private static final String TAG = "EgretGameEngine";

    /** Receives the messages the game sends to the app. */
    public interface GameMessageHandler {
        void onGameMessage(String message);
    }

    private final Map<String, String> options = new HashMap<String, String>();
    private View view;
    private GameMessageHandler gameMessageHandler;

    public EgretGameEngine() {
    }

    /** Keeps the game's options (the app passes "gameId", "codeUrl", "updateUrl", "gameRoot"). */
    public void setOptions(Map<String, String> options) {
        this.options.clear();
        if (options != null) {
            this.options.putAll(options);
        }
    }

    /** Logs the options and creates the game's view: a text view naming the game and its code URL. */
    public void start(Context context) {
        Log.i(TAG, "start with options " + options);
        String gameId = options.get("gameId");
        String codeUrl = options.get("codeUrl");
        TextView textView = new TextView(context);
        textView.setText((gameId == null ? "" : gameId) + "\n" + (codeUrl == null ? "" : codeUrl));
        view = textView;
    }

    /** The game's view; null before start. */
    public View getView() {
        return view;
    }

    public void setGameMessageHandler(GameMessageHandler handler) {
        this.gameMessageHandler = handler;
    }

    public GameMessageHandler getGameMessageHandler() {
        return gameMessageHandler;
    }

    /** Hands a message to the game; the stand-in only logs it. */
    public void callEgretInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
    }
}
