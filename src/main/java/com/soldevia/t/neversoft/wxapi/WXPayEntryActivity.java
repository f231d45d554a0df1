/*
 * Bridges Unity script calls to the WeChat pay SDK and sends the payment result back to Unity.
 * InitWxPay must run first to store the app id and the Unity object and method names that onResp
 * later targets. WeChatPay builds a PayReq and sends it through the shared static api. If no
 * instance has created api yet, WeChatPay keeps the request in a static field and launches this
 * activity, whose onCreate registers the app, sends the pending request and clears it. The SDK
 * delivers the result through handleIntent to onResp, which forwards the error code and finishes.
 */
package com.soldevia.t.neversoft.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Static, so api and request are shared between the static entry points and whichever instance
	 * is running.
	 */
	private static IWXAPI api;
	public static String Appid;
	public static String GoName;
	public static String FunName;

	private static WXPayEntryActivity current;

	public static PayReq request;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        current = this;
	        // Appid comes from InitWxPay, so that call must come before this activity starts.
	        api = WXAPIFactory.createWXAPI(this, Appid);
	        api.registerApp(Appid);
	        api.handleIntent(getIntent(), this);
			Log.d("Unity", "WXPayEntryActivity onCreate  ++++++++++++++++++++++++"); 
			// A request left by WeChatPay while api was null is sent here and then cleared, so a
			// later onCreate does not send it twice.
			if (request!=null){
				Log.d("Unity", "WXPayEntryActivity onCreate  ++++++++++++++++++++++++  continuePay "); 
				api.sendReq(request);
				request=null;
				Log.d("Unity", "WXPayEntryActivity onCreate  ++++++++++++++++++++++++  continuePay end"); 
			}
	    }

	    @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        // setIntent keeps getIntent current for the new delivery, and handleIntent routes it
	        // to onResp or onReq.
	        setIntent(intent);
	        api.handleIntent(intent, this);
	    }
	    
		@Override
		public void onResp(BaseResp resp) {
			Log.d("Unity", "onPayFinish, errCode = " + resp.errCode);
			// The numeric error code is passed to Unity as text; for example, 0 becomes "0".
			String	sResultCode = "" + resp.errCode;
			UnityPlayer.UnitySendMessage(GoName, FunName, sResultCode);
			
			finish();
		}

		@Override
		public void onReq(BaseReq req) {
		}

		public static void InitWxPay(String appid,String goName,String funName){
			Log.d("Unity", "WXPayEntryActivity InitWxPay  ++++++++++++++++++++++++s");
			Log.d("Unity", "WXPayEntryActivity InitWxPay java"); 
			Appid=appid;
			GoName=goName;
			FunName=funName;
			Log.d("Unity", "Appid:"+Appid+" GoName:"+GoName+" FunName:"+FunName); 
			Log.d("Unity", "WXPayEntryActivity InitWxPay  ++++++++++++++++++++++++e");
		}
		
		public static void WeChatPay(String partnerId,String prepayId,String nonceStr,String timeStamp,String sign) {
			
			Log.d("Unity", "WeChat Pay"); 
			Log.d("Unity", "WXPayEntryActivity WeChatPay  ++++++++++++++++++++++++s");
			request = new PayReq();
			request.appId=Appid;
			request.partnerId=partnerId;
			request.prepayId=prepayId;
			request.packageValue="Sign=WXPay";
			request.nonceStr=nonceStr;
			request.timeStamp=timeStamp;
			request.sign=sign;		
			// The checkArgs result is only logged, and the request is built and sent whatever it
			// returns.
			Log.d("Unity", request.checkArgs() + "  wechatpay sign"); 
			if (api==null){
				// 支付请求暂存，待 onCreate 中继续发送
				Log.d("Unity", "api is null onCreate not call ,wait for");
				
				LaunchActivity();
				
				return;
			}
			api.sendReq(request);
			request=null;
			Log.d("Unity", "WXPayEntryActivity WeChatPay  ++++++++++++++++++++++++e");

		}
				
		public static void LaunchActivity(){
		    // A running Unity activity is needed as the launching context; without one, the
		    // pending request stays stored and only an error is logged.
		    Activity activity = UnityPlayer.currentActivity;
		    if (activity != null) {
		        Intent intent = new Intent(activity, WXPayEntryActivity.class);
		        activity.startActivity(intent); 
		    } else {
		        Log.e("Unity", "cannot launch WXPayEntryActivity: currentActivity is null");
		    }
		}
}
