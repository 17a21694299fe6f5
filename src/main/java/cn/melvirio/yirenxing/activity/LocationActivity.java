/*
 * Shows one location on a Baidu map, taken from the "lat" and "lng" intent extras. An optional
 * "title" extra replaces the default title, and an optional "locaname" extra fills a label.
 * initViews finds the MapView and its BaiduMap. initData checks the coordinates, stores them in
 * latLng and calls setCenter(), which moves the camera and draws a single marker. The MapView's
 * resume, pause and destroy calls follow the activity's lifecycle, as the Baidu map SDK expects.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.listener.MyLocationListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class LocationActivity extends YRBAseActivity {



    public LocationClient mLocationClient = null;
    /**
     * When a location result arrives, this listener replaces latLng, stops mLocationClient and
     * calls setCenter() to move the camera and marker. On a failure it only stops the client.
     */
    public BDLocationListener myListener = new MyLocationListener(new MyLocationListener.LocationResuteListener() {
        @Override
        public void onResult(BDLocation location) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
           mLocationClient.stop();
            setCenter();

        }

        @Override
        public void onFault() {
            mLocationClient.stop();
        }
    });
    private MapView mapView;
    private BaiduMap mBaiduMap;

    private TextView tv_title;
    private LatLng latLng;
    /**
     * Holds the marker currently on the map, so the next setCenter() call can remove it first.
     */
    private Marker overlay;
    /**
     * Does nothing until both the map and latLng exist. It centers the map on latLng and then
     * swaps the old marker for a new one, so at most one marker from this method is on the map.
     */
    private void setCenter() {
        if (mBaiduMap == null) {
            mBaiduMap = mapView.getMap();
        }
        if (mBaiduMap != null && latLng != null) {
            setCenter(latLng);
            MyHttpUtils.log("插入 图标。。。。");
            // Removes the earlier marker before adding a new one; without this, each call would
            // leave one more icon on the map.
            if (overlay != null) {
                overlay.remove();
                overlay = null;
            }
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.baidulo));
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .anchor(0.5f, 0.5f)
                    .zIndex(12);
            //在地图上添加Marker，并显示
            overlay = (Marker) mBaiduMap.addOverlay(option);

        }

    }


    /**
     * Moves the camera to the given point at zoom level 17. Any exception from setMapStatus is
     * discarded, so a failed update leaves the camera where it was.
     */
    private void setCenter(LatLng latlng) {
        if (mBaiduMap == null) {
            mBaiduMap = mapView.getMap();
        }
        if (mBaiduMap != null) {
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latlng).zoom(17)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            try {
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.fragment_mainmap);
    }

    @Override
    public void initViews() {

        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0,0);
        }
         tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // An empty or missing "title" extra falls back to the default location title.
        if(TextUtils.isEmpty(title)){
            tv_title.setText("位置详情");
        }else{
            tv_title.setText(title);
        }
        mapView = (MapView) findViewById(R.id.bmapView);
        // The map is fetched here once, and both setCenter methods fetch it again only if it is
        // still null.
        if (mBaiduMap == null) {
            mBaiduMap = mapView.getMap();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, and the check below treats 0 in either coordinate as no
        // location.
        double lat = intent.getDoubleExtra("lat",0);
        double lng = intent.getDoubleExtra("lng",0);
        TextView tv_locationtext = (TextView)findViewById(R.id.tv_locationtext);
        String locanmae = intent.getStringExtra("locaname");
        // An empty or missing "locaname" hides the label completely instead of showing blank text.
        if(TextUtils.isEmpty(locanmae)){
            tv_locationtext.setVisibility(View.GONE);
        }else{
            tv_locationtext.setText(locanmae);
        }
        // Both values must be non-zero. For example, lat 39.9 with lng 0 shows the
        // invalid-location toast, and no marker is drawn.
        if(lat != 0 && lng != 0 ){
            latLng = new LatLng(lat,lng);
            setCenter();
        }else{
            MyUtils.showToast(mActivity,"无效的位置信息");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded to it, so each one follows the
        // matching call on the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       mapView.onDestroy();
    }

}
