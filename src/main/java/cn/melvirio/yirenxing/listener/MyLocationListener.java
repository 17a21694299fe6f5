/*
 * Adapts Baidu's location callback to two outcomes: a GPS or network fix goes to onResult, and
 * anything else, including a null location, goes to onFault. The wrapped listener must not be
 * null.
 */
package cn.melvirio.yirenxing.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位回调：GPS 或网络定位成功交给 onResult，其他（失败）交给 onFault
 */
public class MyLocationListener implements BDLocationListener {

	private LocationResuteListener listener;

	public MyLocationListener(LocationResuteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
			listener.onResult(location);
		} else {
			listener.onFault();
		}
	}

	public interface LocationResuteListener {
		void onResult(BDLocation location);

		void onFault();
	}
}
