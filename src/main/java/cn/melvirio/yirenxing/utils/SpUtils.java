/*
 * Stores and reads app settings and the cached user profile in one private SharedPreferences file,
 * under the key names defined here. getDefaultSharedPreferences opens that file once and keeps it
 * in a static field that every other method goes through. putData and getData choose the typed
 * Editor call or getter from the runtime type of the value or the default. Every write, clear or
 * removal is flushed by SharedPreferencesCompat, which uses apply when reflection finds it and
 * commit otherwise.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public final class SpUtils {
    /**
     * Cached after the first call and shared by all methods; later Context arguments are not used
     * to reopen the file.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Name of the backing file; changing it leaves earlier values behind in the old file, unread.
     */
    public static final String FILE_NAME = "sputils_ospplatform_servicer";
    //是否登陆
    public static final String IS_LOGIN = "is_login";
    /**
     * These constants are key names only. The value type for each is set by what the caller passes
     * to putData, and getData must be given a default of that same type.
     */
    public static final String USER_ID = "user_id";
    public static final String AMOUNT = "amount";
    public static final String ALL_SCORE = "all_score";
    public static final String DAY_ORDERNUM = "day_ordernum";
    public static final String AUTH_NICKNAME = "auth_nickname";
    public static final String SCORE = "score";
    public static final String SEX = "sex";
    public static final String MONTH_ORDERNUM = "month_ordernum";
    public static final String AUTH_AVATER = "auth_avater";
    public static final String QUALITY_SCORE = "quality_score";
    public static final String SPEED_SCORE = "speed_score";
    public static final String SERVICE_SCORE = "service_score";
    public static final String STATUS = "status"; //客服是否已上班
    public static final String INVITCODE = "invitcode"; //客服的邀请码
    public static final String MOBILE = "mobile"; //客服绑定的手机号
    public static final String MONTH_CHANGE = "month_change";//较上个月订单量变化
    public static final String DAY_CHANGE = "day_change";//较上天订单量变化
    public static final String  ALL_ORDERCONT = "all_ordercont";//总完成订单量
    public static final String  FULL_ORDERCOUNT = "full_ordercount";//本周满单数
    public static final String  MARGIN = "margin_count";
    //直接保存服务器返回的status 如果是0就是没有签约  1是已经签约
    public static final String IS_APPROVE = "is_approve";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String BIRTHDAY = "birthday";
    public static final String TEL = "tel";
    public static final String ADDRESS = "address";
    public static final String SKILL = "skill";
    public static final String COMMSION = "commsion";
    public static final String VERIFY = "verify";
    public static final String CARZ = "carz";
    public static final String CARF = "carf";
    public static final String UPLOADNUM = "uploadnum";//传过几张身份证
    public static final String SCORE_ALL = "score_all";//总评分
    public static final String OPEN_TYPE = "auth_open_type";
    public static final String OPEN_ID = "auth_open_id"; // 记录第三方登陆的openId
    public static final String QQ = "qq";
    public static final String SKILL_SCORE = "skill_score";
    public static final String HX_LOGIN_NAME = "hx_login_name";
    public static final String HX_LOGIN_PWD = "hx_login_pwd";
    public static final String IS_HX_LOGIN =  "is_hx_login";

    /**
     * These four keys hold a chosen city and town; their strings have no FIFTH_ prefix, so they
     * are stored as city_name, city_id, town_id and town_name.
     */
    public static final String FIFTH_CITYNAME = "city_name";
    public static final String FIFTH_CITYID = "city_id";
    public static final String FIFTH_TOWN_ID = "town_id";
    public static final String FIFTH_TOWN_NAME = "town_name";

    //1.得到 sharedPreferences
    public static SharedPreferences getDefaultSharedPreferences(Context ctx) {
        // The first caller's Context opens the file with MODE_PRIVATE, so only this app can read
        // it.
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    //---------------------- 一下是向sputil中存储各种数据类型的数据---------------------
    public static void putData(Context ctx,String key,Object obj) {
        SharedPreferences sp = getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        // Types are checked in the order String, Integer, Boolean, Float, Long. A Double, Short or
        // any other object is stored as its toString() text, so reading it back needs a String
        // default. Example: putData(ctx, key, 2.5) stores "2.5".
        if (obj instanceof  String) {
            editor.putString(key, (String)obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // A null obj matches no instanceof and ends up here, where toString() throws
            // NullPointerException.
            editor.putString(key, obj.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }
    //--------------------------------------------------------------------------------
    //---------------------- 一下是从sputil中得到对应类型的数据---------------------
    public static Object getData(Context ctx,String key,Object defaultObj) {
        Object value = null;
        SharedPreferences sp = getDefaultSharedPreferences(ctx);
        // The default's type picks the getter; a null default or one of another type, such as a
        // Double, returns null without reading. If the stored value's type differs from the
        // default's, the Android getter throws ClassCastException, for example when an int key is
        // read with a String default.
        if (defaultObj instanceof  String) {
            value = sp.getString(key,(String)defaultObj);
        } else if (defaultObj instanceof Integer) {
            value = sp.getInt(key,(Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            value = sp.getBoolean(key,(Boolean)defaultObj);
        } else if (defaultObj instanceof Float) {
            value = sp.getFloat(key,(Float)defaultObj);
        } else if (defaultObj instanceof Long) {
            value = sp.getLong(key,(Long)defaultObj);
        }
        return value;
    }
    //---------------------------------------------------------------------------------
    //---------------------- 清除sp中所有的数据---------------------
    public static void clearData(Context ctx) {
        SharedPreferences sp = getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including the login state and all cached profile fields.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }
    //--------------------------------------------------------------------------------
    //---------------------- 清除sp中制定key的数据---------------------
    public static void removeValue(Context ctx,String key) {
        SharedPreferences sp = getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }
    //--------------------------------------------------------------------------------
    //---------------------- 判断sp中key是否存在---------------------
    public static boolean containsKey(Context ctx,String key) {
        SharedPreferences sp = getDefaultSharedPreferences(ctx);

        return sp.contains(key);
    }
    //--------------------------------------------------------------------------------

    //---------------------- 返回所有的键值对---------------------
    public static Map<String,?> getAll(Context ctx) {
        SharedPreferences sp = getDefaultSharedPreferences(ctx);
        // Values come back with the types they were written with, for example an Integer for a key
        // saved through putInt.
        return sp.getAll();
    }
    //--------------------------------------------------------------------------------
    //创建一个解决SP版本兼容的辅助类
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; null means the Editor has no public
         * apply method, and every flush then uses commit.
         */
        private static final Method sApplyMethod = findApplyMethod();
        //反射查找apply的方法
        @SuppressWarnings("unchecked")
        private static Method findApplyMethod()
        {
            try
            {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods; a NoSuchMethodException is swallowed and
                // the lookup yields null.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e)
            {

            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor)
        {
            try
            {
                // apply updates memory at once and saves to disk in the background, while commit
                // blocks until the write finishes and returns a boolean that is ignored here.
                if (sApplyMethod != null)
                {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e)
            {
            } catch (IllegalAccessException e)
            {
            } catch (InvocationTargetException e)
            {
            }
            // Reached when apply is missing or the reflective call throws one of the caught
            // exceptions, so the edit is still saved, synchronously.
            editor.commit();
        }
    }

}
