/*
 * Robolectric tests that walk account flows through the real screens: registering, resetting a
 * password, logging in, the WeChat login and bind-phone chain, and logging out. The helpers
 * inherited from AppTestSupport open activities, type into fields, click, and wait for toasts or
 * conditions. The fixture server hands out verification codes per phone number and holds known
 * accounts such as users 1001 to 1003. Tests assert on toasts, result codes, MyApplication.mID and
 * the values saved through SpUtils.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.checks;
import static cn.melvirio.yirenxing.AppTestSupport.click;
import static cn.melvirio.yirenxing.AppTestSupport.lastToast;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.myTabView;
import static cn.melvirio.yirenxing.AppTestSupport.openForResult;
import static cn.melvirio.yirenxing.AppTestSupport.returnTo;
import static cn.melvirio.yirenxing.AppTestSupport.server;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.type;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.AuthRegisterActivity;
import cn.melvirio.yirenxing.activity.BindPhoneActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.RegistActivity;
import cn.melvirio.yirenxing.activity.SettingActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.wxapi.AuthLoginHandler;
import cn.melvirio.yirenxing.wxapi.WXEntryActivity;

/** Register, forgot password, login, the WeChat login chain and log out, from the screens a user starts on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
    /**
     * The message expected when a password has the right length but only one kind of character,
     * for example "12345678" or "abcdefgh".
     */
    static final String SIMPLE = "密码过于简单，请输入8到16位包含数字、字母的密码";

    @Test
    public void registerFillsTheLoginFormAndTheNewAccountLogsIn() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        click(login, R.id.tv_regist);
        RegistActivity reg = openForResult(login, RegistActivity.class, 3);
        type(reg, R.id.et_telehonenum, "13700000001");
        TextView getCode = (TextView) reg.findViewById(R.id.tv_regetcode2);
        getCode.performClick();
        waitToast("验证码已发送，请注意查收");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("\\d+秒再次获取"));
        // Waits out the whole countdown, then expects the button to be enabled again with its
        // resend label.
        waitUntil(() -> getCode.isEnabled() && "再次获取".equals(getCode.getText().toString()));
        String code = server.codeFor("13700000001");
        type(reg, R.id.et_ycode2, code);
        type(reg, R.id.et_fillpwd, "pass1234");
        type(reg, R.id.et_confirmpwd, "pass1234");
        click(reg, R.id.iv_checkstatus);
        click(reg, R.id.tv_login);
        waitToast("注册成功");
        // Finishing the register screen hands its result back to login, which should then prefill
        // both fields with the new credentials.
        returnTo(login, reg, 11);
        assertEquals("13700000001", text(login, R.id.et_phone));
        assertEquals("pass1234", text(login, R.id.et_pwd));
        click(login, R.id.tv_quicklogin);
        waitToast("登录成功");
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksRunInOrder() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        click(login, R.id.tv_regist);
        RegistActivity reg = openForResult(login, RegistActivity.class, 3);
        // Before any number is typed the code button asks for a phone number, and after a 7-digit
        // number it asks for a correct one.
        checks(reg, R.id.tv_regetcode2, 0, null, "请输入手机号", R.id.et_telehonenum, "1390000", "请输入正确的手机号");
        type(reg, R.id.et_telehonenum, "13800000002");
        click(reg, R.id.tv_regetcode2);
        // An existing account refuses a new code, and the button stays enabled so another number
        // can be tried.
        waitToast("该手机号已注册");
        assertTrue(reg.findViewById(R.id.tv_regetcode2).isEnabled());
        type(reg, R.id.et_telehonenum, "13700000002");
        click(reg, R.id.tv_regetcode2);
        waitToast("验证码已发送，请注意查收");
        // The expected sequence ties the code to the number it was sent to: the right code passes,
        // but changing the phone gives the mismatch message until the original number is back. It
        // then covers password length, password simplicity, confirmation, and the user agreement.
        checks(reg, R.id.tv_login, 0, null, "请输入验证码", R.id.et_ycode2, "000", "验证码错误",
                R.id.et_ycode2, server.codeFor("13700000002"), "请输入密码",
                R.id.et_telehonenum, "13700000003", "验证码与手机号不匹配", R.id.et_telehonenum, "13700000002", "请输入密码",
                R.id.et_fillpwd, "ab12", "请输入8到16位密码", R.id.et_fillpwd, "12345678", SIMPLE,
                R.id.et_fillpwd, "abcd1234", "请确认密码", R.id.et_confirmpwd, "abcd12345", "两次密码不一致",
                R.id.et_confirmpwd, "abcd1234", "未同意用户协议，您无法注册");
        // Every other field is valid at this point, so only the unknown referral code can cause
        // the failure toast.
        type(reg, R.id.et_tuijianma, "NOSUCH");
        click(reg, R.id.iv_checkstatus);
        click(reg, R.id.tv_login);
        waitToast("推荐码不存在");
    }

    @Test
    public void forgotPasswordSetsANewPasswordAndTheOldOneNoLongerWorks() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        click(login, R.id.tv_forgetpwd);
        RegistActivity reg = openForResult(login, RegistActivity.class, 1);
        // The same screen is reused for password reset, as the button label shows.
        assertEquals("重置密码", text(reg, R.id.tv_login));
        type(reg, R.id.et_telehonenum, "13800000002");
        click(reg, R.id.tv_regetcode2);
        waitToast("验证码已发送，请注意查收");
        type(reg, R.id.et_ycode2, server.codeFor("13800000002"));
        type(reg, R.id.et_fillpwd, "newpass99");
        type(reg, R.id.et_confirmpwd, "newpass99");
        click(reg, R.id.tv_login);
        waitToast("密码重置成功，请重新登录");
        returnTo(login, reg, 11);
        assertEquals("newpass99", text(login, R.id.et_pwd));
        type(login, R.id.et_pwd, "abc12345");
        click(login, R.id.tv_quicklogin);
        waitToast("密码错误");
        // A failed login leaves mID at "0", the value used when no user is logged in.
        assertEquals("0", MyApplication.mID);
        type(login, R.id.et_pwd, "newpass99");
        click(login, R.id.tv_quicklogin);
        waitToast("登录成功");
        // After the reset, the new password logs into user 1002.
        assertEquals("1002", MyApplication.mID);
    }

    @Test
    public void loginChecksInOrderThenSavesTheUser() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        // Login checks the phone first and then the password: empty, too short, then all letters.
        checks(login, R.id.tv_quicklogin, 0, null, "请输入手机号", R.id.et_phone, "13800000001", "请输入密码",
                R.id.et_pwd, "abc1234", "请输入8到16位密码", R.id.et_pwd, "abcdefgh", SIMPLE);
        type(login, R.id.et_pwd, "abc12399");
        click(login, R.id.tv_quicklogin);
        waitToast("密码错误");
        type(login, R.id.et_phone, "13700000009");
        click(login, R.id.tv_quicklogin);
        waitToast("该手机号未注册");
        // the request key: first 16 hex chars of MD5(mID + key), worked out once by hand
        assertEquals("40e437e59c36c127", NetConstant.getMap("x").get("key"));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "abc12345");
        click(login, R.id.tv_quicklogin);
        waitToast("登录成功");
        assertEquals(11, shadowOf(login).getResultCode());
        assertEquals("1001", MyApplication.mID);
        // The key after login is computed with the logged-in mID.
        assertEquals("122f098e2068fa1e", NetConstant.getMap("13800000001").get("key"));
        assertEquals("晓燕", SpUtils.getData(login, "nickname", ""));
        assertEquals("13800000001", SpUtils.getData(login, "mobile", ""));
        assertEquals("2", SpUtils.getData(login, "verify", ""));
        // The avatar is stored as IMAGE_PATH joined with the path returned by the server.
        assertEquals(NetConstant.IMAGE_PATH + "/img/avatar.png", SpUtils.getData(login, "avatar", ""));
    }

    @Test
    public void weChatCancelShowsLoginCancelledAndAKnownOpenidLogsIn() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        click(login, R.id.ll_vxlogin);
        WXEntryActivity wx = AppTestSupport.next(login, WXEntryActivity.class);
        // The entry screen reports a cancelled login and closes, leaving the login screen ready
        // for authorised.
        assertEquals("登录取消", lastToast());
        assertTrue(wx.isFinishing());
        authorised(login, "wx_openid_demo_1003");
        // The handler logs in asynchronously, so the test polls until the login screen finishes.
        waitUntil(finishing(login));
        assertEquals("1003", MyApplication.mID);
        assertEquals("13800000003", SpUtils.getData(login, "mobile", ""));
    }

    @Test
    public void weChatNewUserBindsAPhoneRegistersAndEndsLoggedIn() {
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        authorised(login, "wx_openid_new");
        // An openid unknown to the server leads to the bind-phone prompt instead of a login.
        waitToast("为完善信息，请先绑定您的手机");
        BindPhoneActivity bind = openForResult(login, BindPhoneActivity.class, 103);
        type(bind, R.id.et_telehonenum, "13700000005");
        click(bind, R.id.tv_regetcode2);
        waitToast("验证码已发送，请注意查收");
        type(bind, R.id.et_ycode2, server.codeFor("13700000005"));
        click(bind, R.id.tv_login);
        waitToast("您是新用户，请完善你的账号信息");
        AuthRegisterActivity reg = openForResult(bind, AuthRegisterActivity.class, 11);
        assertEquals("13700000005", text(reg, R.id.et_telehonenum));
        type(reg, R.id.et_fillpwd, "wxpass123");
        type(reg, R.id.et_confirmpwd, "wxpass123");
        click(reg, R.id.iv_checkstatus);
        click(reg, R.id.tv_login);
        waitUntil(finishing(reg));
        // Results unwind in order, register to bind and then bind to login, before login finishes.
        returnTo(bind, reg, 11);
        returnTo(login, bind, 101);
        waitUntil(finishing(login));
        assertEquals("13700000005", SpUtils.getData(login, "mobile", ""));
        assertEquals("微信用户", SpUtils.getData(login, "nickname", ""));
        // The new account's id is assigned by the server, so the test checks only that the user is
        // no longer logged out.
        assertFalse("0".equals(MyApplication.mID));
    }

    @Test
    public void weChatShareAnswerOrSignInWithoutCodeClosesTheEntryScreen() {
        WXEntryActivity wx = AppTestSupport.open(WXEntryActivity.class, null);
        // A response that is not a SendAuth.Resp is treated as a share result and simply closes
        // the screen.
        wx.onResp(new com.tencent.mm.sdk.modelbase.BaseResp() {}); // a share WeChat accepted
        assertTrue(wx.isFinishing());
        wx = AppTestSupport.open(WXEntryActivity.class, null);
        // An auth response without a code also closes the screen, without starting a login.
        wx.onResp(new com.tencent.mm.sdk.modelmsg.SendAuth.Resp()); // agreed, but no code came
        assertTrue(wx.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        AppTestSupport.login("13800000001");
        ActivityController<MainActivity> controller = myTab();
        MainActivity main = controller.get();
        AppTestSupport.waitText(myTabView(main), R.id.tv_realname, "晓燕");
        assertEquals("认证成功", text(myTabView(main), R.id.tv_verifystatus));
        click(main, R.id.iv_leftimg);
        SettingActivity settings = openForResult(main, SettingActivity.class, -1);
        click(settings, R.id.tv_logout);
        // The logout dialog needs its confirm button pressed before anything is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("0", MyApplication.mID);
        assertEquals("", SpUtils.getData(main, "user_id", ""));
        // Settings returns its result to main, which then opens the login screen.
        returnTo(main, settings, 13);
        AppTestSupport.next(main, LoginActivity.class);
        controller.pause().resume(); // back on the My tab: no former user's status
        // Joined with "|" so that both the placeholder name and the empty verify status are
        // checked in a single assertion.
        assertEquals("未登录|", text(myTabView(main), R.id.tv_realname) + "|" + text(myTabView(main), R.id.tv_verifystatus));
    }

    /** What WXEntryActivity does once WeChat authorises: saves the openid, messages AuthLoginHandler. */
    private static void authorised(Activity login, String openid) {
        SpUtils.putData(login, "auth_open_id", openid);
        SpUtils.putData(login, "auth_open_type", "1");
        SpUtils.putData(login, "auth_nickname", "微信用户");
        SpUtils.putData(login, "auth_avater", "http://127.0.0.1/wx.png");
        // The keys are stored before the message is sent, so the handler finds them when it runs
        // on the looper.
        AuthLoginHandler.handler.sendEmptyMessage(0);
    }

    /**
     * A condition that waitUntil checks again on each poll until the activity is finishing.
     */
    private static Callable<Boolean> finishing(Activity a) {
        return () -> a.isFinishing();
    }
}
