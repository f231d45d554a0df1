// Stand-in for the WeChat SDK's pay request (WeChat's pay service is billing): its arguments are complete when none is empty.
package com.tencent.mm.opensdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public boolean checkArgs() {
        for (String field : new String[] {appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign}) {
            if (TextUtils.isEmpty(field)) return false;
        }
        return true;
    }
}
