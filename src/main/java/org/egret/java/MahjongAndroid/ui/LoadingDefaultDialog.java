/*
 * Shows a full-screen loading dialog with a looping dice frame animation and reports completion
 * through the inherited mListener after a fixed delay. The constructor starts the animation and
 * schedules the callback on the main thread; cancel removes the pending callback and stops the
 * animation.
 */
package org.egret.java.MahjongAndroid.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralneza.lyjhmj.R;

/**
 * 默认加载动画效果
 */
public class LoadingDefaultDialog extends BaseLoadingDialog {
    private static final String TAG = "LoadingDefaultDialog";
    private AnimationDrawable mDiceAnimDrawable;
    private Handler mHandler;
    private int mWidth;
    private int mHeight;

    /**
     * The layout's dice image must have an AnimationDrawable background, or the cast throws. A
     * negative duration becomes 2500 ms; zero runs the callback as soon as the main thread is
     * free. If mListener is null when the delay ends, nothing is reported.
     */
    public LoadingDefaultDialog(Context context, long duration) {
        super(context, R.style.style_dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_loading_default, null);
        setContentView(view);
        calWidthAndHeight(context);

        ImageView iv_dice = view.findViewById(R.id.iv_dice);
        mDiceAnimDrawable = (AnimationDrawable)iv_dice.getBackground();
        mDiceAnimDrawable.start();

        if (duration < 0){
            duration = 2500;
        }
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null){
                    mListener.onFinished();
                }
            }
        }, duration);
    }

    @Override
    public void cancel() {
        super.cancel();
        try{
            // Removing every pending callback keeps onFinished from firing after cancel. A second
            // cancel finds mHandler null; the exception is caught and logged.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            if (null != mDiceAnimDrawable){
                mDiceAnimDrawable.stop();
                mDiceAnimDrawable = null;
            }
        }catch (Exception e){
            Log.e(TAG, "", e);
        }
    }

    /*让对话框铺满整个屏幕*/
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = mWidth;
        p.height = mHeight;
        getWindow().setAttributes(p);
    }
}
