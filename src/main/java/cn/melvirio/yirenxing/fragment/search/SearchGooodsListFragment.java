/*
 * Shows search results in a pull-to-refresh list and works in one of two modes picked by the host
 * SearchGoodsListActivity's type. Type "1" shows the sort/filter bar and queries ACTIVELIST_URL
 * with the keyword, district, day filter and sort. Any other type hides the bar and queries
 * SCOREGOODSLIST_URL. Both paths read the public searchKey and pageIndex, and append parsed items
 * to goodsList. Each reply goes through onCom, which closes the pull indicator after 500 ms and
 * the progress dialog 200 ms after that. initGoodsList then rebinds a fresh adapter over
 * goodsList.
 */
package cn.melvirio.yirenxing.fragment.search;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.SearchGoodsListActivity;
import cn.melvirio.yirenxing.adapter.DoubleGoodsAdapter;
import cn.melvirio.yirenxing.adapter.GoodsListAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.ShaiXuanDialog;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SafeUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGooodsListFragment extends BaseFragment implements View.OnClickListener {

    private DoubleGoodsAdapter doubleGoodsAdapter;
    private GoodsListAdapter goodsAdapter;
    private LinearLayout ll_top;
    /**
     * 默认排序
     */
    private TextView tv_defaultsort;
    /**
     * 活动热度排序
     */
    private TextView tv_hotsort;
    /**
     * 筛选
     */
    private LinearLayout ll_shaixuan;
    private TextView tv_shaixuantext;
    private ImageView iv_shaixuanimg;
    /**
     * These are the filter values sent as "district", "xuan" and "paixu". An empty value sends no
     * filter. selectSort is "0" for the default order and "1" for hot.
     */
    private String townId = "";
    private String selectDay = "";
    private String selectSort = "";

    private WRefreshListView wrlv_goodslis;
    private List<GoodsIn> goodsList = new ArrayList<GoodsIn>();
    /**
     * The keyword is sent as "keywords" in the bonus search and as "title" in the other search.
     */
    public String searchKey = "";

    public int pageIndex = 1;
    /**
     * The dialog is built on the first click on the filter bar and then reused, so its screen
     * offset is measured only once.
     */
    ShaiXuanDialog shaiXuanDialog;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater,
                                     ViewGroup container) {
        return View.inflate(context, R.layout.fragment_searchgoodsresult, null);
    }

    @Override
    public void initViews(View view) {
        wrlv_goodslis = (WRefreshListView) view.findViewById(R.id.wrlv_goodslis);
        wrlv_goodslis.setMode(PullToRefreshBase.Mode.BOTH);
        wrlv_goodslis.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1. A pull-up asks for the next page, which is
                // taken back if that request fails.
                if (wrlv_goodslis.isHeaderShown()) {
                    pageIndex = 1;
                } else {
                    pageIndex += 1;
                }
                getGoods();
            }
        });

        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        tv_defaultsort = (TextView) view.findViewById(R.id.tv_defaultsort);
        tv_hotsort = (TextView) view.findViewById(R.id.tv_hotsort);
        tv_defaultsort.setOnClickListener(this);
        tv_hotsort.setOnClickListener(this);
        ll_shaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
        ll_shaixuan.setOnClickListener(this);
        tv_shaixuantext = (TextView) view.findViewById(R.id.tv_shaixuantext);
        iv_shaixuanimg = (ImageView) view.findViewById(R.id.iv_shaixuanimg);

    }

    @Override
    public void initData() {
        pageIndex = 1;
        getGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shaixuan:
                if (shaiXuanDialog == null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The dialog's vertical offset is the clicked bar's top on screen plus 36 dp,
                    // converted to pixels by MyUtils.dip2px, so it opens just below the bar.
                    int yOff = location[1] + MyUtils.dip2px(context, 36);
                    shaiXuanDialog = new ShaiXuanDialog(context, yOff,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    tv_shaixuantext.setTextColor(Color.parseColor("#454545"));
                                    iv_shaixuanimg
                                            .setImageResource(R.drawable.notou);
                                }
                            }, new ShaiXuanDialog.SureLister() {

                        @Override
                        public void sure(String type, String townid) {
                            selectDay = type;
                            townId = townid;
                            pageIndex = 1;
                            getGoods();

                        }
                    });
                }
                // The filter label stays highlighted while the dialog is open, and the dismiss
                // listener above restores it.
                tv_shaixuantext.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                iv_shaixuanimg.setImageResource(R.drawable.istou);
                shaiXuanDialog.showDialog();
                break;

            case R.id.tv_defaultsort:
                // setTextColor both recolours the two sort labels and starts a new search with
                // this sort.
                selectSort = "0";
                setTextColor();
                break;
            case R.id.tv_hotsort:
                selectSort = "1";
                setTextColor();
                break;


        }
    }

    /**
     * Highlights only the label that matches selectSort, then calls searchGoods directly from page
     * 1 rather than going through getGoods.
     */
    private void setTextColor() {
        tv_defaultsort
                .setTextColor(selectSort.equals("0") ? ContextCompat.getColor(context, R.color.themeColor)
                        : Color.parseColor("#454545"));
        tv_hotsort
                .setTextColor(selectSort.equals("1") ? ContextCompat.getColor(context, R.color.themeColor)
                        : Color.parseColor("#454545"));
        pageIndex = 1;
        searchGoods();
    }

    public void getGoods() {
        // The cast requires the host activity to be a SearchGoodsListActivity, and its type
        // chooses the mode on every call.
        SearchGoodsListActivity searchAct = (SearchGoodsListActivity) context;
        if (searchAct.type.equals("1")) {
            ll_top.setVisibility(View.VISIBLE);
            searchGoods();
        } else {
            ll_top.setVisibility(View.GONE);
            searchBounsGoods();
        }
    }

    /**
     * 搜索爱心商品
     */
    private void searchBounsGoods() {// 开始请求网络
        // NetConstant.getMap with "0" supplies the base parameters. column_id is left empty, so
        // the search is not limited to one column.
        Map<String, String> params = NetConstant.getMap("0");
        params.put("column_id", "");
        params.put("keywords", searchKey);
        params.put("page", pageIndex + "");
        params.put("limit", "20");
        ShowDialog("");
        MyHttpUtils.log(params.toString());
        MyHttpUtils.request(NetConstant.SCOREGOODSLIST_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onCom();
                        MyHttpUtils.log(response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            // In this search, page 1 is cleared only once its reply arrives, so
                            // the old rows stay visible while the request is in flight.
                            if (pageIndex == 1) {
                                goodsList.clear();
                            }
                            // On a non-"0" error the toast depends on whether anything is
                            // already listed.
                            if (json.optString("error").equals("0")) {
                                // getJSONArray throws if "data" is missing. The catch then skips
                                // initGoodsList, so the adapter is not rebuilt for that reply.
                                JSONArray jsonArray = json.getJSONArray("data");
                                goodsList.addAll(MyProtocol
                                        .parseBGoodsList(jsonArray));
                            } else {
                                // Page 1 was just cleared, so an error reply on page 1 always
                                // shows the first toast. An error on a later page with rows
                                // already listed shows the second.
                                if (goodsList.size() == 0) {
                                    MyUtils.showToast(context,"该分类无商品");
                                } else {
                                    MyUtils.showToast(context, "已加载全部");
                                }
                            }
                            initGoodsList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCom();
                        // A failed next page is asked for again by the next pull-up.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                    }
                });

    }

    /**
     * Closes the indicator 500 ms after a reply, and through dis closes the dialog 200 ms later,
     * about 700 ms after the reply.
     */
    protected void onCom() {
        MyApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                wrlv_goodslis.onRefreshComplete();
                dis();
            }
        }, 500);
    }

    protected void dis() {
        MyApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissDialog();
            }
        }, 200);
    }

    /**
     * 查询商品
     */
    private void searchGoods() {// 开始请求网络

        // This map is built by hand, with the token taken from SafeUtils.encode of "0" instead of
        // from NetConstant.getMap.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SafeUtils.encode("0"));
        params.put("category_id", "");
        params.put("page", pageIndex + "");
        params.put("is_hot", "");
        params.put("title", searchKey);
        params.put("district", townId);
        params.put("xuan", selectDay);
        params.put("paixu", selectSort);
        // Unlike the bonus search, page 1 is cleared before the request is sent, so the list
        // empties straight away, and a new search can page again.
        if (pageIndex == 1) {
            goodsList.clear();
            initGoodsList();
            // Pulling both ways is turned back on for every new first page, because a failed first
            // page limits it below.
            wrlv_goodslis.setMode(PullToRefreshBase.Mode.BOTH);
        }
        ShowDialog("搜索商品");
        MyHttpUtils.request(NetConstant.ACTIVELIST_URL, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onCom();
                        Log.e("TAG", "商品搜索结果：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws if "error" is absent. Because initGoodsList is
                            // outside the try block, the list is rebound anyway.
                            if (json.getString("error").equals("0")) {
                                // Items are appended after earlier pages, and page 1 was already
                                // emptied before the request.
                                goodsList
                                        .addAll(MyProtocol
                                                .parseActiveList(json.getJSONArray("data")));
                            } else {
                                if (pageIndex == 1) {
                                    MyUtils.showToast(context, json.getString("message"));
                                    // A failed first page limits pulling to the top until the
                                    // next first page.
                                    wrlv_goodslis.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    MyUtils.showToast(context, "没有更多了");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        initGoodsList();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCom();
                        // A failed next page is asked for again by the next pull-up.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        // networkResponse is null when Volley got no HTTP reply, for example on a
                        // timeout. The resulting exception is swallowed, so only real server
                        // bodies are logged.
                        try {
                            Log.e("TAG",
                                    new String(error.networkResponse.data));
                        } catch (Exception e) {
                        }
                        initGoodsList();
                    }
                });

    }

    /**
     * Builds a new adapter on every call instead of notifying the old one. Both adapter kinds wrap
     * the same goodsList, and the host type chooses which one.
     */
    protected void initGoodsList() {
        SearchGoodsListActivity searchAct = (SearchGoodsListActivity) context;
        if (searchAct.type.equals("1")) {
            goodsAdapter = new GoodsListAdapter(context, goodsList);
            wrlv_goodslis.setAdapter(goodsAdapter);
        } else {
            doubleGoodsAdapter = new DoubleGoodsAdapter(context, goodsList);
            wrlv_goodslis.setAdapter(doubleGoodsAdapter);
        }

    }
}
