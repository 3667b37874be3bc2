/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the base of the
 * replies the WeChat app sends back, with its error codes. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** Result codes of a reply. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
