/*
 * Shows the user's collections in a pull-to-refresh list that loads page by page. initViews
 * creates the single datas list and adapter that every later load appends into. Pulling the header
 * restarts at page 1 with an emptied list, while pulling the footer moves to the next page; both
 * then call initData. initData splices the params, including the route "/User/user_collection",
 * onto NetConstant.PATH and queues the request through ZmNetUtils. A response with error "0" and a
 * non-empty data array appends the parsed GoodsIn items. The static isRefresh flag makes the list
 * reload from page 1 when the activity resumes.
 */
package cn.melvirio.yirenxing.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.GoodsListAdapter2;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.net.ZmNetUtils;
import cn.melvirio.yirenxing.net.ZmStringRequest;
import cn.melvirio.yirenxing.utils.AtyUtils;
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

public class MyCollectionsActivity2 extends YRBAseActivity {

    private WRefreshListView rlv_content;
    private List<GoodsIn> datas;
    private GoodsListAdapter2 adapter;
    /**
     * Number of the next page to request; starts at 1 and only grows through footer pulls.
     */
    private int pageIndex = 1;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_refreshlist);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
    }

    @Override
    public void initViews() {
        rlv_content = (WRefreshListView) findViewById(R.id.rlv_content);
        rlv_content.setMode(PullToRefreshBase.Mode.BOTH);
        rlv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means a pull-down. For example, after pages 1 to 3 are loaded,
                // this resets to page 1 and empties datas so the reload replaces the rows instead
                // of repeating them.
                if (rlv_content.isHeaderShown()) {
                    pageIndex = 1;
                    datas.clear();
                    adapter.setData(datas);
                } else {
                    // A footer pull asks for the following page, e.g. from 2 to 3, and its items
                    // are appended after the current ones.
                    pageIndex++;
                }
                initData();
            }
        });
        rlv_content.setBackgroundColor(Color.parseColor("#e9e0e1"));
        // datas and adapter are created here and must exist before any refresh or resume, since
        // both clear datas and call adapter.setData.
        pageIndex = 1;
        datas = new ArrayList<GoodsIn>();
        adapter = new GoodsListAdapter2(mActivity, datas);
        rlv_content.setAdapter(adapter);

    }
    /**
     * Public and static so it can be set from outside; onResume acts on it once and clears it,
     * reloading page 1 with an empty list.
     */
    public static boolean isRefresh = false;
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh){
            isRefresh = false;
            pageIndex = 1;
            datas.clear();
            adapter.setData(datas);
            initData();
        }
    }

    @Override
    public void initData() {
        ShowDialog("");

        Map<String,String> pams = NetConstant.getMap(MyApplication.mID);
        pams.put("uid",MyApplication.mID);
        pams.put("page",pageIndex + "");
        pams.put("s","/User/user_collection");
        ZmStringRequest request = new ZmStringRequest(ZmNetUtils.splicingMap(NetConstant.PATH, pams), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // The refresh indicator is stopped before parsing so it ends even when the page is
                // empty or the JSON cannot be read.
                rlv_content.onRefreshComplete();
                Log.i("收藏列表", response);
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                    if (TextUtils.equals(jsonObj.getString("error"), "0")) {
                        // An empty page returns without touching the list, so pulling past the
                        // last page keeps the rows shown while pageIndex stays advanced.
                        if (jsonObj.getJSONArray("data") == null || jsonObj.getJSONArray("data").length() <= 0) {
                            return;
                        }
                        // fastjson maps the array's JSON text to GoodsIn objects; addAll keeps
                        // pages in the order they were loaded.
                        datas.addAll(JSON.parseArray(jsonObj.getJSONArray("data").toString(), GoodsIn.class));
                        adapter.setData(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                rlv_content.onRefreshComplete();
                // A failed next page is asked for again on the next footer pull.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });

        // Only queues the request; the callbacks above run later when the response or error
        // arrives.
        ZmNetUtils.request(request);
    }
}
