/*
 * Shows a full-screen loading dialog that plays layered view animations and frame animations over
 * the images of one layout. The constructor sizes the window to the display, looks up the images,
 * loads the animation resources and then starts either a staged first-run sequence or a shorter
 * replay with the settled scene already shown. In the first run each stage is started from an
 * earlier stage's end callback, and the end of the glint stage starts the stars and notifies the
 * inherited mListener. cancel stops every animation it still holds and drops the references.
 */
package org.egret.java.MahjongAndroid.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralneza.lyjhmj.R;

/**
 * 图片旋转动画
 */
public class LoadingAnimDialog extends BaseLoadingDialog {
    private static final String TAG = "LoadingAnimDialog";
    /*扇形图组合动画*/
    private AnimationSet setDial;
    /*灰色圆圈组合动画*/
    private AnimationSet setGrey;
    /*深蓝色圆圈组合动画*/
    private AnimationSet setDark;
    /*第二个灰色圆圈组合动画*/
    private AnimationSet greyScaleAlpha;
    /*转盘扇形图*/
    private ImageView iv_dial;
    /*灰色圆圈*/
    private ImageView iv_circle_grey;
    /*第二个灰色圆圈*/
    private ImageView iv_circle_grey2;
    /*深蓝色圆圈*/
    private ImageView iv_circle_dark;
    /*左云*/
    private ImageView iv_cloud_left;
    /*文字*/
    private ImageView iv_words;
    /*闪光*/
    private ImageView iv_glint;
    /*右云*/
    private ImageView iv_cloud_right;
    /*星星1*/
    private ImageView iv_start_01;
    /*星星2*/
    private ImageView iv_start_02;
    /*星星3*/
    private ImageView iv_start_03;
    /*星星4*/
    private ImageView iv_start_04;
    /*星星5*/
    private ImageView iv_start_05;
    /*商标*/
    private ImageView iv_mark;
    /*灰色圆圈旋转动画*/
    private Animation rotateCircleGrey;
    /*扇形图旋转动画*/
    private Animation rotateDial;
    /*文字缩放动画*/
    private AnimationSet scaleWords;
    /*闪光组合动画*/
    private AnimationSet glintSet;
    /*左云平移动画*/
    private Animation translateCloudLeft;
    /*右云平移动画*/
    private Animation translateCloudRight;
    /*星星1*/
    private AnimationDrawable startAnim1;
    /*星星2*/
    private AnimationDrawable startAnim2;
    /*星星3*/
    private AnimationDrawable startAnim3;
    /*星星4*/
    private AnimationDrawable startAnim4;
    /*星星5*/
    private AnimationDrawable startAnim5;
    /**
     * The constructor's context, cast to Activity; every end callback checks that it is non-null
     * and not finishing before touching views.
     */
    private Activity mActivity;
    /**
     * Display size in pixels, filled by calWidthAndHeight and copied into the window size.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The context must be an Activity or the cast below throws ClassCastException. The steps run
     * in a fixed order: content is set first so findViewById finds the images, the views are found
     * before initData attaches animations to them, and the animations are loaded before
     * startAnimations starts them. isFirstStart true plays the staged sequence; false shows the
     * settled scene and restarts only the looping motions.
     */
    public LoadingAnimDialog(Context context, boolean isFirstStart) {
        super(context, R.style.style_dialog_full);
        mActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_loading_anim, null);
        setContentView(view);
        calWidthAndHeight(context);
        initView();
        initData();
        startAnimations(isFirstStart);
    }

    /**
     * Looks up each image by id in the content set by the constructor; an id missing from that
     * layout leaves its field null, and later calls on that field throw.
     */
    private void initView() {
        iv_dial = findViewById(R.id.iv_dial);
        iv_circle_grey = findViewById(R.id.iv_circle_grey);
        iv_circle_grey2 = findViewById(R.id.iv_circle_grey2);
        iv_circle_dark = findViewById(R.id.iv_circle_dark);
        iv_cloud_left = findViewById(R.id.iv_cloud_left);
        iv_words = findViewById(R.id.iv_words);
        iv_glint = findViewById(R.id.iv_glint);
        iv_cloud_right = findViewById(R.id.iv_cloud_right);

        iv_start_01 = findViewById(R.id.iv_start_01);
        iv_start_02 = findViewById(R.id.iv_start_02);
        iv_start_03 = findViewById(R.id.iv_start_03);
        iv_start_04 = findViewById(R.id.iv_start_04);
        iv_start_05 = findViewById(R.id.iv_start_05);

        iv_mark = findViewById(R.id.iv_mark);
    }

    /**
     * Loads each animation resource with the activity and attaches it to its image with
     * setAnimation; the loaded objects are also kept in fields so startAnimations can start, reset
     * or listen to them and cancel can stop them. The casts to AnimationSet need those resources
     * to have a set at their root, or they throw ClassCastException.
     */
    private void initData() {
        /*扇形图组合动画*/
        setDial = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_set_circle_dial_1);
        iv_dial.setAnimation(setDial);
        /*灰色圆圈组合动画*/
        setGrey = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_set_circle_dial_2);
        iv_circle_grey.setAnimation(setGrey);
        /*深蓝色圆圈组合动画*/
        setDark = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_set_circle_dial_3);
        iv_circle_dark.setAnimation(setDark);
        /*第二个灰色圆圈组合动画*/
        greyScaleAlpha = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_set_circle_grey);
        iv_circle_grey2.setAnimation(greyScaleAlpha);
        /*灰色圆圈旋转动画*/
        rotateCircleGrey = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_circle_grey);
        iv_circle_grey.setAnimation(rotateCircleGrey);
        /*扇形图旋转动画*/
        rotateDial = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rotate_dial);
        iv_dial.setAnimation(rotateDial);
        /*文字缩放动画*/
        scaleWords = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_scale_words);
        iv_words.setAnimation(scaleWords);
        /*闪光组合动画*/
        glintSet = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_set_glint);
        iv_glint.setAnimation(glintSet);
        /*左云平移动画*/
        translateCloudLeft = AnimationUtils.loadAnimation(mActivity, R.anim.anim_translate_cloud_left);
        iv_cloud_left.setAnimation(translateCloudLeft);
        /*右云平移动画*/
        translateCloudRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_translate_cloud_right);
        iv_cloud_right.setAnimation(translateCloudRight);
    }

    /**
     * First run: the dial, grey circle and dark circle sets start together, and everything else
     * waits for the dark circle set to end. Worked order: when setDark ends, the second grey
     * circle fade, dial rotation, word scaling, clouds and glint all start at once;
     * greyScaleAlpha's end then shows the circles and starts the grey rotation, scaleWords' end
     * shows the mark, and glintSet's end starts the stars and calls mListener.
     */
    private void startAnimations(boolean isFirstStart) {
        // An exception while wiring or starting is logged rather than escaping the constructor,
        // leaving the dialog with whatever was shown before the failure.
        try {
            if (isFirstStart) {
                iv_dial.setVisibility(View.VISIBLE);
                setDial.start();
                iv_circle_grey.setVisibility(View.VISIBLE);
                setGrey.start();
                iv_circle_dark.setVisibility(View.VISIBLE);
                // Attached before setDark is started at the bottom of this branch; its end
                // callback drives every later stage of the first run.
                setDark.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // The callback can arrive after the activity has begun finishing;
                            // returning here skips all later stages, so on this path mListener is
                            // never called.
                            if (null == mActivity || mActivity.isFinishing()) {
                                return;
                            }

                            if (iv_circle_grey2.getVisibility() != View.VISIBLE) {
                                iv_circle_grey2.setVisibility(View.VISIBLE);
                            }

                            // Attached before greyScaleAlpha starts below; its end reveals the
                            // grey and dark circles and begins the grey circle rotation.
                            greyScaleAlpha.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try{
                                        if (null == mActivity || mActivity.isFinishing()) {
                                            return;
                                        }

                                        iv_circle_grey.setVisibility(View.VISIBLE);
                                        iv_circle_dark.setVisibility(View.VISIBLE);
                                        rotateCircleGrey.start();
                                    }catch (Exception e){
                                        Log.e(TAG, "", e);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            greyScaleAlpha.start();

                            iv_dial.setVisibility(View.VISIBLE);
                            rotateDial.start();
                            iv_words.setVisibility(View.VISIBLE);

                            // The mark appears only after the words have finished scaling.
                            scaleWords.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (null == mActivity || mActivity.isFinishing()) {
                                        return;
                                    }
                                    iv_mark.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            scaleWords.start();

                            // The clouds start in the same pass as the words and the glint.
                            startCloudAnim();

                            iv_glint.setVisibility(View.VISIBLE);
                            // The glint's end is where the staged sequence reports completion: it
                            // starts the star frame animations first and then calls mListener.
                            glintSet.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        if (null == mActivity || mActivity.isFinishing()) {
                                            return;
                                        }

                                        startStartAnim();

                                        // Null when no listener has been registered; the stars
                                        // still start in that case.
                                        if (mListener != null) {
                                            mListener.onFinished();
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "", e);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            glintSet.start();
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                setDark.start();
            } else {
                // Replay path: shows the settled scene at once, with the second grey circle, the
                // glint and the stars hidden and the mark shown, then restarts only the dial, grey
                // circle and cloud motions; this branch does not call mListener.
                iv_dial.setVisibility(View.VISIBLE);
                iv_circle_grey.setVisibility(View.VISIBLE);
                iv_circle_grey2.setVisibility(View.INVISIBLE);
                iv_circle_dark.setVisibility(View.VISIBLE);

                iv_cloud_left.setVisibility(View.VISIBLE);
                iv_words.setVisibility(View.VISIBLE);
                iv_glint.setVisibility(View.INVISIBLE);
                iv_cloud_right.setVisibility(View.VISIBLE);

                iv_start_01.setVisibility(View.INVISIBLE);
                iv_start_02.setVisibility(View.INVISIBLE);
                iv_start_03.setVisibility(View.INVISIBLE);
                iv_start_04.setVisibility(View.INVISIBLE);
                iv_start_05.setVisibility(View.INVISIBLE);
                iv_mark.setVisibility(View.VISIBLE);

                // reset clears any finished state left from an earlier run, so each start plays
                // its animation from the beginning.
                rotateDial.reset();
                rotateDial.start();
                rotateCircleGrey.reset();
                rotateCircleGrey.start();
                translateCloudLeft.reset();
                translateCloudLeft.start();
                translateCloudRight.reset();
                translateCloudRight.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /*开始星星动画*/
    private void startStartAnim() {
        // Each star is shown and started only when its background is an AnimationDrawable;
        // otherwise it keeps its layout visibility and its startAnimN field stays null, so cancel
        // has nothing to stop for it.
        Drawable drawable = iv_start_01.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            iv_start_01.setVisibility(View.VISIBLE);
            startAnim1 = (AnimationDrawable) drawable;
            startAnim1.start();
        }

        drawable = iv_start_02.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            iv_start_02.setVisibility(View.VISIBLE);
            startAnim2 = (AnimationDrawable) drawable;
            startAnim2.start();
        }

        drawable = iv_start_03.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            iv_start_03.setVisibility(View.VISIBLE);
            startAnim3 = (AnimationDrawable) drawable;
            startAnim3.start();
        }

        drawable = iv_start_04.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            iv_start_04.setVisibility(View.VISIBLE);
            startAnim4 = (AnimationDrawable) drawable;
            startAnim4.start();
        }

        drawable = iv_start_05.getBackground();
        if (null != drawable && drawable instanceof AnimationDrawable) {
            iv_start_05.setVisibility(View.VISIBLE);
            startAnim5 = (AnimationDrawable) drawable;
            startAnim5.start();
        }
    }

    /*开始云朵动画*/
    private void startCloudAnim() {
        // Called only from the first-run chain; the replay branch restarts the same cloud
        // animations itself, resetting them first.
        iv_cloud_left.setVisibility(View.VISIBLE);
        translateCloudLeft.start();
        iv_cloud_right.setVisibility(View.VISIBLE);
        translateCloudRight.start();
    }

    /**
     * super.cancel runs first, then each animation still held in a field is cancelled or stopped
     * and set to null, so a second cancel finds nulls and skips them. Any exception is logged
     * rather than thrown.
     */
    @Override
    public void cancel() {
        super.cancel();
        try {
            if (null != setDial) {
                setDial.cancel();
                setDial = null;
            }
            if (null != setGrey) {
                setGrey.cancel();
                setGrey = null;
            }
            if (null != setDark) {
                setDark.cancel();
                setDark = null;
            }
            if (null != greyScaleAlpha) {
                greyScaleAlpha.cancel();
                greyScaleAlpha = null;
            }
            if (null != rotateCircleGrey) {
                rotateCircleGrey.cancel();
                rotateCircleGrey = null;
            }
            if (null != rotateDial) {
                rotateDial.cancel();
                rotateDial = null;
            }
            if (null != scaleWords) {
                scaleWords.cancel();
                scaleWords = null;
            }
            if (null != glintSet) {
                glintSet.cancel();
                glintSet = null;
            }
            if (null != translateCloudLeft) {
                translateCloudLeft.cancel();
                translateCloudLeft = null;
            }
            if (null != translateCloudRight) {
                translateCloudRight.cancel();
                translateCloudRight = null;
            }

            // The star fields are non-null only if startStartAnim ran, which happens on the
            // first-run path after the glint ends.
            if (null != startAnim1) {
                startAnim1.stop();
                startAnim1 = null;
            }
            if (null != startAnim2) {
                startAnim2.stop();
                startAnim2 = null;
            }
            if (null != startAnim3) {
                startAnim3.stop();
                startAnim3 = null;
            }
            if (null != startAnim4) {
                startAnim4.stop();
                startAnim4 = null;
            }
            if (null != startAnim5) {
                startAnim5.stop();
                startAnim5 = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /*让对话框铺满整个屏幕*/
    private void calWidthAndHeight(Context context) {
        // Reads the default display's size in pixels and writes it into the window's layout
        // params; for a 1080x1920 display the window becomes 1080 by 1920 pixels. getWindow is
        // usable here because the Dialog super constructor has already run.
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
