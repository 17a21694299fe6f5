/*
 * Asks the user to confirm leaving an activity or deleting a task, then sends the request with the
 * logged-in id from MyApplication and the given id, and reports the server's answer. Both public
 * methods run the same chain: a DefaultHintDialog confirm, a loading dialog on mActivity, a
 * MyHttpUtils request, and then one of the Volley listeners, which closes the loading dialog and
 * shows a toast. The IOrderView callback fires only when the JSON reply carries error "0", so the
 * view refreshes only after the server has accepted the change.
 */
package cn.melvirio.yirenxing.presenter;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.DefaultHintDialog;
import cn.melvirio.yirenxing.dialog.HintDialogListener;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter {
    /**
     * Hosts the confirm dialog, the loading dialog and every toast. The listeners use it after the
     * request returns, so it must still be usable then.
     */
    private BaseActivity mActivity;
    /**
     * Gets exitOrderSuccess or deleteOrderSuccess only on a successful reply; failures are
     * reported by toast alone.
     */
    private IOrderView mIOrderView;

    public OrderPresenter(BaseActivity mActivity, IOrderView mIOrderView) {
        this.mActivity = mActivity;
        this.mIOrderView = mIOrderView;
    }

    /**
     * 退出活动
     */
    public void exitOrder(final String order_id) {
        // Nothing is sent until the user presses confirm; cancelling ends the call with no request
        // and no callback.
        new DefaultHintDialog(mActivity).showHintDialog(
                "确定退出该活动？", new HintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        mActivity.ShowDialog("");
                        // The base map from NetConstant gets uid and member_id added; the caller's
                        // order_id is sent under the member_id key.
                        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
                        params.put("uid",MyApplication.mID);
                        params.put("member_id", order_id);
                        MyHttpUtils.request(NetConstant.task_exit, params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // Closing the loading dialog before parsing means it
                                            // goes away on every branch, including a JSONException
                                            // from a reply that is not valid JSON.
                                            mActivity.dismissDialog();
                                            JSONObject jsonObject = new JSONObject(response);
                                            // optString returns an empty string when "error" is
                                            // missing, so such a reply counts as a failure instead
                                            // of throwing. Example: {"error":"0"} calls
                                            // exitOrderSuccess, while {"error":"1","message":"x"}
                                            // shows x.
                                            if(jsonObject.optString("error").equals("0")){
                                                MyUtils.showToast(mActivity, "退出成功");
                                                mIOrderView.exitOrderSuccess();
                                            } else{
                                                // getString throws if "message" is missing. The
                                                // catch below then shows the failure toast.
                                                MyUtils.showToast(mActivity, jsonObject.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Reached when the body is not JSON or a failure reply
                                            // lacks "message", so a bad server reply also shows
                                            // the network hint.
                                            MyUtils.showToast(mActivity, "退出失败，请检查网络");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        // Volley transport failures such as a timeout, no
                                        // connection or an HTTP error status land here, and the
                                        // view is not called.
                                        mActivity.dismissDialog();
                                        MyUtils.showToast(mActivity, "退出失败，请检查网络");
                                    }
                                });
                    }
                });
    }

    /**
     * 删除任务
     */
    public void deleteOrder(final String order_id) {
        // Runs the same steps as exitOrder and differs only in the prompt, the
        // NetConstant.task_del endpoint, the toasts and the deleteOrderSuccess callback.
        new DefaultHintDialog(mActivity).showHintDialog(
                "确定删除该任务？", new HintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        mActivity.ShowDialog("");
                        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
                        params.put("uid",MyApplication.mID);
                        params.put("member_id", order_id);
                        MyHttpUtils.request(NetConstant.task_del, params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            mActivity.dismissDialog();
                                            JSONObject jsonObject = new JSONObject(response);
                                            // As in exitOrder, only error "0" counts as success
                                            // and triggers the view refresh.
                                            if(jsonObject.optString("error").equals("0")){
                                                MyUtils.showToast(mActivity, "删除成功");
                                                mIOrderView.deleteOrderSuccess();
                                            } else{
                                                MyUtils.showToast(mActivity, jsonObject.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyUtils.showToast(mActivity, "删除失败，请检查网络");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        mActivity.dismissDialog();
                                        MyUtils.showToast(mActivity, "删除失败，请检查网络");
                                    }
                                });
                    }
                });
    }
}
