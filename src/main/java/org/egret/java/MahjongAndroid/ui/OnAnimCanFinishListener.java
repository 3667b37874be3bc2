/*
 * Callback the loading dialogs call when their animation may end.
 */
package org.egret.java.MahjongAndroid.ui;

public interface OnAnimCanFinishListener {
    void onFinished();
}
