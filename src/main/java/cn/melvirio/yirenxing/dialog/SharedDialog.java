/*
 * Share sheet with two WeChat targets shown in a grid. The WeChat API is created and the app
 * registered when the dialog is constructed. A grid tap closes the dialog and sends a webpage
 * message: position 0 goes to a chat session via share2Friend, any other position to the timeline
 * via share2Commen. The cancel button only closes the dialog.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.SharedPopAdapter;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SharedDialog extends BaseDialog implements OnClickListener {
	/**
	 * Order sets the grid positions: index 0 is the friend share, index 1 the timeline share.
	 */
	private static String[] sharedName = new String[] { "微信好友", "微信朋友圈" };
	SureListener listener;
	private IWXAPI msgApi;
	PayReq req;

	public SharedDialog(Context ctx, SureListener listener) {
		super(ctx);
		regToWeiXin();
		this.listener = listener;
	}

	/**
	 * Must run before any share, since both share methods send through msgApi.
	 */
	private void regToWeiXin() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");// 将应用的appId注册到微信
		req = new PayReq();
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog; the cancel case adds nothing else.
		dismissDialog();
		switch (v.getId()) {
		case R.id.tv_cancel:

			break;

		}
	}

	@Override
	public Dialog initDialog(Context context) {
		View rootView = View.inflate(context, R.layout.dialog_shareddialog, null);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		GridView gv_selectimgs = (GridView) rootView.findViewById(R.id.gv_selectimgs);
		List<String> shareds = new ArrayList<String>();

		for (int i = 0; i < sharedName.length; i++) {
			shareds.add(sharedName[i]);
		}
		gv_selectimgs.setAdapter(new SharedPopAdapter(context, shareds));
		gv_selectimgs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				dismissDialog();
				if (position == 0) {
					share2Friend("http://www.baidu.com", "亿人行分享测试标题", "亿人行分享测试内容", "");
				} else {
					share2Commen("http://www.baidu.com", "亿人行分享测试标题", "亿人行分享测试内容", "");
				}
			}
		});
		return initMatchDialog(rootView, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
	}

	/**
	 * Wraps the URL in a webpage object, adds title, description and a thumbnail decoded from the
	 * bundled share logo, and sends it to a WeChat chat session.
	 */
	public void share2Friend(String shareUrl, String title, String description, String imgUrl) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction tag that identifies this
		// request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;// 好友
		msgApi.sendReq(req);

	}

	/**
	 * Same message as share2Friend but sent to the WeChat timeline scene.
	 */
	public void share2Commen(String shareUrl, String title, String description, String imgUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
		msgApi.sendReq(req);
	}
}
