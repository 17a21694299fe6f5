/*
 * Shows MsgItem entries as rows of listitem_msgitem with title, content and time, and lets each
 * row's cancel icon delete its message. A tap opens a DefaultHintDialog, and only its confirm
 * callback calls deleteMsg. deleteMsg posts to the server through MyHttpUtils and, on success,
 * removes the message and calls setData again, whose override redraws the list.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.MsgItem;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.DefaultHintDialog;
import cn.melvirio.yirenxing.dialog.HintDialogListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListAdapter extends MyBaseAdapter<MsgItem> {

	public MsgListAdapter(Context ctx, List<MsgItem> datas) {
		super(ctx, datas);
	}


	class MsgViewHolder extends BaseViewHolder {
		ImageView iv_cancel;
		TextView tv_title,tv_content,tv_time;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new MsgViewHolder();
	}
	
	/**
	 * Adds a redraw to every call, so deleteMsg only needs to call setData after removing a
	 * message.
	 */
	@Override
	public void setData(List<MsgItem> datas) {
		super.setData(datas);
		notifyDataSetChanged();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		MsgViewHolder mvh = (MsgViewHolder) vh;
		mvh.iv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
		mvh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		mvh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		mvh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		final MsgViewHolder mvh = (MsgViewHolder) vh;
		final MsgItem msg = datas.get(position);
		mvh.tv_title.setText(msg.title);
		mvh.tv_content.setText(msg.contentinfo);
		mvh.tv_time.setText(msg.add_time);
		
		mvh.iv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless the user confirms; msg is the message that was bound when
				// this listener was set.
				new DefaultHintDialog(ctx).showHintDialog("确定删除此消息？", new HintDialogListener() {
					
					@Override
					public void clickConfirmButton() {
						deleteMsg(msg);
					}
				});
			}
		});
	}


	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_msgitem, null);
	}
	
	/**
	 * Sends user_id and message_id to user_delMessage. Only an "error" value of "0" counts as
	 * success; the message itself, not the position its row was bound at, is then removed and the
	 * list refreshed. Any other value is shown as a toast, a body that is not JSON is only logged,
	 * and a network failure leaves the list unchanged.
	 */
	private void deleteMsg(final MsgItem msg){
		// The map starts from NetConstant.getMap for the current user. put then sets user_id and
		// message_id, replacing any entries with those keys that the map already holds.
		Map<String, String> map = NetConstant.getMap(MyApplication.mID);
		map.put("user_id", MyApplication.mID);
		map.put("message_id", msg.message_id);
		MyHttpUtils.request(NetConstant.user_delMessage, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("删除消息", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.optString("error").equals("0")){
						MyUtils.showToast(ctx, "删除成功");
						datas.remove(msg);
						MsgListAdapter.this.setData(datas);
					}else{
						// If "error" is absent, optString returned "" and this branch is taken.
						// getString then throws, the JSONException ends in the catch below, and no
						// toast appears.
						MyUtils.showToast(ctx, jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// String.valueOf turns a null message into the text "null" for the log.
				Log.i("删除消息", String.valueOf(error.getMessage()));
				AtyUtils.showShort(ctx, "删除失败，请稍后再试", false);
			}
		});
	}
}
