/*
 * Dialog base class that stores, in a protected field, the listener its subclasses notify when the
 * loading animation may end.
 */
package org.egret.java.MahjongAndroid.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框基类, 动画可以结束时通过 mListener 通知
 */
public class BaseLoadingDialog extends Dialog {
    protected OnAnimCanFinishListener mListener;

    public BaseLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnAnimCanFinishListener(OnAnimCanFinishListener listener) {
        mListener = listener;
    }
}
