/*
 * Callback receiving the platform picked on the share panel and the content to share.
 */
package com.lorvirex.share;

import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.ShareContent;

/**
 * 分享面板点选平台后的回调
 */
public interface ShareListener {
	void onShare(BMPlatform platform, ShareContent content);
}
