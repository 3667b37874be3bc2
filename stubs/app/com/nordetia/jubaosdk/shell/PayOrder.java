/* Stand-in for the payment SDK's order (com.nordetia.jubaosdk.shell), which can't be had here:
 * holds what FWPay needs to open its pay screen. */
package com.nordetia.jubaosdk.shell;

public class PayOrder {
    String amount;
    String goodsName;
    String payId;
    String playerId;

    public PayOrder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayOrder setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public PayOrder setPayId(String payId) {
        this.payId = payId;
        return this;
    }

    public PayOrder setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    @Override
    public String toString() {
        return "[amount=" + amount + "][goodsName=" + goodsName + "][payId=" + payId
                + "][playerId=" + playerId + "]";
    }
}
