/*
 * Lists the share platforms, each with a Chinese display name, and keeps one process-wide, ordered
 * list of the platforms turned on for the share panel. setOpenedShare replaces that static list
 * wholesale, and getOpenedShare hands out a copy, so callers cannot change it through the returned
 * list.
 */
package com.lorvirex.share.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享平台
 */
public enum BMPlatform {
	PLATFORM_WXSESSION("微信好友"),
	PLATFORM_WXTIMELINE("微信朋友圈"),
	PLATFORM_TENCENTWEIBO("腾讯微博"),
	PLATFORM_EMAIL("邮件"),
	PLATFORM_MESSAGE("短信"),
	PLATFORM_COPYLINK("复制链接"),
	PLATFORM_SINAWEIBO("新浪微博"),
	PLATFORM_RENN("人人网"),
	PLATFORM_QQ("QQ"),
	PLATFORM_QZONE("QQ空间"),
	PLATFORM_MORE_SHARE("更多");

	/** 已开启的分享平台, 按设置的顺序 */
	private static List<BMPlatform> openedShare = new ArrayList<BMPlatform>();

	private final String name;

	private BMPlatform(String name) {
		this.name = name;
	}

	/**
	 * 返回已开启的分享平台(副本), 顺序与 setOpenedShare 一致
	 */
	public static List<BMPlatform> getOpenedShare() {
		return new ArrayList<BMPlatform>(openedShare);
	}

	/**
	 * 设置要在分享面板上显示的平台, 替换之前的设置
	 */
	public static void setOpenedShare(BMPlatform... platforms) {
		// Copies the varargs into a new list, so later changes to the caller's array do not reach
		// the stored setting.
		openedShare = new ArrayList<BMPlatform>(Arrays.asList(platforms));
	}

	/**
	 * 平台的显示名称
	 */
	public static String getPlatformName(BMPlatform platform) {
		return platform.name;
	}

	/**
	 * 按显示名称查找平台, 找不到返回null
	 */
	public static BMPlatform getBMPlatformByName(String name) {
		// Linear scan over values(): the first platform whose name equals the argument wins, and a
		// null argument matches none and yields null.
		for (BMPlatform platform : values()) {
			if (platform.name.equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
