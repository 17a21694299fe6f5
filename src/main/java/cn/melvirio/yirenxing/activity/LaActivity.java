/*
 * Splash screen that shows a layout, asks for runtime permissions and then forwards to the next
 * screen. After one second it requests seven permissions through AtyUtils, each with its own
 * request code from 98 to 104. Separately, a background thread waits three seconds and then, on
 * the UI thread, opens WelComeActivity when the "isfist" value in "FIRSTOPEN_KEY_SP2" is empty, or
 * MainActivity otherwise. It then finishes with a fade transition. JPush is told about each resume
 * and pause.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import cn.melvirio.yirenxing.utils.ThreadUtils;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.melvirio.yirenxing.MainActivity;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.WelComeActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.jpush.android.api.JPushInterface;

public class LaActivity extends BaseActivity {

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_spa);
    }


    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Runs on the shared MyApplication.handler after 1000 ms, while the three-second timer
        // below is already counting on its own thread.
        MyApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AtyUtils.requestPermission(mActivity, Manifest.permission.INTERNET, 98);
                AtyUtils.requestPermission(mActivity, Manifest.permission.CALL_PHONE, 100);
                AtyUtils.requestPermission(mActivity, Manifest.permission.READ_PHONE_STATE, 99);

                AtyUtils.requestPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION, 101);
                AtyUtils.requestPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, 102);
                AtyUtils.requestPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, 103);
                AtyUtils.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);

            }
        }, 1000);
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs on a worker thread, so the splash layout stays responsive during
                // the three-second wait.
                SystemClock.sleep(3000);

                // Starting activities and calling finish must happen on the main thread, so the
                // navigation is posted back there.
                ThreadUtils.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty "isfist" value counts as a first launch and sends the
                        // user to WelComeActivity.
                        String isfrist = getSharedPreferences("FIRSTOPEN_KEY_SP2", MODE_PRIVATE).getString("isfist", "");
                        if (TextUtils.isEmpty(isfrist)) {
                            startActivity(new Intent(LaActivity.this, WelComeActivity.class));
                        } else {
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            startActivity(intent);

                        }
                        finish();
                        // Called right after finish so that the start_alpha and end_alpha
                        // animations replace the default transition for this exit.
                        LaActivity.this.overridePendingTransition(R.anim.start_alpha,
                                R.anim.end_alpha);

                    }
                });

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only passes the result to the base class, so granting or denying a permission does not
        // change the navigation above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        // JPushInterface.onResume and onPause are paired with this activity's own lifecycle
        // callbacks.
        JPushInterface.onResume(mActivity);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(mActivity);
        super.onPause();
    }
}
