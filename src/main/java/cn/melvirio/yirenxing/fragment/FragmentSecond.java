/*
 * Shows a paged, pull-to-refresh list of activities, with a category grid, two sort buttons and a
 * dialog that sets a day and district filter. initData requests the category list and the first
 * page of activities. The category list fills typeList and attaches adapters to two grids. Every
 * filter change (a category tap, the all button, a sort button or confirming the dialog) stores
 * its choice in a field, resets pageIndex to 1 and calls getGoodsList, which sends all stored
 * filters together. Page 1 responses replace goodsList and later pages append to it.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MainActivity;
import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.GoodsListAdapter;
import cn.melvirio.yirenxing.adapter.TypeListAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.ActiveType;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.ShaiXuanDialog;
import cn.melvirio.yirenxing.utils.AtyUtils;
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

/**
 * 活动
 *
 */
public class FragmentSecond extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private WRefreshListView wrlv_goodslist;
    /**
     * Backing list for the activity adapter; cleared when a page-1 response arrives and appended
     * to for later pages.
     */
    private List<GoodsIn> goodsList = new ArrayList<GoodsIn>();
    /**
     * Categories from the category request, shared by both grid adapters; each entry's isselect
     * flag marks the chosen category.
     */
    private List<ActiveType> typeList = new ArrayList<ActiveType>();

    /**
     * The filter fields are sent as request parameters on every list request; an unset filter goes
     * out as an empty string.
     */
    private String selectCateId = "";
    private String selectDay = "";
    private String townid = "";
    /**
     * Becomes "0" or "1" after a sort button tap and stays empty before any tap.
     */
    private String selectSort = "";
    /**
     * 1-based page number sent with each request; page 1 makes the response replace the list, any
     * larger value makes it append.
     */
    private int pageIndex = 1;

    private GridView gv_typelist;
    private GridView gv_typelist2;

    private TextView tv_alltype;
    private View v_allline;

    private TextView tv_defaultsort, tv_hotsort;

    private ImageView iv_shaixuanimg;
    private TextView tv_shaixuantext;

    /**
     * Whether the extra category panel is open; showOrther applies it to the panel's visibility
     * and to the arrow icon.
     */
    private boolean isShow;
    private ImageView iv_more;
    private LinearLayout ll_orthrtypegrid;
    private LinearLayout ll_shaixuan;

    /**
     * Built on the first filter tap and reused afterwards, so its vertical offset is measured only
     * once.
     */
    private ShaiXuanDialog shaiXuanDialog;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(context, R.layout.fragment_second, null);
    }

    @Override
    public void initViews(View view) {
        // On KitKat and later the title bar gets top padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(context), 0, 0);
        }

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("活动");

        wrlv_goodslist = (WRefreshListView) view.findViewById(R.id.wrlv_goodslist);
        // BOTH enables pull-down and pull-up; the listener tells them apart by whether the header
        // is shown.
        wrlv_goodslist.setMode(PullToRefreshBase.Mode.BOTH);
        wrlv_goodslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; pull-up asks for the next page, which the response
                // handler then appends.
                if (wrlv_goodslist.isHeaderShown()) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                }
                getGoodsList();
            }
        });

        gv_typelist = (GridView) view.findViewById(R.id.gv_typelist);
        gv_typelist2 = (GridView) view.findViewById(R.id.gv_typelist2);
        ll_orthrtypegrid = (LinearLayout) view.findViewById(R.id.ll_orthrtypegrid);
        // Tapping the open panel closes it, while ll_moretpe toggles it.
        ll_orthrtypegrid.setOnClickListener(this);
        view.findViewById(R.id.ll_moretpe).setOnClickListener(this);

        view.findViewById(R.id.ll_all).setOnClickListener(this);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);

        view.findViewById(R.id.ll_all).setOnClickListener(this);
        tv_alltype = (TextView) view.findViewById(R.id.tv_alltype);
        v_allline = view.findViewById(R.id.v_allline);

        tv_defaultsort = (TextView) view.findViewById(R.id.tv_defaultsort);
        tv_hotsort = (TextView) view.findViewById(R.id.tv_hotsort);

        tv_defaultsort.setOnClickListener(this);
        tv_hotsort.setOnClickListener(this);

        ll_shaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
        ll_shaixuan.setOnClickListener(this);

        tv_shaixuantext = (TextView) view.findViewById(R.id.tv_shaixuantext);
        iv_shaixuanimg = (ImageView) view.findViewById(R.id.iv_shaixuanimg);
    }

    /**
     * Requests the category list and appends each entry to typeList; each image URL is ROOT_URL
     * followed by the returned path.
     */
    private void initCate() {
        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
        params.put("group", "1");
        params.put("title", "");
        params.put("id", "");
        ShowDialog("");
        MyHttpUtils.request(NetConstant.CATELIST_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                MyHttpUtils.log(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optString gives an empty string for a missing key, so a response without
                    // error goes to the no-category branch instead of throwing.
                    if (json.optString("error").equals("0")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ActiveType type = new ActiveType();
                            type.name = jsonObject.optString("title");
                            type.id = jsonObject.optString("id");
                            type.imgurl = NetConstant.ROOT_URL + jsonObject.optString("path");
                            typeList.add(type);
                        }
                        // Grid adapters are attached only here, after a successful response;
                        // refreshAdapter relies on this.
                        setTypeData();
                    } else {
                        MyUtils.showToast(context, "无分类");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();

            }
        });
    }

    /**
     * Both grids are backed by the same typeList. onItemClick maps a position in the second grid
     * to typeList by adding 4, so the two adapters must split the list at that index.
     */
    protected void setTypeData() {
        gv_typelist.setAdapter(new TypeListAdapter(context, typeList, true));
        gv_typelist2.setAdapter(new TypeListAdapter(context, typeList, false));
        gv_typelist.setOnItemClickListener(this);
        gv_typelist2.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        // The two requests run independently; the activity list does not wait for the categories.
        initCate();
        getGoodsList();
    }

    /**
     * Builds the request from the current filter fields and pageIndex, so callers set pageIndex
     * first. For example, a pull-up after two loaded pages with hot sort chosen sends page=3,
     * paixu=1 and limit=20.
     */
    public void getGoodsList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SafeUtils.encode("0"));
        params.put("category_id", selectCateId);
        params.put("page", pageIndex + "");
        params.put("is_hot", "");
        params.put("district", townid);
        params.put("xuan", selectDay);
        params.put("limit", "20");
        params.put("title", "");
        params.put("paixu", selectSort);
        // This dialog is dismissed by dis, roughly 700 ms after the callback, through onReCom's
        // two delays.
        ShowDialog("获取商品列表");
        MyHttpUtils.log(params.toString());
        MyHttpUtils.request(NetConstant.ACTIVELIST_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyHttpUtils.log(response);
                System.out.println(response);
                // Clearing comes before parsing, so a page-1 request that returns an error or bad
                // JSON still leaves an empty list, which initListData then shows.
                if (pageIndex == 1) {
                    goodsList.clear();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when error is missing; that lands in the catch below and is
                    // handled like a non-zero error.
                    if (json.getString("error").equals("0")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        List<GoodsIn> activeList = MyProtocol.parseActiveList(jsonArray);
                        goodsList.addAll(activeList);
                        initListData();
                    } else {
                        // For later pages a non-zero error only ends the refresh; existing items
                        // stay and no message is shown.
                        if (pageIndex == 1) {
                            initListData();
                            MyUtils.showToast(context, "该分类暂无活动");
                        }
                    }
                } catch (JSONException e) {
                    if (pageIndex == 1) {
                        initListData();
                        MyUtils.showToast(context, "该分类暂无活动");
                    }
                    e.printStackTrace();
                }
                // Runs on every success callback, whatever the parse outcome, so the pull
                // indicator and the dialog are always closed.
                onReCom();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onReCom();
                // A failed next page is asked for again by the next pull-up.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                try {
                    // networkResponse is null when no HTTP response arrived, such as on a timeout;
                    // the empty catch absorbs that and the toast still shows.
                    MyHttpUtils.log(new String(error.networkResponse.data));
                } catch (Exception e) {
                }
                MyUtils.showToast(context, "联网失败，请检查网络");
            }
        });

    }

    /**
     * Waits 500 ms on the application handler before ending the pull animation, then dis waits
     * another 200 ms before dismissing the dialog.
     */
    protected void onReCom() {
        MyApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                wrlv_goodslist.onRefreshComplete();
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
     * Created on the first load and reused; later loads pass the same goodsList back and notify.
     */
    private GoodsListAdapter adapter;

    protected void initListData() {
        if (adapter == null) {
            adapter = new GoodsListAdapter(context, goodsList);
            wrlv_goodslist.setAdapter(adapter);
        } else {
            adapter.setData(goodsList);
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyAllList() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MainActivity main = (MainActivity) context;
                main.toFirtFragment();
                break;
            case R.id.ll_shaixuan:
                // The dialog's offset is the bar's top on screen plus 36 dp in pixels; for
                // example, a top of 300 px at density 2 gives 300 + 72 = 372.
                if (shaiXuanDialog == null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    int yOff = location[1] + MyUtils.dip2px(context, 36.0F);
                    shaiXuanDialog = new ShaiXuanDialog(context, yOff, new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // On dismiss the filter label and arrow return to their idle look,
                            // undoing the highlight set below.
                            tv_shaixuantext.setTextColor(Color.parseColor("#454545"));
                            iv_shaixuanimg.setImageResource(R.drawable.notou);
                        }
                    }, new ShaiXuanDialog.SureLister() {

                        // Stores the chosen day and district and reloads from page 1; the townid
                        // parameter shadows the field, hence the qualified assignment.
                        @Override
                        public void sure(String type, String townid) {
                            selectDay = type;
                            FragmentSecond.this.townid = townid;
                            pageIndex = 1;
                            getGoodsList();
                        }
                    });
                }
                // The label and arrow stay highlighted while the dialog is open.
                tv_shaixuantext.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
                iv_shaixuanimg.setImageResource(R.drawable.istou);
                shaiXuanDialog.showDialog();

                break;
            case R.id.ll_all:
                // Choosing all closes the panel, clears every category flag and the category id,
                // highlights the all label and reloads page 1.
                isShow = false;
                showOrther();
                tv_alltype.setTextColor(Color.parseColor("#232323"));
                v_allline.setVisibility(View.VISIBLE);
                selectCateId = "";
                reset();

                refreshAdapter();
                pageIndex = 1;
                getGoodsList();

                break;
            case R.id.tv_defaultsort:
                // setTextColor does both the highlighting and the reload from page 1.
                selectSort = "0";
                setTextColor();
                break;
            case R.id.tv_hotsort:
                selectSort = "1";
                setTextColor();
                break;
            case R.id.ll_moretpe:
                isShow = !isShow;
                showOrther();

                break;
            case R.id.ll_orthrtypegrid:
                isShow = false;
                showOrther();
                break;

            default:
                break;
        }
    }

    /**
     * Colors the sort button that matches selectSort with the theme color and greys the other,
     * then reloads from page 1.
     */
    private void setTextColor() {
        tv_defaultsort.setTextColor(selectSort.equals("0") ? ContextCompat.getColor(context, R.color.themeColor) : Color.parseColor("#454545"));
        tv_hotsort.setTextColor(selectSort.equals("1") ? ContextCompat.getColor(context, R.color.themeColor) : Color.parseColor("#454545"));
        pageIndex = 1;
        getGoodsList();
    }

    private void showOrther() {
        ll_orthrtypegrid.setVisibility(isShow ? View.VISIBLE : View.GONE);
        iv_more.setImageResource(isShow ? R.drawable.t_up : R.drawable.t_2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the second grid continues after the first four types
        if (gv_typelist != parent) {
            position += 4;
        }

        // Tapping the already-selected category leaves it selected rather than toggling it off;
        // the list reloads either way.
        if (!typeList.get(position).isselect) {
            reset();
            typeList.get(position).isselect = true;
            selectCateId = typeList.get(position).id;
        }

        refreshAdapter();

        isShow = false;
        showOrther();

        // The all label is greyed and its underline hidden whenever a single category is chosen.
        tv_alltype.setTextColor(Color.parseColor("#808080"));
        v_allline.setVisibility(View.INVISIBLE);

        pageIndex = 1;
        getGoodsList();
    }

    /**
     * Both grids get their TypeListAdapter from setTypeData, which runs only after the category
     * request succeeds; until then there is nothing to refresh.
     */
    private void refreshAdapter() {
        if (gv_typelist.getAdapter() == null) {
            return;
        }
        TypeListAdapter tAdapterLeft = (TypeListAdapter) gv_typelist.getAdapter();
        tAdapterLeft.notifyDataSetChanged();
        // setTypeData sets both adapters together, so a non-null first adapter means the second is
        // set too.
        TypeListAdapter tAdapterRight = (TypeListAdapter) gv_typelist2.getAdapter();
        tAdapterRight.notifyDataSetChanged();

    }

    /**
     * Clears every category flag; callers then set at most one flag, or none for all.
     */
    private void reset() {
        for (int i = 0; i < typeList.size(); i++) {
            typeList.get(i).isselect = false;
        }
    }

}
