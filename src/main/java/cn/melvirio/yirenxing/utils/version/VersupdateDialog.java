/*
 * An AlertDialog whose constructor fills in the title, a message containing the version string,
 * and two buttons. The positive button sends an ACTION_VIEW intent for the given URL, so the
 * system chooses the app that opens it.
 */
package cn.melvirio.yirenxing.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示：显示新版本号，确定后用浏览器下载安装包
 */
public class VersupdateDialog extends AlertDialog {

	public VersupdateDialog(final Context context, String version, final String url) {
		super(context);
		setTitle("发现新版本");
		setMessage("新版本：" + version + "，是否下载更新？");
		setButton(BUTTON_POSITIVE, "立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		// The cast picks the listener overload of setButton, because a bare null would also match
		// the Message overload; with no listener the button just closes the dialog.
		setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
	}
}
