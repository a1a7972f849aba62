/*
 * Request body that carries a timestamp and a product id and is built through the constructor. The
 * setters take Integer and unbox it, so passing null throws NullPointerException.
 */
package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

public class CreatrOrderReq extends BaseReq {
    long currentTime;
    int productId;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public CreatrOrderReq(long currentTime, int productId) {
        this.currentTime = currentTime;
        this.productId = productId;
    }
}
