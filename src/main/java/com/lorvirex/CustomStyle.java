/*
 * Supplies the share panel's colours: every appKey currently gets the same white background and
 * dark grey text from the two constants.
 */
package com.lorvirex;

import android.graphics.Color;

/**
 * 分享面板的样式; 目前所有 appKey 使用同一套默认颜色
 */
public class CustomStyle {
	private static final int DEFAULT_POPUP_BG = Color.WHITE;
	private static final int DEFAULT_POPUP_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

	/**
	 * 分享面板的背景色
	 */
	public static int getSocialPopUpBg(String appKey) {
		return DEFAULT_POPUP_BG;
	}

	/**
	 * 分享面板上平台名称的文字颜色
	 */
	public static int getSocialPopUpTextColor(String appKey) {
		return DEFAULT_POPUP_TEXT_COLOR;
	}
}
