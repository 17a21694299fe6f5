/*
 * Filter panel that drops down below a header and lets the user pick an activity-day option and,
 * optionally, a town inside the city saved under city_id. Towns come from the static
 * GetLocationActivity.cityList, fetched from the server and sorted by pinyin when empty, then
 * copied into datas behind a leading 不限 entry. The town list opens in a ChangeSelectMachineDialog
 * at the same offset, whose row clicks update selectTown and the shown name. Confirm hands the day
 * index and selectTown to SureLister, then closes.
 */
package cn.melvirio.yirenxing.dialog;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.GetLocationActivity;
import cn.melvirio.yirenxing.adapter.DurationAdapter;
import cn.melvirio.yirenxing.bean.Duration;
import cn.melvirio.yirenxing.bean.Town;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.slider.PinyinComparator;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选dialog
 * 
 */
public class ShaiXuanDialog extends BaseDialog implements OnClickListener {
	private GridView gv_durations;
	private List<Duration> activeDay;
	private ChangeSelectMachineDialog changedia;
	/**
	 * Kept so the town picker opens at the same offset as this panel.
	 */
	private int yOffset;
	private TextView tv_townname;// 地区名称
	private List<Town> datas;
	private ImageView iv_xiajiantou;
	/**
	 * City id that datas was last built for; compared with the stored city_id to tell when the
	 * list must be rebuilt.
	 */
	private String cityId;

	/**
	 * Id of the chosen town; empty means no town filter, which is also what the 不限 entry's id
	 * gives.
	 */
	private String selectTown = "";
	private SureLister sureListener;

	public ShaiXuanDialog(Context context, int yOff, OnDismissListener dissmissLis, SureLister sureListener) {
		super(context);
		this.yOffset = yOff;
		this.sureListener = sureListener;
		init(yOff, dissmissLis);
	}

	/**
	 * Same layout as the town picker: top-anchored, pushed down yOff pixels, filling the rest of
	 * the screen height without dimming, plus the caller's dismiss listener.
	 */
	private void init(int yOff, OnDismissListener dissmissLis) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = MyUtils.getWindowHeight(context) - yOff;
		lp.dimAmount = 0.0f;
		lp.y = yOff;
		window.setAttributes(lp);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		dialog.setOnDismissListener(dissmissLis);
	}

	@Override
	public Dialog initDialog(Context context) {

		View inflate = View.inflate(context, R.layout.dialog_shaixuan, null);
		inflate.findViewById(R.id.ll_selectarea).setOnClickListener(this);
		inflate.findViewById(R.id.tv_sure).setOnClickListener(this);
		iv_xiajiantou = (ImageView) inflate.findViewById(R.id.iv_xiajiantou);
		tv_townname = (TextView) inflate.findViewById(R.id.tv_townname);
		gv_durations = (GridView) inflate.findViewById(R.id.gv_durations);
		// Options are built only if none exist yet, and 不限 is the one created selected.
		if (activeDay == null) {
			activeDay = new ArrayList<Duration>();
			activeDay.add(new Duration(true, "不限"));
			activeDay.add(new Duration(false, "周末"));
			activeDay.add(new Duration(false, "工作日"));
		}
		gv_durations.setAdapter(new DurationAdapter(context, activeDay));
		Dialog dialog = new Dialog(context, R.style.SimpleDialog);
		dialog.setContentView(inflate);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectarea:// 选择地区
			// This local shadows the cityId field and is read fresh from preferences on every tap.
			String cityId = (String) SpUtils.getData(context, "city_id", "");
			if (TextUtils.isEmpty(cityId)) {// 没有选择定位城市
				// 说明没有选择城市，无法选择城镇
				MyUtils.showToast(context, "未选择城市，无法地区筛选");
			} else {// 已经选择了定位城市
				// The list is fetched only when missing or empty; getCityList then shows the towns
				// itself once the response arrives.
				if (GetLocationActivity.cityList == null || GetLocationActivity.cityList.size() == 0) {// 城市列表为空，需要请求服务器
					getCityList();
				} else {// 城市列表不为空
					getCurrentTownsAndShow();
				}
			}
			break;
		case R.id.tv_sure:// 确定
			// 获取活动日
			DurationAdapter adapter = (DurationAdapter) gv_durations.getAdapter();
			int currentIndex = adapter.getCurrentIndex();

			if (sureListener != null) {
				// The index is passed as a string, e.g. 2 becomes "2"; no break follows, so
				// control falls into default and the panel closes after the callback.
				sureListener.sure(currentIndex + "", selectTown);
			}

		default:
			dismissDialog();
			break;
		}
	}

	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		Map<String, String> params = new HashMap<String, String>();
		// The request token is the MD5 of a fixed string.
		params.put("token", MD5.GetMD5Code("City_List"));
		showLoading("加载区县列表");
		MyHttpUtils.request(NetConstant.CITY_LIST, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoading();
				Log.e("TAG", "城市列表：：：：" + response);
				try {
					JSONObject json = new JSONObject(response);
					// Only error "0" counts as success; the parsed cities are sorted by pinyin and
					// stored in the shared static list before the towns are shown.
					if (json.getString("error").equals("0")) {
						GetLocationActivity.cityList = MyProtocol.getCitys(json.getJSONArray("data"));
						PinyinComparator pinyinComparator = new PinyinComparator();
						Collections.sort(GetLocationActivity.cityList, pinyinComparator);
						getCurrentTownsAndShow();
					} else {
						// Any other error code is shown as the toast text itself.
						MyUtils.showToast(context, json.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissLoading();
				MyUtils.showToast(context, "无区县，请联系后台");
			}
		});
	}

	/**
	 * 获取当前城镇列表，并显示
	 */
	protected void getCurrentTownsAndShow() {
		// If the stored city changed since datas was built, the old list is dropped so it gets
		// rebuilt, and the town picked from it goes back to "不限". datas is non-null here because
		// cityId is only set together with it.
		if (!TextUtils.isEmpty(cityId)) {
			String curcityId = (String) SpUtils.getData(context, "city_id", "");
			if (!curcityId.equals(cityId)) {
				datas.clear();
				datas = null;
				selectTown = "";
				tv_townname.setText("不限");
			}
		}

		// Builds datas from the matching city's towns; if no city matches, datas ends up holding
		// only the 不限 entry.
		if (datas == null) {
			datas = new ArrayList<Town>();
			cityId = (String) SpUtils.getData(context, "city_id", "");
			for (int i = 0; i < GetLocationActivity.cityList.size(); i++) {
				if (GetLocationActivity.cityList.get(i).id.equals(cityId)) {
					for (int j = 0; j < GetLocationActivity.cityList.get(i).townList.size(); j++) {
						Town town = GetLocationActivity.cityList.get(i).townList.get(j);
						datas.add(town);
					}
					break;
				}
			}
			// A town with empty id named 不限 goes first, so picking row 0 clears the town filter; a
			// city with 3 towns gives 4 rows.
			Town fTown = new Town("", "不限", false);
			datas.add(0, fTown);
		}
		// The picker is made once; later calls pass the current datas to showDialog, which pushes
		// it into the existing adapter.
		if (changedia == null) {
			changedia = new ChangeSelectMachineDialog(context, datas, yOffset);
		}

		changedia.showDialog(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				datas.get(0).select = false;
				// Clearing every flag before marking the tapped row keeps exactly one town
				// selected.
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).select = false;
				}
				datas.get(position).select = true;
				selectTown = datas.get(position).id;
				tv_townname.setText(datas.get(position).name);
				MyHttpUtils.log("选择城镇的：：" + selectTown);
			}
		}, datas);
	}

	public void show(String... arg) {
		showDialog();
	}

	/**
	 * Receives the day index as a string and the chosen town id, empty for no town filter.
	 */
	public interface SureLister {
		void sure(String index, String townId);
	}
}
