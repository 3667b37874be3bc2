/*
 * Shows and dismisses one shared message dialog and one shared progress dialog, kept in static
 * fields so any caller can close what another opened. Every show method skips a null context or an
 * Activity that is finishing, since a dialog cannot be attached to a window that is going away. A
 * message request is ignored while a message dialog is already showing, whereas a progress request
 * first dismisses the current one and then replaces it.
 */
package com.nordetia.jubaosdk.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 对话框工具类
 */
public class DialogUtil {
	
	/**
	 * Stays set after the user closes the dialog with its button; dismissMessage then does
	 * nothing, and the next showMessage replaces it.
	 */
	private static AlertDialog sMessageDialog;
	private static AlertDialog sProgressDialog;
	
	private DialogUtil() {
	}
	
	/**
	 * 关闭消息对话框
	 */
	public static void dismissMessage() {
		if (sMessageDialog != null && sMessageDialog.isShowing()) {
			sMessageDialog.dismiss();
			sMessageDialog = null; // 释放内存
		}
	}
	
	/**
	 * 关闭进度对话框
	 */
	public static void dismissProgress() {
		if (sProgressDialog != null && sProgressDialog.isShowing()) {
			sProgressDialog.dismiss();
			sProgressDialog = null; // 释放内存
		}
	}
	
	/**
	 * 显示消息
	 * @param context 上下文
	 * @param resId 消息string资源ID
	 * @param cancelable 可取消
	 */
	public static void showMessage(Context context, int resId, boolean cancelable) {
		// Null contexts are ignored, as are Activities already finishing; any other Context type
		// always passes this check.
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			// A second message while one is on screen is dropped, not queued, so the first message
			// stays.
			if (sMessageDialog == null || !sMessageDialog.isShowing()) {
				sMessageDialog = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(resId)
						.setCancelable(cancelable)
						.setPositiveButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}
	
	/**
	 * 显示消息
	 * @param context 上下文
	 * @param resId 消息string资源ID
	 * @param cancelable 可取消
	 * @param onClickListener 监听事件
	 */
	public static void showMessage(Context context, int resId, boolean cancelable, OnClickListener onClickListener) {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			if (sMessageDialog == null || !sMessageDialog.isShowing()) {
				sMessageDialog = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(resId)
						.setCancelable(cancelable)
						.setPositiveButton("确定", onClickListener).show();
			}
		}
	}
	
	/**
	 * 显示消息
	 * @param context 上下文
	 * @param message 消息内容
	 * @param cancelable 可取消
	 */
	public static void showMessage(Context context, CharSequence message, boolean cancelable) {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			if (sMessageDialog == null || !sMessageDialog.isShowing()) {
				sMessageDialog = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(message)
						.setCancelable(cancelable)
						.setPositiveButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}
	
	/**
	 * 显示消息
	 * @param context 上下文
	 * @param message 消息内容
	 * @param cancelable 可取消
	 * @param onClickListener 监听事件
	 */
	public static void showMessage(Context context, CharSequence message, boolean cancelable, OnClickListener onClickListener) {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			if (sMessageDialog == null || !sMessageDialog.isShowing()) {
				sMessageDialog = new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(message)
						.setCancelable(cancelable)
						.setPositiveButton("确定", onClickListener).show();
			}
		}
	}
	
	/**
	 * 显示进度
	 */
	public static void showProgress(Context context, int resId, boolean cancelable) {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			// Only one progress dialog exists at a time: any current one is closed before the new
			// one is built.
			dismissProgress();

			ImageView progressBar = new ImageView(context);  
			progressBar.setImageResource(resId);
			
			 //实例化旋转动画    
		    //参数依次是起始角度、终止角度，以及旋转中心相对自身宽、高的位置（中心点）  
			RotateAnimation rotate = new RotateAnimation(0,360,   
		                 Animation.RELATIVE_TO_SELF, 0.5f,   
		                 Animation.RELATIVE_TO_SELF, 0.5f);   
		    //设置动画执行时间    
		    rotate.setDuration(3000);   
		    //设置无限重复  
		    rotate.setRepeatCount(Animation.INFINITE);
		    //设置循环模式  
		    rotate.setRepeatMode(Animation.RESTART);
		    //启动动画  
		    progressBar.startAnimation(rotate);
		    rotate.start();
			// show() runs before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace an earlier content view; the spinner therefore
			// fills the whole dialog with no title or buttons.
			sProgressDialog = new AlertDialog.Builder(context)
									.setCancelable(cancelable)
									.show();
			sProgressDialog.setContentView(progressBar);
			// Taps outside never close the progress dialog; with cancelable true the back key
			// still can.
			sProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * 显示进度
	 */
	public static void showProgress(Context context, View view, boolean cancelable) {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			dismissProgress();
			
			// Same flow with a view built by the caller, which becomes the dialog's whole content.
			sProgressDialog = new AlertDialog.Builder(context)
									.setCancelable(cancelable)
									.show();
			sProgressDialog.setContentView(view);
			sProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

}
