/*
 * Tests the account screens reached from the My tab: password change, phone change, nickname and
 * avatar editing, and the real-name check. The private myTab logs in, keeps the MainActivity
 * controller in the main field, and returns the activity. That lets later steps pause and resume
 * it to reload the profile. checks walks a form through its client-side messages, and toastOf
 * clicks and returns the toast that click raised. pickFromAlbum answers the photo dialog and the
 * album with a file in the temporary folder. The stub server is read through codeFor and changed
 * through serverRow.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AccountJobsTest.SIMPLE;
import static cn.melvirio.yirenxing.AppTestSupport.checks;
import static cn.melvirio.yirenxing.AppTestSupport.click;
import static cn.melvirio.yirenxing.AppTestSupport.expect;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.openForResult;
import static cn.melvirio.yirenxing.AppTestSupport.returnTo;
import static cn.melvirio.yirenxing.AppTestSupport.server;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.type;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.melvirio.yirenxing.activity.ChangeMobileActivity;
import cn.melvirio.yirenxing.activity.FixPwdActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.SettingActivity;
import cn.melvirio.yirenxing.activity.UsrInfoActivity;
import cn.melvirio.yirenxing.activity.ValidateTrueNameActivity;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.SpUtils;

/** Change password, change phone, edit profile and the real-name check, from the My tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestSupport {

    /**
     * The temporary folder holds the photo files that pickFromAlbum gives to the album result.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * myTab sets this field, so it must run before any step that pauses or resumes main.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void changePasswordFromSettings() {
        MainActivity m = myTab("13800000001");
        click(m, R.id.iv_leftimg);
        SettingActivity settings = openForResult(m, SettingActivity.class, -1);
        click(settings, R.id.ll_amountsafe);
        FixPwdActivity fix = next(settings, FixPwdActivity.class);
        // The form is clicked empty, then filled one field at a time, and each click must show the
        // next message. For example, "new1234" has 7 characters and so gets the 8-to-16 message,
        // "12345678" gets the too-simple message, and "new12346" does not match.
        checks(fix, R.id.tv_finish, 0, null, "请输入原密码", R.id.et_oldpwd, "wrong123", "请输入新密码",
                R.id.et_pwd, "new1234", "请输入8到16位新密码", R.id.et_pwd, "12345678", SIMPLE,
                R.id.et_pwd, "new12345", "请确认新密码", R.id.et_surepwd, "new12346", "新密码输入不一致");
        type(fix, R.id.et_surepwd, "new12345");
        // Every client-side check passes now, so "wrong123" is refused only by the server.
        assertEquals("原密码错误", toastOf(fix, R.id.tv_finish));
        type(fix, R.id.et_oldpwd, "abc12345");
        assertEquals("密码修改成功", toastOf(fix, R.id.tv_finish));
        assertTrue(fix.isFinishing());
        // Logging in with the new password shows that the server stored it.
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "new12345");
        assertEquals("登录成功", toastOf(login, R.id.tv_quicklogin));
    }

    @Test
    public void changePhoneWithACodeFromEachNumber() {
        MainActivity m = myTab("13800000001");
        click(m, R.id.ll_usrinfo);
        ActivityController<UsrInfoActivity> info = Robolectric.buildActivity(UsrInfoActivity.class,
                shadowOf(m).getNextStartedActivityForResult().intent).setup();
        click(info.get(), R.id.ll_contact);
        ChangeMobileActivity cm = next(info.get(), ChangeMobileActivity.class);
        assertEquals("原绑定的手机号为：13800000001", text(cm, R.id.ll_mobile));
        // Asking for the new number's code before the old one's is refused.
        expect(cm, R.id.tv_regetcode2, "请先获取旧手机验证码");
        assertEquals("验证码已发送，请注意查收", toastOf(cm, R.id.tv_regetcode));
        checks(cm, R.id.tv_regetcode2, 0, null, "请输入新手机号", R.id.et_pwd, "13700000008", "请输入旧手机收到的验证码",
                R.id.et_ycode, "1", "旧手机号验证码错误");
        expect(cm, R.id.tv_login, "获取新手机号验证码");
        // codeFor reads the code the stub server sent to the old number.
        type(cm, R.id.et_ycode, server.codeFor("13800000001"));
        assertEquals("验证码已发送，请注意查收", toastOf(cm, R.id.tv_regetcode2));
        expect(cm, R.id.tv_login, "新手机号验证码错误");
        type(cm, R.id.et_ycode2, server.codeFor("13700000008"));
        assertEquals("手机号修改成功", toastOf(cm, R.id.tv_login));
        assertTrue(cm.isFinishing());
        // The resume reloads the profile, so the contact row shows the new number.
        info.pause().resume();
        assertEquals("13700000008", text(info.get(), R.id.tv_contact));
        LoginActivity login = AppTestSupport.open(LoginActivity.class, null);
        type(login, R.id.et_phone, "13700000008");
        // The password is unchanged, so only the phone number changes for the login.
        type(login, R.id.et_pwd, "abc12345");
        assertEquals("登录成功", toastOf(login, R.id.tv_quicklogin));
    }

    @Test
    public void editNicknameAndAvatarThenTheMyTabShowsThem() throws Exception {
        MainActivity m = myTab("13800000002");
        click(m, R.id.ll_usrinfo);
        UsrInfoActivity info = openForResult(m, UsrInfoActivity.class, -1);
        assertEquals("阿明", text(info, R.id.et_name));
        // The avatar is checked before the nickname, so it must be picked first.
        expect(info, R.id.tv_commit, "请上传头像");
        pickFromAlbum(info, R.id.iv_user_info_avatar);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // After the album, the screen starts the system crop action.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xffff8800);
        // The crop is answered with a 360 by 360 bitmap in the "data" extra, as the crop action
        // returns it.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Clearing the name after the avatar is set reaches the nickname check.
        type(info, R.id.et_name, "");
        expect(info, R.id.tv_commit, "请输入昵称");
        type(info, R.id.et_name, "小明");
        assertEquals("修改个人资料成功", toastOf(info, R.id.tv_commit));
        returnTo(m, info, Activity.RESULT_OK);
        // The result alone does not update the tab; the resume reloads the profile.
        main.pause().resume();
        waitText(m, R.id.tv_realname, "小明");
        String avatar = (String) SpUtils.getData(m, "avatar", "");
        // The upload is stored as a .jpg under the server's img path, and that URL is saved in
        // preferences as "avatar".
        assertTrue(avatar, avatar.startsWith(NetConstant.IMAGE_PATH + "/img/") && avatar.endsWith(".jpg"));
    }

    @Test
    public void realNameChecksThenTwoPhotosSubmitAndTheStateIsUnderReview() throws Exception {
        MainActivity m = myTab("13800000002");
        click(m, R.id.ll_validatetruename);
        ValidateTrueNameActivity v = next(m, ValidateTrueNameActivity.class);
        checks(v, R.id.tv_commit, 0, null, "请输入您的真实姓名", R.id.et_truename, "李明", "请输入您的身份证号",
                R.id.et_idcardnum, "330106199001011234", "请上传一张身份证正面照片");
        pickFromAlbum(v, R.id.iv_idcard_positive);
        expect(v, R.id.tv_commit, "请上传一张身份证背面照片");
        pickFromAlbum(v, R.id.iv_idcard_negative);
        assertEquals("提交实名认证成功，我们将尽快审核", toastOf(v, R.id.tv_commit));
        assertTrue(v.isFinishing());
        main.pause().resume();
        waitText(m, R.id.tv_verifystatus, "审核中");
        // Verify state "1" (under review) is also saved locally, and the real-name row then only
        // shows its toast.
        assertEquals("1", SpUtils.getData(m, "verify", ""));
        expect(m, R.id.ll_validatetruename, "实名信息审核中，客服会尽快处理");
    }

    @Test
    public void verifiedUserSeesTheRecordReadOnly() {
        // This user is already verified, so the screen opens filled in and read-only.
        MainActivity m = myTab("13800000001");
        click(m, R.id.ll_validatetruename);
        ValidateTrueNameActivity v = next(m, ValidateTrueNameActivity.class);
        waitText(v, R.id.et_truename, "张晓燕");
        assertEquals("330106199506181228", text(v, R.id.et_idcardnum));
        assertFalse(v.findViewById(R.id.et_truename).isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.tv_commit).getVisibility());
        // Without a click listener, the front photo cannot be replaced.
        assertFalse(v.findViewById(R.id.iv_idcard_positive).hasOnClickListeners());

        // a record with one photo path shows that one, and the screen stays
        serverRow("users", "m_cphone", "13800000001").put("m_cardpic", "./img/card.png");
        click(m, R.id.ll_validatetruename);
        waitText(next(m, ValidateTrueNameActivity.class), R.id.tv_cardtext2, "身份证背面");
    }

    private MainActivity myTab(String phone) {
        AppTestSupport.login(phone);
        main = AppTestSupport.myTab();
        return main.get();
    }

    /** Taps the image, picks the album in UploadImgDialog, and answers the album with a photo file. */
    private void pickFromAlbum(Activity a, int imageId) throws Exception {
        click(a, imageId);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_selectphotonative).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // System.nanoTime keeps the two photos picked in one test in separate files.
        File photo = new File(tmp.getRoot(), "photo" + System.nanoTime() + ".png");
        Files.copy(new File("stubs/server/img/avatar.png").toPath(), photo.toPath());
        // The album is answered with a file Uri for the copied photo.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Clicks, and returns the text of the next toast (the server's answer). */
    private static String toastOf(Activity a, int id) {
        // The count is taken before the click, so a toast left over from an earlier step is never
        // returned.
        int before = ShadowToast.shownToastCount();
        click(a, id);
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
