package com.xiao.nicevideoplayer.bean;

/**
 * awakenPay's answer: for Alipay the signed order string in sign, for WeChat the PayReq fields.
 */
public class RsAwakenPay {
    private String sign;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;

    public String getSign() {
        return sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
