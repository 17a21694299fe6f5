/*
 * Base fragment that builds its view through subclass hooks in the order layout, views, data, and
 * passes loading-dialog calls on to its host activity.
 */
package an.melvirio.appoaframework.fragment;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews and initData run before onCreateView returns, so getView() is still null while
		// they run and they must use the view argument.
		View view = onCreateThisFragment(inflater, container);
		initViews(view);
		initData();
		return view;
	}

	/** 返回布局 */
	public abstract View onCreateThisFragment(LayoutInflater inflater, ViewGroup container);

	/** 初始化控件 */
	public abstract void initViews(View view);

	/** 加载数据 */
	public abstract void initData();

	/** 用宿主页面的加载框 */
	public void ShowDialog(String msg) {
		// context is set in onAttach; if the host is not a BaseActivity, the call does nothing.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).ShowDialog(msg);
		}
	}

	public void dismissDialog() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).dismissDialog();
		}
	}
}
