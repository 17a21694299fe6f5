/*
 * Application that publishes itself and shared helpers in static fields for the rest of the app,
 * and sets up the image loader with its default configuration at start.
 */
package an.melvirio.appoaframework.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

	/** 应用上下文，onCreate 中赋值 */
	public static BaseApplication mApplication;
	/** 当前用户ID，"0" 或 "" 为未登录 */
	public static String mID;
	/** 主线程 Handler，类加载时创建 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/** Volley 请求队列，由子类创建 */
	public static RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// 初始化 Universal-Image-Loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
