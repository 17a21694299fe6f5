/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package cn.melvirio.yirenxing;

public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE = "cn.melvirio.yirenxing.permission.JPUSH_MESSAGE";
    }
}
