/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the base of the
 * requests the app sends to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
