/*
 * Starts a Baidu location client in onCreate with high-accuracy, GPS-enabled options and bd09ll
 * coordinates. Each successful fix is wrapped in a MyLocationData holding its latitude and
 * longitude before reaching the subclass. onDestroy stops the client.
 */
package cn.melvirio.yirenxing;

import android.os.Bundle;

import cn.melvirio.yirenxing.listener.MyLocationListener;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/**
 * An image-picking activity that also locates the device on its own: it starts the Baidu
 * location client when created and hands every fix to onLocationSuccess.
 */
public abstract class BMapLocationActivity extends YRBAseImageActivity {
	private LocationClient mLocationClient;

	/** 定位成功的回调 */
	public abstract void onLocationSuccess(BDLocation bdlocation, MyLocationData locData);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context keeps the client from holding a reference to this activity.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener(new MyLocationListener.LocationResuteListener() {
			@Override
			public void onResult(BDLocation location) {
				MyLocationData locData = new MyLocationData.Builder()
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				onLocationSuccess(location, locData);
			}

			@Override
			public void onFault() {
			}
		}));
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Coordinates come back in bd09ll, the system the Baidu map uses, so locData can be set on
		// the map directly.
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// Fixes arrive only after start; stop in onDestroy ends them.
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}
}
