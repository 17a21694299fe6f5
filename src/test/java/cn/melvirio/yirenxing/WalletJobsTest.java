/*
 * Robolectric tests of the wallet and the withdrawal form. Each test logs in a test user by phone
 * number, opens the wallet through the My tab and presses its withdraw button. openWallet keeps
 * the wallet's controller in the static purseShown, so a test can pause and resume the wallet
 * shown last; every later openWallet replaces it. Form fields are reached through page, which
 * picks the field off the pager page actually laid out at the current position, while the amount
 * field is found on the activity itself. The checks follow the form's order: amount, balance, the
 * selected page's fields, then the server's answer.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.expect;
import static cn.melvirio.yirenxing.AppTestSupport.lastToast;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.row;
import static cn.melvirio.yirenxing.AppTestSupport.server;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.melvirio.yirenxing.activity.MyPurseActivity;
import cn.melvirio.yirenxing.activity.ValidateTrueNameActivity;
import cn.melvirio.yirenxing.activity.WithDrawActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.utils.SpUtils;

/** Wallet (My tab → MyPurseActivity) and withdrawal (WithDrawActivity). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTestSupport {

    @Test
    public void walletShowsFiguresAndRecordsAndWithdrawTakesTheBalance() {
        AppTestSupport.login("13800000001");
        MyPurseActivity purse = openWallet();
        // Waits for the balance from the server before the other figures and records are read.
        waitText(purse, R.id.tv_amount, "356.50");
        assertEquals("1280.00", text(purse, R.id.tv_totalmoney));
        assertEquals("6", text(purse, R.id.tv_signmission));
        View income = row(records(purse), 0);
        assertEquals("活动佣金：商场开业派单", text(income, R.id.tv_gettype));
        assertEquals("+70.00", text(income, R.id.tv_howmany));
        assertEquals("-200.00", text(row(records(purse), 1), R.id.tv_howmany));

        purse.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity withdraw = next(purse, WithDrawActivity.class);
        // The available amount arrives after the screen opens and is shown as the field's hint, so
        // the test waits for it before typing.
        waitUntil(() -> "可提现金额：356.50".equals(String.valueOf(amountField(withdraw).getHint())));
        withdraw.findViewById(R.id.rl_2).performClick(); // WeChat
        amountField(withdraw).setText("100");
        // Choosing WeChat moved the pager to item 1, which page asserts before returning that
        // page's field.
        page(withdraw, 1, R.id.et_amount).setText("wx_xiaoyan");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitToast("提现申请已提交，预计1-3个工作日到账");
        assertTrue(withdraw.isFinishing());

        // back in the wallet: the figures are fetched again; the records, once a screen, show when it is opened again
        waitText(purseShown.pause().resume().get(), R.id.tv_amount, "256.50");
        // A newly opened wallet loads its records again, with the new withdrawal as the top row.
        purse = openWallet();
        assertEquals("提现至微信", text(row(records(purse), 0), R.id.tv_gettype));
        assertEquals("-100.00", text(row(records(purse), 0), R.id.tv_howmany));
    }

    @Test
    public void withdrawIsRoutedByTheRealNameState() {
        AppTestSupport.login("13800000002"); // verify "0"
        MyPurseActivity purse = openWallet();
        purse.findViewById(R.id.tv_withdraw).performClick();
        startedBy(purse, ValidateTrueNameActivity.class);

        // Calls still pending on the app's request queue from the first login are dropped before
        // the second user logs in.
        AppTestSupport.dropCalls(MyApplication.queue);
        AppTestSupport.login("13800000003"); // verify "1"
        purse = openWallet();
        // Clears what earlier steps started, so the null at nextStarted means this click started
        // nothing.
        shadowOf(purse).clearNextStartedActivities();
        purse.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("实名信息审核中，暂无法提现", lastToast());
        assertNull(nextStarted(purse));

        // "3": the profile saved says the check was refused
        SpUtils.putData(purse, "verify", "3");
        // The same screen is not reopened, so this click is routed by the value just saved.
        purse.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("实名认证失败，请重新审核", lastToast());
        startedBy(purse, ValidateTrueNameActivity.class);
    }

    @Test
    public void withdrawChecksInOrderThenTheServerRefusal() {
        AppTestSupport.login("13800000001");
        MyPurseActivity purse = openWallet();
        purse.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity withdraw = next(purse, WithDrawActivity.class);
        // A non-null hint means the balance has arrived, so the balance check below compares
        // against 356.50.
        waitUntil(() -> amountField(withdraw).getHint() != null);
        View submit = withdraw.findViewById(R.id.tv_withdraw);
        // expect is given the submit button and the refusal the form should show for the form as
        // it stands.
        expect(submit, "请输入提现金额");
        // One cent above the 356.50 balance.
        amountField(withdraw).setText("356.51");
        expect(submit, "可提现余额不足");
        amountField(withdraw).setText(".");
        expect(submit, "请输入提现金额"); // not a number: nothing is sent
        amountField(withdraw).setText("10");
        expect(submit, "请输入持卡人姓名"); // the bank page is first
        page(withdraw, 0, R.id.et_name).setText("张晓燕");
        expect(submit, "请输入开户行名称");
        page(withdraw, 0, R.id.et_bankname).setText("招商银行杭州分行");
        expect(submit, "请输入银行卡号");
        // Switching payout page changes which account field is required: WeChat here, then Alipay
        // at pager item 2.
        withdraw.findViewById(R.id.rl_2).performClick();
        expect(submit, "请输入微信账号");
        withdraw.findViewById(R.id.rl_3).performClick();
        assertEquals(2, ((ViewPager) withdraw.findViewById(R.id.vp_content)).getCurrentItem());
        expect(submit, "请输入支付宝账号");

        // all filled in, but 10 is below the minimum of the user's level (黄金: 20)
        withdraw.findViewById(R.id.rl_1).performClick();
        // The name and bank name typed on page 0 are still there after the switches, so the card
        // number completes the bank page.
        page(withdraw, 0, R.id.et_banknum).setText("6225880112345678");
        submit.performClick();
        // Every local check passes, so the request goes out and the refusal comes from the server.
        waitToast("最低提现金额20元");
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawSendsNothingWhileTheBalanceIsUnknown() {
        AppTestSupport.login("13800000001");
        MyPurseActivity purse = openWallet();
        // The wallet route is broken only after the wallet has loaded, so the withdraw screen's
        // own balance fetch is the one that fails.
        server.breakRoute("/User/user_wallet", "down");
        purse.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity withdraw = next(purse, WithDrawActivity.class);
        waitToast("获取账户信息失败，请检查网络");
        amountField(withdraw).setText("10");
        // Even with an amount typed, submit repeats the fetch failure instead of sending.
        expect(withdraw.findViewById(R.id.tv_withdraw), "获取账户信息失败，请检查网络");
    }

    private static ActivityController<MyPurseActivity> purseShown;

    private static MyPurseActivity openWallet() {
        MainActivity main = myTab().get();
        main.findViewById(R.id.ll_mypurse).performClick();
        // The wallet is built from the intent that MainActivity started, and setup takes it
        // through resume.
        purseShown = Robolectric.buildActivity(MyPurseActivity.class, startedBy(main, MyPurseActivity.class)).setup();
        MyPurseActivity purse = purseShown.get();
        // Returns only once the records list has an adapter, so callers can read rows.
        waitUntil(() -> records(purse).getAdapter() != null);
        return purse;
    }

    private static ListView records(MyPurseActivity purse) {
        return refreshableList(purse, R.id.rlv_content);
    }

    private static EditText amountField(WithDrawActivity withdraw) {
        return (EditText) withdraw.findViewById(R.id.et_canwithdraw);
    }

    /** A field of the page the pager shows (laid out side by side, page i at i widths). */
    private static EditText page(WithDrawActivity withdraw, int page, int id) {
        ViewPager pager = (ViewPager) withdraw.findViewById(R.id.vp_content);
        // Fails at once if the pager has not moved to the requested page.
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Child order need not follow page order, so each page is found by its left edge: at
            // width 480, page 1 starts at 480.
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return (EditText) pager.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no page " + page);
    }
}
