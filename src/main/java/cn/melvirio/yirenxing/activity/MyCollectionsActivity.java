/*
 * Shows the signed-in user's collected items in a swipe-menu list and opens a detail screen when a
 * row is tapped. initData first binds the list with whatever collectionsList holds at that moment.
 * It then requests page pageindex from the collections endpoint for MyApplication.mID. When the
 * error code is "0", the data array is parsed into collectionsList and initListData binds it
 * again. initListData builds the adapter only once and later just swaps its data, so every call
 * reuses one adapter. Swiping a row reveals a single item with an icon.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.GoodsListAdapter2;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionsActivity extends YRBAseActivity implements View.OnClickListener {

	private SwipeMenuListView rlv_content;

	private GoodsListAdapter2 adapter;

	private List<GoodsIn> collectionsList;

	/**
	 * pageindex is sent as the "page" parameter and nothing in this class changes it, so every
	 * load asks for page 1.
	 */
	private int index = 1,pageindex = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_mycollection);
		// From API 19 the title bar is padded down by the status bar height so its content starts
		// below the status bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
	}

	@Override
	public void initViews() {
		rlv_content = (SwipeMenuListView) findViewById(R.id.listView);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Called by the list for each row's menu: it adds one item, 70dp wide (converted to
			// pixels), with an orange background and an icon.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color
						.parseColor("#f37800")));
				deleteItem.setWidth(MyUtils.dip2px(mActivity, 70));
				deleteItem.setIcon(R.drawable.xiaolaji);
				menu.addMenuItem(deleteItem);
			}
		};
		rlv_content.setMenuCreator(creator);
		rlv_content.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Shows a toast with the row position; collectionsList and the adapter are left as
				// they are.
				MyUtils.showToast(mActivity, "删除" + position);

			}
		});

	}
	private void initListData(){
		// The first call creates the adapter and attaches it to the list; later calls hand it the
		// new list and notify it so the rows redraw.
		if (adapter == null) {
			adapter = new GoodsListAdapter2(mActivity, collectionsList);
			rlv_content.setAdapter(adapter);
		} else {
			adapter.setData(collectionsList);
			adapter.notifyDataSetChanged();
		}

		// The listener reads collectionsList when the tap happens, so it indexes the list
		// currently held and passes that item's id to ActiveDetailActivity under "id".
		rlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mActivity, ActiveDetailActivity.class).putExtra("id",collectionsList.get(position).id));

			}
		});

	}
	@Override
	public void initData() {
		// Runs before the request so the list has an adapter; collectionsList may not have been
		// set yet at this point.
		initListData();

		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("page", String.valueOf(pageindex));
		params.put("uid", MyApplication.mID);


			ShowDialog("");
			MyHttpUtils.request(NetConstant.COLLECTIONS_URL,
					params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					MyHttpUtils.log(response);

					try {
						JSONObject json = new JSONObject(response);
						// A missing "error" key fails this check and takes the else branch, where
						// the same value is shown in the toast.
						if (json.optString("error").equals("0")) {
							JSONArray jsonArray = json.getJSONArray("data");

							// The parsed page replaces the whole list rather than being appended
							// to it.
							collectionsList = MyProtocol.parseCollectionsList(jsonArray);
							initListData();

						}else {
							MyUtils.showToast(mActivity,
									json.optString("error"));
						}
					} catch (JSONException e) {
						// A parse failure is only logged; the list keeps whatever it showed
						// before.
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure only closes the dialog; the list is not touched.
					dismissDialog();
				}
			});
	}

	@Override
	public void onClick(View v) {

	}

}
