/*
 * Holds a title, text and link to share; they are set only by the constructor and afterwards only
 * read through getters.
 */
package com.lorvirex.share.domain;

/**
 * 分享的内容: 标题、文字和链接
 */
public class ShareContent {
	private String title;
	private String text;
	private String link;

	public ShareContent(String title, String text, String link) {
		this.title = title;
		this.text = text;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getLink() {
		return link;
	}
}
