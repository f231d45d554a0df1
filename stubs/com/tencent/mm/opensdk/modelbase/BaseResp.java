// Stand-in for the WeChat SDK's response base (WeChat's pay service is billing): the error code of an answer.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
