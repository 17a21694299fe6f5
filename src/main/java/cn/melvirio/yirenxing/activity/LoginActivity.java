/*
 * Login screen that supports phone-and-password login and WeChat authorization, and routes to the
 * registration and password-reset forms. registeApp registers the WeChat API when the screen is
 * created. weixinLogin sends an authorization request. AuthLoginHandler.handler points at this
 * screen's handler from initViews until onDestroy, and any message on it runs loginAuth, which
 * posts the stored open id and open type. Each successful login saves the user data with
 * MyProtocol.saveUserInfo and finishes with result code 11. A reply of error "1" opens
 * BindPhoneActivity, and its return runs loginAuth again.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.StatusBarUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.wxapi.AuthLoginHandler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 登陆界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;


    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_login);
        // Colors the status bar with the theme color.
        StatusBarUtils.setWindowStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.themeColor));
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("登录");
        // Registration happens during creation, so wxApi is set before any WeChat login tap
        // reaches weixinLogin.
        registeApp();
    }


    @Override
    public void initViews() {

        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.ll_qqlogin).setOnClickListener(this);
        findViewById(R.id.ll_vxlogin).setOnClickListener(this);
        findViewById(R.id.ll_xllogin).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.tv_quicklogin).setOnClickListener(this);
        // Gives the WeChat callback side a static route back to this screen. onDestroy clears it,
        // so a message after that finds no handler.
        AuthLoginHandler.handler=handler;
    }
    /**
     * 注册微信
     */
    private void registeApp() {
        // The same WXAPP_ID is used both to create the API and to register it, and the true
        // argument turns on signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);
        wxApi.registerApp(WXAPP_ID);
    }

    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    public static final String WXAPP_SECRET = "YOUR_WX_APP_SECRET";
    private IWXAPI wxApi;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AuthLoginHandler.handler=null;
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_forgetpwd:
                intent = new Intent(mActivity, RegistActivity.class);
                // The password-reset form opens with type 1 and request code 1, while registration
                // uses type 0 and request code 3. Both results come back to onActivityResult.
                intent.putExtra("type", 1);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_regist:
                intent = new Intent(mActivity, RegistActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent,3);
                break;
            case R.id.tv_quicklogin:
                // Both fields are trimmed, so surrounding spaces do not count toward the password
                // length.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    MyUtils.showToast(mActivity, "请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    MyUtils.showToast(mActivity, "请输入密码");
                }else if(pwd.length()<8){
                    MyUtils.showToast(mActivity, "请输入8到16位密码");
                }else if(AtyUtils.isChar(pwd)||AtyUtils.isNumeric(pwd)){
                    MyUtils.showToast(mActivity, "密码过于简单，请输入8到16位包含数字、字母的密码");
                }
                else {
                    login(phone, pwd);
                }
                break;
            case R.id.ll_qqlogin:
                MyUtils.showToast(mActivity, "暂不支持");
                break;
            case R.id.ll_vxlogin:

                weixinLogin();

                break;
            default:
                break;
        }
    }


    private void weixinLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The WeChat SDK sends the state value back with the authorization result, so the response
        // can be matched to this request.
        req.state = "carjob_wx_login";
        wxApi.sendReq(req);
    }


    private void login(String phone, String pwd) {
        Map<String, String> params = NetConstant.getMap(phone);
        // The trimmed phone and password are sent as the "mobile" and "pwd" fields.
        params.put("mobile", phone);
        params.put("pwd", pwd);
        ShowDialog("");
        MyHttpUtils.request(NetConstant.LOGIN_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString gives "" when "error" is missing, which leads to the else
                            // branch, where the server's "msg" is shown, possibly empty.
                            if (json.optString("error").equals("0")) {
                                MyUtils.showToast(mActivity, json.optString("msg"));
                                JSONObject dataObj = json.getJSONObject("data");
                                // 保存用户信息
                                MyProtocol.saveUserInfo(dataObj);

                                Intent intent = new Intent();
                                // Result code 11 with an empty intent tells the caller that login
                                // succeeded.
                                LoginActivity.this.setResult(11, intent);
                                LoginActivity.this.finish();
                            } else {
                                MyUtils.showToast(mActivity,
                                        json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON lands here and gets the same network
                            // toast as a failed request.
                            e.printStackTrace();
                            MyUtils.showToast(mActivity, "请检查网络");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        MyUtils.showToast(mActivity, "请检查网络");
                    }
                });
    }


    /**
     * 登陆成功后返回要执行的代码写在这里
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored, whatever its codes are.
        if (data != null) {
            // Code 11 here means a registration or reset form returned "mobile" and "pwd", which
            // fill the two fields for the user to submit.
            if (resultCode == 11) {
                String mobile = data.getStringExtra("mobile");
                String pwd = data.getStringExtra("pwd");
                et_phone.setText(mobile);
                et_pwd.setText(pwd);
            } else if (resultCode == 101 || requestCode == 103) {
                loginAuth();
            }
        }

    }
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * The message content is ignored, and any message runs loginAuth.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loginAuth();
        }
    };
    //授权登录
    protected void loginAuth() {
        Map<String, String> params = NetConstant.getMap("");
        // Both stored values default to "" when absent and are sent as they are, in the "openid"
        // and "status" fields.
        String openid = (String) SpUtils.getData(mActivity, "auth_open_id", "");
        String opentype = (String) SpUtils.getData(mActivity, "auth_open_type", "");
        params.put("openid",openid);
        params.put("status",opentype);
        ShowDialog("");
        MyHttpUtils.request(NetConstant.AUTHLOGIN_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                try {
                    JSONObject resuObj = new JSONObject(response);
                    // getString throws when "error" is missing. The catch logs it and shows
                    // the login failure.
                    if (resuObj.getString("error").equals("0")) {
                        JSONObject dataObj = resuObj.getJSONObject("data");
                        MyProtocol.saveUserInfo(dataObj);

                        Intent intent = new Intent();
                        LoginActivity.this.setResult(11, intent);
                        LoginActivity.this.finish();
                    } else if(resuObj.getString("error").equals("1")){
                        //去绑定手机号
                        MyUtils.showToast(mActivity,"为完善信息，请先绑定您的手机");
                        // Request code 103 makes the return from the binding screen reach the
                        // onActivityResult branch that calls loginAuth again.
                        startActivityForResult(new Intent(mActivity,BindPhoneActivity.class),103);
                    }else{

                        MyUtils.showToast(mActivity,"登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.showToast(mActivity,"登录失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                // A network failure closes the dialog and tells the user to check the network, and
                // no result is set.
                MyUtils.showToast(mActivity,"登录失败，请检查网络。");
            }
        });

    }

}
