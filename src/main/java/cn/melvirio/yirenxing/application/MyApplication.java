/*
 * Sets up the app when the process starts. It reads the saved user_id into the inherited mID,
 * defaulting to "0", and creates the shared Volley request queue. It then initializes the Baidu
 * Map SDK, and starts JPush only when a user id was found.
 */
package cn.melvirio.yirenxing.application;

import an.melvirio.appoaframework.application.BaseApplication;

import cn.melvirio.yirenxing.utils.SpUtils;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends BaseApplication {

    public static boolean isdebug = true;
    /**
     * CSS block that caps every img at its container width and sets height to auto, so the aspect
     * ratio is kept.
     */
    public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";

    @Override
    public void onCreate() {
        // Runs the base class setup first, because the lines below read fields inherited from it.
        super.onCreate();
        mID = (String) SpUtils.getData(mApplication, "user_id", "0");
        queue = Volley.newRequestQueue(this);
        SDKInitializer.initialize(this);//百度地图
        // "0" is the fallback passed to getData for a missing user_id, so push is initialized only
        // when a user id was stored.
        if (!mID.equals("0")) {
            JPushInterface.init(getApplicationContext());
            JPushInterface.setDebugMode(true);

        }
    }
}
