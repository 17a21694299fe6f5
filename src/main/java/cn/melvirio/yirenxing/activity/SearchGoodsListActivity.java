/*
 * Switches fl_content between two fragments: fragment1, the search history, and fragment2, the
 * goods results. initData creates both and shows the history. A search comes from the button or
 * the keyboard search key. It adds the text to the history list if it is new, saves the list, sets
 * fragment2's key and page to 1, and then either swaps in the results or calls getGoods if they
 * are already shown. Emptying the box swaps the history back in. isPageone records which fragment
 * is shown.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.fragment.search.SearchGooodsListFragment;
import cn.melvirio.yirenxing.fragment.search.SearchHistoryFragment;
import cn.melvirio.yirenxing.utils.AtyUtils;

public class SearchGoodsListActivity extends YRBAseActivity implements View.OnClickListener{
	
	private ImageView iv_cleartext;
	public EditText et_search;
	private SearchHistoryFragment fragment1;
	private SearchGooodsListFragment fragment2;
	/**
	 * True while the history fragment is in fl_content; it decides between a replace and a
	 * getGoods reload.
	 */
	private boolean isPageone=true;
	/**
	 * Defaults to "1" but is overwritten by the intent extra in initViews, which yields null if
	 * the extra is absent.
	 */
	public String type="1";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startsearch://开始搜索
			getSearch();
			break;
		case R.id.iv_cleartext:
			et_search.setText("");
			iv_cleartext.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Needs initData to have run first, because it dereferences fragment1 and fragment2.
	 */
	public void getSearch() {
		String searchText = et_search.getText().toString().trim();
		if (!TextUtils.isEmpty(searchText)) {
			boolean same = false;
			// A linear scan keeps each search text in the history list only once; matching is
			// exact and case-sensitive.
			for (int i = 0; i < fragment1.textList.size(); i++) {
				String string = fragment1.textList.get(i);
				if (string.equals(searchText)) {
					same = true;
					break;
				}
			}
			if (!same) {
				fragment1.textList.add(searchText);
			}
			fragment2.searchKey = searchText;
			fragment1.save();
			// Resets to page 1 so a new keyword starts from the first page of results.
			fragment2.pageIndex = 1;
			startSearch();
		} else {
			MyUtils.showToast(this, "请输入搜索内容");
		}
	}
	private void startSearch() {
		if (isPageone) {
			// commitAllowingStateLoss does not throw if the activity has already saved its state,
			// at the cost of the transaction possibly being lost.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment2).commitAllowingStateLoss();
			isPageone = false;
		}else {
			// Results are already shown, so the fragment is asked to reload instead of being
			// replaced again.
			fragment2.getGoods();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_searchgoods);
	}

	@Override
	public void initViews() {
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_startsearch = (TextView) findViewById(R.id.tv_startsearch);
		tv_startsearch.setOnClickListener(this);
		iv_cleartext = (ImageView) findViewById(R.id.iv_cleartext);
		iv_cleartext.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setInputType(InputType.TYPE_CLASS_TEXT);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getSearch();
				}
				// Returning true consumes every editor action, not only the search action.
				return true;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the text becomes empty, the clear icon is hidden and the history fragment
				// replaces the results if they were showing.
				if ( TextUtils.isEmpty(s.toString())) {
					iv_cleartext.setVisibility(View.GONE);
					if (!isPageone){
						getSupportFragmentManager().beginTransaction()
						.replace(R.id.fl_content, fragment1)
						.commitAllowingStateLoss();
						isPageone = true;
					}
				}else {
					iv_cleartext.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		type = getIntent().getStringExtra("type");
	}
	@Override
	public void initData() {
		// New instances are created each time initData runs, and the history fragment is shown
		// first.
		fragment1 = new SearchHistoryFragment();
		fragment2 = new SearchGooodsListFragment();
		isPageone=true;
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment1).commitAllowingStateLoss();
	}
}
