// Stand-in for the Baidu location SDK (com.baidu.location, not served): the device's locator. start() reports one
// fix to the registered listeners, on the main looper, as the SDK does for a single-shot
// (scan span 0) request. The fix comes from Java system properties, with a default in Hangzhou:
//   yirenxing.loc.type      loc type (default 161, a network fix; e.g. 62 for a failed one)
//   yirenxing.loc.lat       latitude  (default 30.2741)
//   yirenxing.loc.lng       longitude (default 120.1551)
//   yirenxing.loc.city      city      (default 杭州市)
//   yirenxing.loc.district  district  (default 西湖区)
//   yirenxing.loc.address   address   (default 浙江省杭州市西湖区北山街道)
// City, district and address are reported only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Reports a fix to the listeners, on the main looper; a fix arriving after stop() is dropped. */
    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        location.locType = Integer.parseInt(System.getProperty("yirenxing.loc.type", "161"));
        location.latitude = Double.parseDouble(System.getProperty("yirenxing.loc.lat", "30.2741"));
        location.longitude = Double.parseDouble(System.getProperty("yirenxing.loc.lng", "120.1551"));
        if (option.isNeedAddress) {
            location.city = System.getProperty("yirenxing.loc.city", "杭州市");
            location.district = System.getProperty("yirenxing.loc.district", "西湖区");
            location.addrStr = System.getProperty("yirenxing.loc.address", "浙江省杭州市西湖区北山街道");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
