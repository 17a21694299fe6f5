/*
 * Abstract BaseActivity subclass shared by this app's activities, adding no members.
 */
package cn.melvirio.yirenxing;

import an.melvirio.appoaframework.activity.BaseActivity;

public abstract class YRBAseActivity extends BaseActivity {
}
