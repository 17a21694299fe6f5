/*
 * Shows a paged, pull-to-refresh list of the current user's orders, filtered by the status given
 * at construction. Pulling down resets to page 1 and empties the list, pulling up moves to the
 * next page, and both call initData, which posts page, limit 20 and task_type. Each reply is
 * appended to the one shared publicOrderList, which the adapter is given again. A full reload from
 * page 1 happens through refreshListData when the presenter reports an exit or delete, when
 * request code 9 returns data, or when the static isRefresh flag is true at resume.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.MyOrderAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Order;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.net.ZmNetUtils;
import cn.melvirio.yirenxing.net.ZmStringRequest;
import cn.melvirio.yirenxing.presenter.IOrderView;
import cn.melvirio.yirenxing.presenter.OrderPresenter;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment implements IOrderView {

    /**
     * Because this flag is static, the first instance to resume while it is true clears it and
     * reloads, and other instances then see it as false.
     */
    public static boolean isRefresh;
    private WRefreshListView wrlv_workorderllist;
    private MyOrderAdapter adapter;

    private OrderPresenter mPresenter;
    /**
     * The 1-based page number sent as "page". A pull-up adds one, and a failure or no network
     * takes it back.
     */
    private int pageIndex = 1;

    /**
     * The order status filter, where -1 means no filter and is sent as an empty task_type.
     */
    private int status;

    /**
     * This is the same list object that the adapter receives. It is only cleared and appended in
     * place, so adapter.setData always gets this instance.
     */
    private List<Order> publicOrderList = new ArrayList<Order>();

    /**
     * The status is also put into the arguments because initViews reads it back from there and
     * overwrites the field.
     */
    public MyOrderFragment(int status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    /** For the framework, which recreates the fragment with the arguments it had. */
    public MyOrderFragment() {
    }

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(context, R.layout.fragment_workorder, null);
    }

    @Override
    public void initViews(View view) {
        status = getArguments().getInt("status");
        mPresenter = new OrderPresenter((BaseActivity) getActivity(), this);
        wrlv_workorderllist = (WRefreshListView) view.findViewById(R.id.wrlv_workorderllist);
        wrlv_workorderllist.setMode(PullToRefreshBase.Mode.BOTH);
        wrlv_workorderllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header is shown only on a pull-down, which starts again from page 1 and
                // empties the rows at once, before the request returns.
                if (wrlv_workorderllist.isHeaderShown()) {
                    pageIndex = 1;
                    publicOrderList.clear();
                    adapter.setData(publicOrderList);
                } else {
                    pageIndex++;
                }
                initData();
            }
        });
        pageIndex = 1;
        // The adapter is created after the listener is set but before any pull can fire, so the
        // listener's use of adapter finds it set.
        adapter = new MyOrderAdapter(context, publicOrderList);
        adapter.setOrderPresenterr(mPresenter);
        wrlv_workorderllist.setAdapter(adapter);
    }

    /**
     * Runs a full reload from page 1, shared by the presenter callbacks, onActivityResult and
     * onResume.
     */
    public void refreshListData() {
        pageIndex = 1;
        publicOrderList.clear();
        adapter.setData(publicOrderList);
        initData();
    }

    @Override
    public void initData() {
        if (MyHttpUtils.isNetworkConnect(context)) {
            Map<String, String> params = NetConstant.getMap(MyApplication.mID);
            params.put("uid", MyApplication.mID);
            params.put("page", pageIndex + "");
            params.put("limit", "20");
            String task_type = "";
            // For example, status 2 is sent as "2" and -1 is sent as "".
            if (status == -1) {
                task_type = "";
            } else {
                task_type = status + "";
            }
            params.put("task_type", task_type);
            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(NetConstant.user_order_list_URL, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    // For page 1 the list is cleared again here, so it holds only this reply's
                    // rows. Later pages append: page 2 with 20 rows after a 20-row page 1 gives 40
                    // rows.
                    if (pageIndex == 1) {
                        publicOrderList.clear();
                    }
                    wrlv_workorderllist.onRefreshComplete();
                    MyHttpUtils.log(response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // getJSONArray throws if "data" is missing or is not an array. The catch
                        // then leaves the list unchanged, but the adapter is still refreshed
                        // below.
                        if (jsonObj.getJSONArray("data") != null
                                && jsonObj.getJSONArray("data").length() > 0) {
                            publicOrderList.addAll(JSON.parseArray(jsonObj.getJSONArray("data").toString(), Order.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    adapter.setData(publicOrderList);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    // A failed next page is asked for again by the next pull-up.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    wrlv_workorderllist.onRefreshComplete();
                }
            }));
        } else {
            // With no network no request is made, but the pull indicator is still closed, 500 ms
            // later on the shared handler, and a next page is asked for again by the next pull-up.
            if (pageIndex > 1) {
                pageIndex--;
            }
            stopRefresh();
        }
    }

    private void stopRefresh() {
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrlv_workorderllist.onRefreshComplete();
            }
        }, 500);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 9 reloads only when a result Intent came back; resultCode is not
            // checked.
            case 9:
                if (data != null) {
                    refreshListData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            refreshListData();
        }
    }

    @Override
    public void exitOrderSuccess() {
        refreshListData();
    }

    @Override
    public void deleteOrderSuccess() {
        refreshListData();
    }

}
