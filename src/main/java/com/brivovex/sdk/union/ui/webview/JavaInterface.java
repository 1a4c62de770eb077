/*
 * Bridges JavaScript in the SDK's web views to native code: page script calls the
 * @JavascriptInterface methods to read app, user and device values, start pay flows, open links,
 * bind a phone, change passwords and leave or step back from the page. Navigation calls go to the
 * QuitInterface set on the instance, pay calls to the WebPayInterface and page replies to the
 * ILogin; the last two live in static fields, so the most recent setter call serves every
 * instance. Several methods build a signed request natively and return it by running a same-named
 * JavaScript function through loadJs, with the JSON passed as one quoted string. The pay key and
 * stored accounts are only handed out when isOwnPage matches the shown page's origin, so without
 * setPage they are withheld.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.floatbutton.AccountActivity;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaInterface {

	/**
	 * Bridge name for page script, as in android.getAppID(), when the object is added to a web
	 * view under it.
	 */
	public static final String INTERFACE_NAME = "android";

	/**
	 * Pay choice from the last requestPayOrder call; static, so getType reads it without a bridge
	 * instance.
	 */
	private static int type;

	private static String payType;

	private static int action;

	/**
	 * Receiver for script injection and page results; static, so setILogin on any instance
	 * replaces it for all, and it stays null until one is set.
	 */
	private static ILogin loginUi;

	/**
	 * Value served to pages by getUserInfo; filled from the user manager on first read when empty.
	 */
	private String userInfo;

	private String payInfo;

	private QuitInterface quitInterface;

	private JsWebviewBase page;

	private int USEABLE = 1;

	private int UNUSABLE = 0;

	/**
	 * Page address passed with requestPayOrder2 and read back through getStartUrl.
	 */
	private static String startUrl;

	/**
	 * Native pay handler shared by all instances; set through the instance method
	 * setWebPayInterface.
	 */
	private static WebPayInterface webPayInterface;

	public static String getTransactionId() {
		return transactionId;
	}

	public static void setTransactionId(String transactionId) {
		JavaInterface.transactionId = transactionId;
	}

	/**
	 * Static pay value written and read only through its public setter and getter.
	 */
	private static String transactionId;

	public static float getTotalFee() {
		return totalFee;
	}

	public static void setTotalFee(float totalFee) {
		JavaInterface.totalFee = totalFee;
	}

	private static float totalFee;

	public static int getType() {
		return type;
	}

	public static String getPayType() {
		return payType;
	}

	public static void setPayType(String payType) {
		JavaInterface.payType = payType;
	}

	public static int getAction() {
		return action;
	}

	public static String getStartUrl() {
		// Null or empty is replaced and stored as the four-letter text "null", so callers always
		// get a non-null string.
		if (TextUtils.isEmpty(startUrl)) {
			startUrl = "null";
		}
		return startUrl;
	}

	public static void loadJs(String params) {
		// Does nothing while no ILogin has been set, unlike the instance methods that call loginUi
		// directly.
		if (loginUi != null) {
			loginUi.loadJs(params);
		}
	}

	public static String getCurProcessName(Context context) {
		return Thread.currentThread().getName();
	}

	/**
	 * 支付参数
	 */
	private static String payParams;

	/**
	 * Returns whatever setPayParams last stored, shared by all instances; null before any set.
	 */
	@JavascriptInterface
	public String getPayParams() {
		return payParams;
	}

	public static void setPayParams(String payParams) {
		JavaInterface.payParams = payParams;
	}

	@JavascriptInterface
	public String getUserInfo() {
		// First read with no value uses the logged-in user's name, so UserManager must already
		// hold a user.
		if (TextUtils.isEmpty(userInfo)) {
			userInfo = UserManager.getInstance().getUserInfo().getUserName();
		}
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	@JavascriptInterface
	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/**
	 * backPress and onQuit both go to QuitInterface.onQuit; setQuitInterface must run before the
	 * page can call them.
	 */
	@JavascriptInterface
	public void backPress() {
		quitInterface.onQuit();
	}

	public void setQuitInterface(QuitInterface quitInterface) {
		this.quitInterface = quitInterface;
	}

	@JavascriptInterface
	public void onQuit() {
		quitInterface.onQuit();
	}

	@JavascriptInterface
	public void back2LastPage() {
		quitInterface.back2LastPage();
	}

	@JavascriptInterface
	public String getAppID() {
		Log.i("JavaInterface, getAppID");
		return SDKManager.getInstance().getAppKey();
	}

	/**
	 * The pay key signs the SDK's requests, so only the SDK's and the game's own pages get it.
	 */
	@JavascriptInterface
	public String getJHSign() {
		// A page whose origin matches neither the SDK server nor GAME_URL gets an empty string
		// instead of the key.
		return isOwnPage() ? SDKManager.getInstance().getPaySign() : "";
	}

	public void setPage(JsWebviewBase page) {
		this.page = page;
	}

	/**
	 * Whether the page shown comes from the SDK's server or from the game's address (meta-data
	 * GAME_URL): same scheme, host and port.
	 */
	private boolean isOwnPage() {
		// With no page set, no origin counts as own.
		if (page == null) {
			return false;
		}
		// String.valueOf turns a null URL into the text "null", which parses with no host, so the
		// host check below fails instead of throwing.
		Uri shown = Uri.parse(String.valueOf(page.getPageUrl()));
		// Two origins are tried in turn: the SDK interface URL constant and the GAME_URL meta-data
		// read through the page's context.
		for (String own : new String[]{COMMON_URL.URL_INTERFACE, Util.getMetaData(page.getContext(), "GAME_URL")}) {
			Uri ownUri = Uri.parse(own);
			if (shown.getHost() != null && shown.getHost().equals(ownUri.getHost()) && shown.getPort() == ownUri.getPort()
					&& String.valueOf(shown.getScheme()).equals(ownUri.getScheme())) {
				return true;
			}
		}
		return false;
	}

	@JavascriptInterface
	public void showPayQuitDialog() {
		Log.i("webview call showPayQuitDialog");
		webPayInterface.showPayQuitDialog();
	}


	public void setWebPayInterface(WebPayInterface _webPayInterface) {
		webPayInterface = _webPayInterface;
	}

	/**
	 * invokePay, requestPayOrder and requestPayOrder2 all end in this invokePay with the page's
	 * type and raw params; results and the quit dialog go through the other two methods.
	 */
	public interface WebPayInterface {
		public void invokePay(final int type, final String params);

		public void showPayQuitDialog();

		public void onPayResult(int resultCode);
	}

	@JavascriptInterface
	public void back2Game() {
		quitInterface.back2Game();
	}

	/**
	 * 绑定手机
	 */
	@JavascriptInterface
	public void sendSMSCode(String telNumber) {
		Log.i("javascript interface, sendSMSCode: " + telNumber);
		// Requests a code of kind "bind" for the number; the callback only shows a toast,
		// preferring the server's msg over the built-in text.
		UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {

			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("bind tel, retCode: " + retCode + ", data: " + data);
				// Any exception in the callback, such as from a null data, is logged instead of
				// escaping.
				try {
					// 22 is the only code treated as sent; 21, 30, 31 and every other code fall to
					// the failure toast.
					switch (retCode) {
						case 22:
							Log.i("send sms code success");
							Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "发送成功"), Toast.LENGTH_LONG).show();
							break;
						case 21:
						case 30:
						case 31:
						default:
							Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "获取验证码失败"), Toast.LENGTH_LONG).show();
							Log.i("send sms code fail");
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("javascript interface, sendSMSCode error: " + e.getMessage());
				}
			}

		});
	}

	/**
	 * 绑定手机
	 */
	@JavascriptInterface
	public void bindTel(String telNumber, String smsCode) {
		Log.i("bind tel, telNumber: " + telNumber);
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Log.i("userInfo: " + userInfo);
		// Binds the number to the logged-in user's name; on 32 the page also steps back through
		// back2LastPage, 33, 240 and 170 only toast, and other codes do nothing.
		UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode, new ICallback() {

			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("bindTel, retCode: " + retCode + ", data: " + data);
				switch (retCode) {
					case 32:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "绑定手机成功"), Toast.LENGTH_LONG).show();
						back2LastPage();
						break;
					case 33:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
						break;
					case 240:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
						break;
					case 170:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * 修改密码
	 */
	@JavascriptInterface
	public void unionChangePassword(String oldPassword, String newPassword) {
		Log.i("unionChangePassword");
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Log.i("userInfo: " + userInfo);
		// Both passwords are hashed with generatePassword before sending, so only the hashes leave
		// the device.
		final String md5CurrentPassword = UserAction.getInstance().generatePassword(oldPassword);  // MD5
		final String md5NewPassword = UserAction.getInstance().generatePassword(newPassword);
		// Sends getRealUserName, while bindTel sends getUserName for the same user.
		UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(), md5CurrentPassword, md5NewPassword, new ICallback() {

			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
				switch (retCode) {
					case 25:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
						break;
					case 26:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();
						// 修改成功后存储新的密码到数据库
						UserInfo userInfo = UserManager.getInstance().getUserInfo();
						userInfo.setPassword(md5NewPassword);
						UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), userInfo, newPassword);
						back2LastPage();
						break;
					case 240:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
						break;
					case 170:
						Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * 修改密码
	 */
	@JavascriptInterface
	public void changePassword(String newPassword) {
		// Makes no request: shows success at once and stores the given password as is, in the user
		// record and through AccountActivity.setNewPass.
		Toast.makeText(UnionSDK.getInstance().getInitContext(), "修改密码成功", Toast.LENGTH_LONG).show();
		// 修改成功后存储新的密码到数据库
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		userInfo.setPassword(newPassword);
		UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), userInfo, newPassword);
		AccountActivity.setNewPass(newPassword);
	}

	/**
	 * 支付
	 */
	@JavascriptInterface
	public void invokePay(int type, String params) {
		Log.i(getClass().getSimpleName() + ", webview call invokePay( type: " + type + ", params: " + params + ")");
		// Hands the page's type and params straight to the pay handler without recording them.
		webPayInterface.invokePay(type, params);
	}

	@JavascriptInterface
	public void requestPayOrder(int type, String params, String payType) {
		Log.i(getClass().getSimpleName() + ", webview call requestPayOrder(" + "type: " + type + "," + "params: " + params + ","
				+ "payType: " + payType + "," + "action: " + action + ")");
		// Saves the pay choice in static fields, readable through getType and getPayType, before
		// handing off to the pay handler.
		JavaInterface.type = type;
		JavaInterface.payType = payType;
		JavaInterface.action = action;
		webPayInterface.invokePay(type, params);
	}

	@JavascriptInterface
	public void requestPayOrder2(int type, String params, String payType, String startUrl) {

		Log.i(getClass().getSimpleName() + ", webview call requestPayOrder(" + "type: " + type + "," + "params: " + params + ","
				+ "payType: " + payType + "," + "action: " + action + ")");
		JavaInterface.type = type;
		JavaInterface.payType = payType;
		JavaInterface.action = action;
		// Same as requestPayOrder but also records the page address for getStartUrl.
		JavaInterface.startUrl = startUrl;
		webPayInterface.invokePay(type, params);
	}

	/**
	 * 通过指定activity打开web url
	 */
	@JavascriptInterface
	public void openWebUrl(String url) {
		// 调用当前activity打开网页
		Intent intent = new Intent(UnionSDK.getInstance().getInitContext(), WebViewActivity.class);
		// The URL goes to WebViewActivity as the PARAM_URL extra; no check is made on it here.
		intent.putExtra("PARAM_URL", url);
		UnionSDK.getInstance().getInitContext().startActivity(intent);
	}

	/**
	 * 通过手机浏览器打开web url
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		// 调用手机默认浏览器打开网页
		Intent intent = new Intent();
		// ACTION_VIEW with the URL lets the system choose the handler, typically the default
		// browser.
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		UnionSDK.getInstance().getInitContext().startActivity(intent);
	}

	@JavascriptInterface
	public void startOpenUrl(String params) {
		String shareUrl = "";
		try {
			JSONObject paramsObject = new JSONObject(params);
			// get throws JSONException when shareUrl is missing, so a bad or incomplete argument
			// is only logged and nothing opens.
			shareUrl = paramsObject.get("shareUrl").toString();
			// 调用手机默认浏览器打开网页
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(shareUrl);
			intent.setData(uri);
			UnionSDK.getInstance().getInitContext().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void onPayResult(int resultCode) {
		webPayInterface.onPayResult(resultCode);
	}

	@JavascriptInterface
	public void payFinish() {
		// Calls the static login UI directly, so setILogin must have run first.
		loginUi.payFinish();
	}

	@JavascriptInterface
	public void successMessage(String msg) {
		Toast.makeText(UnionSDK.getInstance().getInitContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void setILogin(ILogin event) {
		JavaInterface.loginUi = event;
	}

	@JavascriptInterface
	public void loginSuccessMessage(String msg){
		try {
			// Only an operationType of autoLogin sends the register event to the third-party SDK,
			// and only when it is up; the raw message then reaches the login UI either way. Input
			// that is not JSON skips both.
			JSONObject object = new JSONObject(msg);
			String operationType = object.optString("operationType");
			if ("autoLogin".equals(operationType)) {
				if (ThirdSdkInfo.TTinfo.isTtUp()){
					UnionSDK.getInstance().getTTSDK().register("account",true);
				}
			}
			loginUi.handleMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface CallBackInterface {
		public void onUnionChangePasswordFinished(int retCode);
	}

	/**
	 * Navigation callbacks from the page; the implementer decides what quitting, going back to the
	 * game and stepping back do.
	 */
	public interface QuitInterface {
		public void onQuit();

		public void back2Game();

		public void back2LastPage();
	}

	@JavascriptInterface
	public void quickReg(String version) {
		// Builds a signed quick-register request from SDK and device values and returns it to the
		// page through quickReg(...).
		String appId = SDKManager.getInstance().getAppKey();
		String channel = SDKManager.getInstance().getChannelId();
		String time = Time.unixTime();
		String SIGN = "YOUR_JH_SIGN";

		JSONObject extra = new JSONObject();
		try {
			extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
			extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
			// Device ids containing "NoGet" are sent as "unknown".
			extra.put("device_id", SDKManager.getInstance().getDeviceId().contains("NoGet") ? "unknown" : SDKManager.getInstance().getDeviceId());
			extra.put("device_name", SDKManager.getInstance().getDeviceName());
			extra.put("imei", SDKManager.getInstance().getIMEI());
			extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
			extra.put("os", "Android");
			extra.put("jh_channel", SDKManager.getInstance().getChannelId());
			extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		String dataStr = extra.toString();
		String msg = null;
		try {
			// Signing string has its keys in alphabetical order joined with &, values URL-encoded
			// except the sign constant, e.g.
			// extra_data=...&jh_app_id=...&jh_channel=...&jh_sign=...&time=...; its MD5 becomes
			// sign.
			msg = "extra_data=" + URLEncoder.encode(dataStr, "UTF-8") + "&" +
					"jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&" +
					"jh_channel=" + URLEncoder.encode(channel, "UTF-8") + "&" +
					"jh_sign=" + SIGN + "&" + "time=" + URLEncoder.encode(time, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// UTF-8 is always supported by Java, so in practice msg is set before hashing.
		String sign = Cryptography.md5(msg);

		JSONObject params = new JSONObject();
		try {
			params.put("jh_app_id", appId);
			params.put("jh_channel", channel);
			// extra_data is sent as a nested object, while the sign covered its encoded string
			// form.
			params.put("extra_data", extra);
			params.put("time", time);
			params.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// JSONObject.quote wraps the JSON as a JavaScript string literal with quotes and escapes,
		// so the page function gets one string to parse.
		loginUi.loadJs("quickReg(" + JSONObject.quote(params.toString()) + ")");
	}

	@JavascriptInterface
	public void confirmReg(String data) {
		JSONObject json;
		try {
			// Only type missionStart starts the registration; other types are ignored and input
			// that is not JSON is only logged.
			json = new JSONObject(data);
			String type = json.optString("type");
			if ("missionStart".equals(type)) {
				h5Reg(data, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records name and password for the sign-up prompt, then signs a register request with the
	 * hashed password and returns it through confirmReg(...). JSON errors propagate to
	 * confirmReg's catch.
	 */
	private void h5Reg(String data, JSONObject json) throws JSONException {
		String name = json.optString("name");
		String password = json.optString("password");
		SignUpPromptFragment.signUpInfo(name, password);
		// MD5
		String md5Password = UserAction.getInstance().generatePassword(password);
		String appId = SDKManager.getInstance().getAppKey();
		String channel = SDKManager.getInstance().getChannelId();
		String time = Time.unixTime();
		String SIGN = "YOUR_JH_SIGN";

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
		map.put("android_version", SDKManager.getInstance().getAndroidVersion());
		map.put("device_id", SDKManager.getInstance().getDeviceId().contains("NoGet") ? "unknown" : SDKManager.getInstance().getDeviceId());
		map.put("device_name", SDKManager.getInstance().getDeviceName());
		map.put("imei", SDKManager.getInstance().getIMEI());
		map.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
		map.put("os", "Android");
		map.put("jh_channel", SDKManager.getInstance().getChannelId());
		map.put("sdk_version", SDKManager.getInstance().getSdkVersion());

		// HashMap keeps no key order, so the field order of extra_data comes from map2JsonString;
		// it is called again for the signing string, so the signed and sent texts match only if it
		// gives the same output for the same map.
		String extra = HttpParam.map2JsonString(map);
		Log.d("extra: " + extra);
		Log.d(" map2JsonString: " + HttpParam.map2JsonString(map));

		String msg = null;
		try {
			// Keys follow alphabetical order; password and user_name go in unencoded, unlike the
			// other values.
			msg = "extra_data=" + URLEncoder.encode(HttpParam.map2JsonString(map), "UTF-8") + "&" + "jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&" +
					"jh_channel=" + URLEncoder.encode(channel, "UTF-8") + "&" +
					"jh_sign=" + SIGN + "&" +
					"password=" + md5Password + "&" + "time=" + URLEncoder.encode(time, "UTF-8") + "&" +
					"user_name=" + name;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String sign = Cryptography.md5(msg);

		JSONObject params = new JSONObject();
		// extra is parsed back into a nested object; malformed text throws JSONException out to
		// confirmReg.
		params.put("extra_data", new JSONObject(extra));
		params.put("jh_app_id", appId);
		params.put("jh_channel", channel);
		params.put("password", md5Password);
		params.put("user_name", name);
		params.put("sign", sign);
		params.put("time", time);

		loginUi.loadJs("confirmReg(" + JSONObject.quote(params.toString()) + ")");
	}

	@JavascriptInterface
	public void sendVerifyCode(String telNumber) {
		// Signs a reset-code request for the number and returns it through sendVerifyCode(...);
		// the app id is the fixed "999" rather than the SDK app key.
		String SIGN = "YOUR_JH_SIGN";
		String time = Time.unixTime();
		String channel = SDKManager.getInstance().getChannelId();

		// MD5
		String msg = null;
		try {
			// Signing order here is jh_app_id, tel_num, type, jh_sign, time, and the number and
			// time are not encoded.
			msg = "jh_app_id=" + URLEncoder.encode("999", "UTF-8") + "&" + "tel_num=" + telNumber + "&" + "type=" + "reset" + "&" +
					"jh_sign=" + SIGN + "&" + "time=" + time;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String sign = Cryptography.md5(msg);

		JSONObject params = new JSONObject();
		try {
			params.put("tel_num", telNumber);
			params.put("jh_app_id", "999");
			// jh_channel is sent but is not part of the signing string.
			params.put("jh_channel", channel);
			params.put("sign", sign);
			params.put("time", time);
			params.put("type", "reset");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loginUi.loadJs("sendVerifyCode(" + JSONObject.quote(params.toString()) + ")");
	}

	@JavascriptInterface
	public void confirmVerifyPwd(String data) {
		JSONObject json;
		try {
			// The two type checks are independent: missionStart signs and returns the reset,
			// missionSuccess only toasts that the new password must be used to log in.
			json = new JSONObject(data);
			String type = json.optString("type");
			if ("missionStart".equals(type)) {
				confirmVerifyPassword(json);
			}

			if ("missionSuccess".equals(type)) {
				String tel = json.optString("tel");
				Log.i("after resetPassword, autoLogin. telNumber: " + tel);
				Toast toast = Toast.makeText(UnionSDK.getInstance().getInitContext(), "修改密码成功，请使用新密码登录", Toast.LENGTH_SHORT);
				toast.show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes the new password and signs code, app id, number, hashed password, sign key and time
	 * in that order, then returns the set through confirmVerifyPassword(...).
	 */
	private void confirmVerifyPassword(JSONObject params) throws JSONException {
		String tel = params.optString("tel");
		String password = params.optString("password");
		// MD5
		String md5Password = UserAction.getInstance().generatePassword(password);
		String code = params.optString("verifyCode");

		String SIGN = "YOUR_JH_SIGN";
		String time = Time.unixTime();

		String msg = null;
		try {
			msg = "code=" + code + "&" + "jh_app_id=" + URLEncoder.encode("999", "UTF-8") + "&" + "tel_num=" + tel + "&" +
					"password=" + md5Password + "&" + "jh_sign=" + SIGN + "&" + "time=" + URLEncoder.encode(time, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String sign = Cryptography.md5(msg);

		JSONObject result = new JSONObject();
		result.put("tel_num", tel);
		result.put("jh_app_id", "999");
		result.put("password", md5Password);
		result.put("sign", sign);
		result.put("time", time);
		result.put("code", code);

		loginUi.loadJs("confirmVerifyPassword(" + JSONObject.quote(result.toString()) + ")");
	}

	@JavascriptInterface
	public void initWithParams(String data) {
		// Sends the set built by initParams to the page's initWithParams function.
		JSONObject result = initParams();
		loginUi.loadJs("initWithParams(" + JSONObject.quote(result.toString()) + ")");
	}

	/**
	 * Collects device fields under extra_data, app id, channel, game and SDK versions, saved
	 * accounts under historyAccount and device attributes under attributeReportParams. A
	 * JSONException stops filling and returns what was put so far.
	 */
	private JSONObject initParams() {
		JSONObject extra = new JSONObject();
		JSONObject result = new JSONObject();
		JSONObject attr;
		try {
			extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
			extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
			extra.put("device_id", SDKManager.getInstance().getDeviceId().contains("NoGet") ? "unknown" : SDKManager.getInstance().getDeviceId());
			extra.put("device_name", SDKManager.getInstance().getDeviceName());
			extra.put("imei", SDKManager.getInstance().getIMEI());
			extra.put("ip_addr", IntenetUtil.getLocalIpAddress());
			extra.put("os", "Android");
			extra.put("jh_channel", SDKManager.getInstance().getChannelId());
			extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());

			PersonService person = new PersonService(UnionSDK.getInstance().getInitContext());
			// The stored accounts, with their passwords, go to the SDK's and the game's own pages only.
			List<Map<String, Object>> list = isOwnPage() ? person.checkUserInfo("user", null, null) : new ArrayList<Map<String, Object>>();
			String userInfoList = getJsonString(list);

			String appId = SDKManager.getInstance().getAppKey();
			String channel = SDKManager.getInstance().getChannelId();
			String version = ApkInfo.getApkVersion(UnionSDK.getInstance().getInitContext());
			String sdkVersion = SDKManager.getInstance().getSdkVersion();

			// An IMEI containing NoGet becomes unknown; in attr it goes as device_id while the SDK
			// device id goes as uuid.
			String imei = AndroidOSInfo.getIMEI(UnionSDK.getInstance().getInitContext());
			if (imei.contains("NoGet")) {
				imei = "unknown";
			}
			String localIP = IntenetUtil.getLocalIpAddress();
			String isTablet = String.valueOf(AndroidOSInfo.isPad(UnionSDK.getInstance().getInitContext()));
			String mac = DeviceInfo.getMACAddress();
			String netWork = IntenetUtil.getNetwork(UnionSDK.getInstance().getInitContext());
			String op = AndroidOSInfo.getOperator(UnionSDK.getInstance().getInitContext());
			Point realResolution = ScreenUtils.getRealResolution(UnionSDK.getInstance().getInitContext());
			// Real screen size as width*height, e.g. 1080*2340.
			String resolution = realResolution.x + "*" + realResolution.y;
			String packageName = UnionSDK.getInstance().getInitContext().getPackageName();
			String model = AndroidOSInfo.getSystemModel();
			String sysVersion = AndroidOSInfo.getAndroidVersion();
			// Milliseconds since the epoch, as a string.
			String time = String.valueOf(System.currentTimeMillis());
			String deviceId = SDKManager.getInstance().getDeviceId().contains("NoGet") ? "unknown" : SDKManager.getInstance().getDeviceId();
			String androidId = AndroidOSInfo.getAndroidId(UnionSDK.getInstance().getInitContext());
			attr = new JSONObject();
			attr.put("appid", appId);
			attr.put("op", op);
			attr.put("time", time);
			attr.put("devicetype", model);
			attr.put("channelid", channel);
			attr.put("device_id", imei);
			attr.put("uuid", deviceId);
			attr.put("transactionid", "");
			attr.put("resolution", resolution);
			attr.put("os", "android");
			attr.put("zfmenttype", "");
			attr.put("bundleid", packageName);
			attr.put("inip", localIP);
			attr.put("istablet", isTablet);
			attr.put("sdkVersion", sdkVersion);
			attr.put("idfv", "");
			attr.put("zftype", "");
			attr.put("network", netWork);
			attr.put("who", "");
			attr.put("osversion", sysVersion);
			attr.put("currencyamount", "");


			result.put("extra_data", extra);
			result.put("jh_app_id", appId);
			result.put("jh_channel", channel);
			result.put("game_version", version);
			result.put("sdk_version", sdkVersion);
			// historyAccount is parsed back from getJsonString's text; an empty list gives {}.
			result.put("historyAccount", new JSONObject(userInfoList));
			result.put("attributeReportParams", attr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds JSON object text by hand mapping each row's name to its pass, both quoted with
	 * escapes; a missing name or pass shows as the text "null".
	 */
	private String getJsonString(List<Map<String, Object>> infoList) {
		String jsonString = "{";
		for (Map<String, Object> info : infoList) {
			Object key = info.get("name");
			Object value = info.get("pass");
			jsonString += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(value)) + ",";
		}

		// A trailing comma is trimmed when any row was added; e.g. two rows give
		// {"a":"x","b":"y"}, none gives {}.
		if (!"{".equals(jsonString)) {
			jsonString = jsonString.substring(0, jsonString.length() - 1);
			jsonString += "}";
		} else {
			jsonString += "}";
		}
		return jsonString;
	}

	/**
	 * Builds a signed order from the page's order object and token and returns it through
	 * submitFunWithParams(...). TreeMap keeps keys sorted, so field order is alphabetical and the
	 * same in the signing string and the output.
	 */
	@JavascriptInterface
	public void submitFunWithParams(String data) {
		JSONObject json;

		String extraData;
		String orderData;

		StringBuilder sb = null;
		try {
			json = new JSONObject(data);
			JSONObject order = json.optJSONObject("order");
			TreeMap<String, Object> map = new TreeMap<String, Object>();

			map.put("cp_trade_no", order.optString("cp_trade_no"));
			map.put("server_id", order.optString("server_id"));
			map.put("app_role_id", order.optString("role_id"));
			map.put("app_role_name", order.optString("role_name"));
			// Page field names map to request names: role_id to app_role_id, rate to
			// exchange_rate, product_desc to body, product_name to product.
			map.put("total_fee", order.optString("total_fee"));
			map.put("exchange_rate", order.optString("rate"));
			map.put("body", order.optString("product_desc"));
			map.put("product_id", order.optString("product_id"));
			map.put("product", order.optString("product_name"));
			map.put("notify_url", order.optString("notify_url"));
			map.put("access_token", json.optString("token"));

			TreeMap<String, Object> extra = getExtraParam();

			String time = Time.unixTime();
			String appKey = SdkInfo.getInstance().getAppKey();

			// Each JSON text is used both in the signing string and, unquoted, inside the output
			// object, which is why both are parsed first.
			extraData = HttpParam.map2JsonURLEncodeString(extra);
			orderData = HttpParam.map2JsonURLEncodeString(map);

			// both must parse as JSON before the request is built
			new JSONObject(orderData);
			new JSONObject(extraData);

			String msg = null;
			try {
				// Uses SdkInfo's app key and sign, whereas the other request builders read
				// SDKManager.
				msg = "order_data=" + orderData + "&" + "extra_data=" + extraData + "&" +
						"jh_app_id=" + appKey + "&" +
						"jh_sign=" + SdkInfo.getInstance().getJhSign() + "&" +
						"time=" + time;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("requestOrder error: " + e.getMessage());
				return;
			}

			// Output is assembled as text so extra_data and order_data embed their JSON as is;
			// type is written as a quoted string of the page's integer type, 0 when absent.
			sb = new StringBuilder().append("{").append("\"").append("extra_data").append("\"").append(":").append(extraData)
					.append(",").append("\"").append("order_data").append("\"").append(":").append(orderData).append(",")
					.append("\"").append("sign").append("\"").append(":").append("\"").append(Cryptography.md5(msg)).append("\"").append(",")
					.append("\"").append("type").append("\"").append(":").append("\"").append(json.optInt("type")).append("\"").append(",")
					.append("\"").append("jh_app_id").append("\"").append(":").append("\"").append(appKey).append("\"").append(",")
					.append("\"").append("time").append("\"").append(":").append("\"").append(time).append("\"").append("}");

			loginUi.loadJs("submitFunWithParams(" + JSONObject.quote(sb.toString()) + ")");
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error is also shown to the user as a toast with the exception message.
			Toast.makeText(UnionSDK.getInstance().getInitContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private JSONObject map2Json(TreeMap<String, Object> map) throws JSONException {

		Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
		JSONObject json = new JSONObject();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> mapEntry = iterator.next();
			json.put(mapEntry.getKey(), mapEntry.getValue().toString());
		}
		return json;
	}

	/**
	 * Device and channel fields for extra_data, in a TreeMap so they serialize in alphabetical key
	 * order; device ids containing NoGet become unknown.
	 */
	public TreeMap<String, Object> getExtraParam() throws UnsupportedEncodingException {
		TreeMap<String, Object> extra = new TreeMap();

		extra.put("jh_channel", SDKManager.getInstance().getChannelId());
		extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
		extra.put("imei", SDKManager.getInstance().getIMEI());
		extra.put("os", "Android");
		extra.put("device_id", SDKManager.getInstance().getDeviceId().contains("NoGet") ? "unknown" : SDKManager.getInstance().getDeviceId());
		extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
		extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
		extra.put("android_version", SDKManager.getInstance().getAndroidVersion());

		Log.d("==== IPay getExtraParam: " + extra);
		return extra;
	}

	@JavascriptInterface
	public void loginSuccessEventReport(String info) {
		// Passes the page's info string as the user id to the third-party SDK and logs an account
		// login there, only when that SDK is up.
		Log.i(info);
		if (ThirdSdkInfo.TTinfo.isTtUp()){
			UnionSDK.getInstance().getTTSDK().setUserUniqueID(info);
			UnionSDK.getInstance().getTTSDK().login("account", true);
		}
	}

	@JavascriptInterface
	public void funFinishEventReport(String info) {
		Log.i(info);
		// info is only parsed when the third-party SDK is up; JSON errors are logged.
		try {
			if (ThirdSdkInfo.TTinfo.isTtUp()){
				JSONObject order = new JSONObject(info);
				String productName = order.optString("productName");
				String productId = order.optString("productId");
				int productCount = order.optInt("productCount");
				String type = order.optString("type");
				int zfAmount = order.optInt("zfAmount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
