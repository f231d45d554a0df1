// Stand-in for the WeChat SDK's request base (WeChat's pay service is billing): a request tells whether its arguments are complete.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract boolean checkArgs();
}
