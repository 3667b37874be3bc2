/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
