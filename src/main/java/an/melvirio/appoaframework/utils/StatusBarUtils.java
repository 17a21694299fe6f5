/*
 * Colors an activity's status bar on Lollipop and later by clearing translucent status and
 * enabling system bar backgrounds; on older versions it does nothing. Unlike
 * BaseActivity.setStatusBearColor, it leaves the system UI visibility flags unchanged.
 */
package an.melvirio.appoaframework.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

	/** 状态栏着色，内容从状态栏下方开始 */
	public static void setWindowStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
