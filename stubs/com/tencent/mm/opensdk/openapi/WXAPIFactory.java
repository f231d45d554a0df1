// Stand-in for the WeChat SDK's factory and for WeChat itself, a billing service: no payment can be made here, so each
// request it takes is answered, as WeChat answers, by starting the app's wxapi.WXPayEntryActivity with a payment not made.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "com.tencent.mm.opensdk.errCode";
    /** The code of a payment that the user did not make. */
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = !TextUtils.isEmpty(id);
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !req.checkArgs()) return false;
                String app = context.getPackageName();
                context.getApplicationContext().startActivity(new Intent()
                        .setClassName(app, app + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
