/*
 * Shows a ranking list loaded by one request, plus a bottom bar with the logged-in user's own
 * entry when that user's num is above 10. initData calls notifyI, which calls getRating. The
 * response refills rangList, cuts each nickname to its first character plus an asterisk,
 * normalizes photo URLs and passes the list to initList. Pull-to-refresh is disabled, so notifyI
 * is the way to reload. The title bar's right image opens RatingDeatilsActivity.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.RatingDeatilsActivity;
import cn.melvirio.yirenxing.adapter.RangeListAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.RangeItem;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荣誉榜
 *
 */
public class FragmentThird extends BaseFragment implements View.OnClickListener {

    private WRefreshListView wrlv_rangelist;
    /**
     * Cleared once the response parses as JSON, so each load replaces the list rather than
     * appending to it.
     */
    private List<RangeItem> rangList = new ArrayList<RangeItem>();

    private LinearLayout ll_bottom;
    private TextView tv_no, tv_nickname, tv_many, tv_much;
    private ImageView iv_avater;
    private ImageView iv_level;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(context, R.layout.fragment_third, null);
    }

    @Override
    public void initViews(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(context), 0, 0);
        }

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_title.setText("荣誉榜");
        ImageView iv_rightimg = (ImageView) view.findViewById(R.id.iv_rightimg);
        iv_rightimg.setImageResource(R.drawable.quanwen);
        iv_rightimg.setVisibility(View.VISIBLE);
        iv_rightimg.setOnClickListener(this);

        wrlv_rangelist = (WRefreshListView) view.findViewById(R.id.wrlv_rangelist);
        // Pulling is turned off; the list only changes when getRating runs.
        wrlv_rangelist.setMode(PullToRefreshBase.Mode.DISABLED);

        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        tv_no = (TextView) view.findViewById(R.id.tv_no);
        iv_avater = (ImageView) view.findViewById(R.id.iv_avater);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_many = (TextView) view.findViewById(R.id.tv_many);
        tv_much = (TextView) view.findViewById(R.id.tv_much);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);

    }

    @Override
    public void initData() {
        notifyI();
    }

    private void getRating() {
        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
        // Besides the common map from getMap, the user id is also sent as uid.
        params.put("uid", MyApplication.mID);
        ShowDialog("");
        MyHttpUtils.request(NetConstant.PAIHANGBANG_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    MyHttpUtils.log(response);
                    // The dialog is dismissed before parsing, so a JSONException does not leave it
                    // showing.
                    dismissDialog();
                    JSONObject json = new JSONObject(response);
                    rangList.clear();
                    if (json.getString("error").equals("0")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            RangeItem rang = new RangeItem();
                            rang.uid = jsonObject.optString("uid");
                            rang.nickname = jsonObject.optString("nickname");
                            // Example: a three-character name becomes its first character followed
                            // by *, while an empty name stays empty.
                            if (rang.nickname.length() > 0) {
                                rang.nickname = rang.nickname.substring(0, 1) + "*";
                            }
                            // A photo starting with http is used as is; otherwise a leading dot is
                            // dropped and ROOT_URL is prefixed, so ./a.png becomes ROOT_URL +
                            // /a.png.
                            rang.photo = jsonObject.optString("photo").startsWith("http") ? jsonObject.optString("photo") : NetConstant.ROOT_URL + (jsonObject.optString("photo").startsWith(".") ? jsonObject.optString("photo").substring(1, jsonObject.optString("photo").length()) : jsonObject.optString("photo"));
                            rang.commsion = jsonObject.optString("commsion");
                            rang.margin = jsonObject.optString("margin");
                            rang.grade = jsonObject.optString("grade");
                            rangList.add(rang);
                        }
                        if (MyUtils.isLogin()) {
                            // getJSONObject throws if info is absent, which skips initList through
                            // the catch below.
                            JSONObject jsonObject = json.getJSONObject("info");
                            int num = jsonObject.optInt("num");
                            // A num of 10 or less hides the bar; only larger values show the
                            // user's own row.
                            if (num <= 10) {
                                ll_bottom.setVisibility(View.GONE);
                            } else {
                                ll_bottom.setVisibility(View.VISIBLE);
                                String nickname = jsonObject.optString("nickname");
                                String photos = jsonObject.optString("photo");
                                if (photos.startsWith(".")) {
                                    photos = photos.substring(1, photos.length());
                                }
                                String photo = photos.startsWith("http") ? photos : NetConstant.ROOT_URL + photos;
                                String commsion = jsonObject.optString("commsion");
                                String margin = jsonObject.optString("margin");
                                String rank = jsonObject.optString("rank");
                                // The position is shown with a 0 in front, so 12 displays as 012.
                                tv_no.setText("0" + num);
                                tv_nickname.setText(nickname);
                                // Glide is given context cast to Activity, so this fragment must
                                // be hosted by an Activity.
                                Glide.with((Activity) context).load(photo).into(iv_avater);
                                tv_many.setText(commsion);
                                tv_much.setText(margin);
                                try {
                                    int index = 0;
                                    // optString never returns null, so the switch cannot fail on
                                    // null. An unmatched rank leaves index at 0.
                                    switch (rank) {
                                        case "青铜":
                                            index = 0;
                                            break;
                                        case "白银":
                                            index = 1;
                                            break;
                                        case "黄金":
                                            index = 2;
                                            break;
                                        case "铂金":
                                            index = 3;
                                            break;
                                        case "钻石":
                                            index = 4;
                                            break;
                                        case "至尊":
                                            index = 5;
                                            break;
                                    }
                                    // The six rank names map to indices 0 to 5, which pick the
                                    // level image from levelss.
                                    iv_level.setImageResource(RangeListAdapter.levelss[index]);
                                } catch (Exception e) {
                                    // Falls back to the first level image if the lookup throws,
                                    // for example when levelss has fewer entries than index needs.
                                    iv_level.setImageResource(RangeListAdapter.levelss[0]);
                                }
                            }
                        } else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        initList();
                    } else {
                        ll_bottom.setVisibility(View.GONE);
                        // The toast shows the raw value of the error field.
                        MyUtils.showToast(context, json.getString("error"));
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
     * Created on the first load and reused; later loads pass the same rangList back and notify.
     */
    private RangeListAdapter adapter;

    protected void initList() {
        if (adapter == null) {
            adapter = new RangeListAdapter(context, rangList);
            wrlv_rangelist.setAdapter(adapter);
        } else {
            adapter.setData(rangList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rightimg:
                startActivity(new Intent(context, RatingDeatilsActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Public entry point that reruns the ranking request and refreshes both the list and the
     * bottom bar.
     */
    public void notifyI() {
        getRating();
    }

}
