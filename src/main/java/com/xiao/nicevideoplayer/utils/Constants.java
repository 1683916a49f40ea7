/*
 * Payment constants: the no-coupon label, result and source codes, and an app id; Pay_Fail and
 * Pay_ResultFrom_ZFB both equal 1, so they must not be mixed.
 */
package com.xiao.nicevideoplayer.utils;

public class Constants {

    public static final String notUseCoupons = "不使用优惠券";

    public static final int Pay_Success = 0;
    public static final int Pay_Fail = 1;
    public static final int Pay_ResultFrom_ZFB = 1;
    public static final int Pay_ResultFrom_WX = 2;
    public static final int Pay_ResultFrom_Free = 3;

    public static final String Wx_APP_ID = "YOUR_WX_APP_ID";
}
