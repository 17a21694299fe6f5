/*
 * Receives the WeChat SDK's callback intents and turns a successful login authorization into a
 * stored user profile. The IWXAPI created in onCreateThisActivity passes each intent to onResp.
 * For a login response, onResp exchanges the code for an access token and saves the openid. It
 * then calls getUserInfo, which fetches the profile, saves the nickname and avatar, and notifies
 * AuthLoginHandler.handler. Failures, cancellation and a finished profile fetch close the
 * activity, and a cancelled login also sends a broadcast.
 */
package cn.melvirio.yirenxing.wxapi;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.yirenxing.YRBAseActivity;
import an.melvirio.appoaframework.utils.MD5;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends YRBAseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	@Override
	public void onCreateThisActivity() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent parses the launching intent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity can be reused for a later callback, so the new intent replaces the stored
		// one and is handled as well.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
			// Only login responses show the toast and broadcast; other response types, such as
			// shares, just finish.
			if (resp instanceof SendAuth.Resp) {
				MyUtils.showToast(this, "登录取消");
				Intent intent = new Intent("wx.login.false.receiver");
				sendBroadcast(intent);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:// 用户同意
			if (resp instanceof SendAuth.Resp) {// 用于分享时不要回调
				SendAuth.Resp r = (SendAuth.Resp) resp;
				// With an empty code there is nothing to exchange, so the activity closes without
				// a message.
				if (!TextUtils.isEmpty(r.code)) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("appid", "YOUR_WECHAT_APP_ID");
					params.put("secret", "YOUR_WECHAT_APP_SECRET");
					params.put("code", r.code);
					params.put("grant_type", "authorization_code");
					// The same params map is reused: after the token response it also carries
					// openid and access_token, so the userinfo request receives every key put here
					// as well.
					MyHttpUtils.request("https://api.weixin.qq.com/sns/oauth2/access_token", params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String openid = jsonObject.getString("openid");
								String access_token = jsonObject.getString("access_token");
								params.put("openid", openid);
								params.put("access_token", access_token);
								// The openid is saved before the profile request, so it stays
								// stored even if that request fails.
								SpUtils.putData(mActivity, "auth_open_id", openid);
								SpUtils.putData(mActivity, "auth_open_type", "1");
								getUserInfo(params);
							} catch (JSONException e) {
								e.printStackTrace();
								MyUtils.showToast(WXEntryActivity.this, "微信授权失败。");
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MyUtils.showToast(WXEntryActivity.this, "微信授权失败。");
							finish();
						}
					});
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		default:
			finish();
			break;
		}
	}
	
	private void getUserInfo(final HashMap<String, String> params) {
		// Both listeners below dismiss this dialog.
		ShowDialog("");
		MyHttpUtils.request("https://api.weixin.qq.com/sns/userinfo", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					System.out.println("微信返回的用户信息" + response);
					JSONObject jsonObject = new JSONObject(response);
					String headimgurl = jsonObject.getString("headimgurl");
					String sex = jsonObject.getString("sex");
					// Reads the nickname as ISO-8859-1 bytes and decodes them as UTF-8, undoing a
					// decode where UTF-8 bytes were read as Latin-1; without this, multibyte
					// characters such as Chinese would come out garbled.
					String nickname = new String(jsonObject.getString("nickname").getBytes("iso8859-1"), "utf-8");
					Map<String, String> para = new HashMap<String, String>();
					para.put("openid", params.get("openid"));
					para.put("type", "2");
					para.put("nek_name", nickname);
					// Only "1" maps to 男; any other value, such as "2" or "0", maps to 女.
					para.put("sex", sex.equals("1") ? "男" : "女");
					para.put("avter", headimgurl);
					para.put("token", MD5.GetMD5Code(params.get("openid")));
					SpUtils.putData(mActivity, "auth_nickname", nickname);
					SpUtils.putData(mActivity, "auth_avater", headimgurl);
					// The handler is static and may be unset when no screen is waiting; the null
					// check skips the notification in that case.
					if (AuthLoginHandler.handler != null) {
						AuthLoginHandler.handler.sendEmptyMessage(0);
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					MyUtils.showToast(WXEntryActivity.this, "微信授权失败。");
					finish();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				MyUtils.showToast(WXEntryActivity.this, "微信授权失败。");
				finish();
			}
		});
	}
	
	protected void login(Map<String, String> para) {
	}

}
