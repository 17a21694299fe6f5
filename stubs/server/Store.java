// Local stand-in of the app's PHP server: the routes of app.php?s=<route> that the app calls, answered
// in the shape its callers read, over an in-memory state seeded from seed.json and changed by the calls.
// key and token params are accepted without checking. Lists that come back empty answer the way the
// list screens expect (an "error" message instead of "0") where the callers toast it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {

    /** User fields a profile reply carries, with the value used when a user has none. */
    private static final String[][] USER_FIELDS = {{"uid", ""}, {"account", "0.00"}, {"nickname", ""},
            {"photo", ""}, {"sex", "0"}, {"birthday", ""}, {"qq", ""}, {"score", "0"}, {"score_all", "0"},
            {"m_cphone", ""}, {"m_address", ""}, {"m_name", ""}, {"m_zcode", ""}, {"m_cardpic", ""},
            {"margin", "0"}, {"invit", ""}, {"verify", "0"}, {"commsion", "0.00"}};
    private static final Pattern RELATIVE_TIME = Pattern.compile("([+-]\\d+)d(?: (\\d\\d):(\\d\\d)(?::(\\d\\d))?)?");

    private final JSONObject db;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextId = 10000;

    Store(String seed) {
        db = JSON.parseObject(seed, Feature.OrderedField);
        resolveTimes(db);
    }

    synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    synchronized Object data(String name) {
        return db.get(name);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** The reply to one call of app.php, or null for a route the app does not have. */
    synchronized Object handle(String route, Map<String, String> p, String host) {
        switch (route == null ? "" : route.toLowerCase()) {
            // 登录注册
            case "/login/login_code": return getCode(p);
            case "/login/login_enroll": return register(p);
            case "/login/login_forget": return forgetPwd(p);
            case "/login/login_index": return login(p);
            case "/login/login_weichat": return wechatLogin(p);
            case "/login/login_isweichat": return bindPhone(p);
            case "/login/login_weichatzc": return wechatRegister(p);
            // 用户
            case "/user/user_info": return userInfo(p);
            case "/user/is_message": return unreadCount(p);
            case "/user/user_message": return messages(p);
            case "/user/user_delmessage": return deleteMessage(p);
            case "/user/user_collection": return collections(p);
            case "/user/user_delmycollection": return deleteCollection(p);
            case "/user/user_modify": return modifyUser(p);
            case "/user/user_modifypwd": return modifyPwd(p);
            case "/user/user_modifymobile": return modifyMobile(p);
            case "/user/user_realinfo": return realInfo(p);
            case "/user/user_wallet": return wallet(p);
            case "/user/user_wthdrawals": return withdraw(p);
            case "/user/user_moneyrecord": return moneyRecords(p);
            case "/user/user_scorelist": return scoreRecords(p);
            case "/user/user_invitcount": return inviteCount(p);
            case "/user/score_help": return page("score_rules");
            // 信息
            case "/info/info_word": return ok("data", new JSONArray(Collections.<Object>singletonList(db.getJSONObject("about"))));
            case "/info/info_help": return page("protocol");
            case "/info/info_leaguerhelp": return page("rating_help");
            case "/info/info_helpfor": return page("help");
            case "/info/info_role": return ok("data", arr("levels"));
            case "/info/info_give": return feedback(p);
            case "/info/info_version": return version(host);
            case "/info/info_ranking": return ranking(p);
            // 活动
            case "/gxty/index_ads": return ok("data", arr("ads"));
            case "/gxty/gxty_msg": return notices();
            case "/gxty/gxty_msginfo": return notice(p);
            case "/gxty/gxty_jian": return activityList(p, true);
            case "/gxty/gxty_list": return activityList(p, false);
            case "/gxty/gxty_city": return ok("data", arr("cities"));
            case "/gxty/gxty_type": return ok("data", arr("categories"));
            case "/gxty/gxty_index": return activityDetail(p);
            case "/gxty/gxty_details": return shop(p);
            case "/gxty/gxty_status": return activityStatus(p);
            case "/gxty/gxty_coll": return collect(p);
            case "/gxty/apply": return apply(p);
            // 积分商城
            case "/score/goods_typelist": return ok("data", arr("goods_types"));
            case "/score/goods_list": return goodsList(p);
            case "/score/goods_content": return goodsDetail(p);
            case "/score/goods_exchange": return exchange(p);
            case "/score/score_exchangerecord": return exchangeRecords(p);
            case "/score/score_ads": return ok("data", arr("score_ads"));
            case "/score/score_help": return page("exchange_rules");
            case "/score/soux": return oldCollections(p);
            // 任务
            case "/task/task_mylist": return myTasks(p);
            case "/task/task_info": return taskInfo(p);
            case "/task/task_exit": return exitTask(p);
            case "/task/task_del": return deleteTask(p);
            case "/task/task_addappeal": return appeal(p);
            case "/task/task_addinfo": return addPhoto(p);
            case "/task/task_delinfo": return deletePhoto(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- 登录注册

    private Object getCode(Map<String, String> p) {
        String mobile = s(p, "mobile");
        String type = s(p, "code_type");
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        // 1 注册/新手机号, 2 找回密码/旧手机号, 3 绑定手机
        if (type.equals("1") && userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (type.equals("2") && userByMobile(mobile) == null) {
            return fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        JSONObject o = okMsg("验证码已发送，请注意查收");
        o.put("mobile_msg", code);
        return o;
    }

    private Object register(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (!codeOk(mobile, s(p, "code"))) {
            return fail("验证码错误");
        }
        String error = newAccountError(p, mobile);
        if (error != null) {
            return fail(error);
        }
        newUser(mobile, s(p, "pwd"), find("users", "invit", s(p, "invit")));
        codes.remove(mobile);
        return okMsg("注册成功");
    }

    private Object forgetPwd(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (!codeOk(mobile, s(p, "code"))) {
            return fail("验证码错误");
        }
        JSONObject u = userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String pwdError = checkPwd(s(p, "pwd"), s(p, "newpwd"));
        if (pwdError != null) {
            return fail(pwdError);
        }
        u.put("pwd", s(p, "pwd"));
        codes.remove(mobile);
        return okMsg("密码重置成功，请重新登录");
    }

    private Object login(Map<String, String> p) {
        JSONObject u = userByMobile(s(p, "mobile"));
        if (u == null) {
            return fail("1", "该手机号未注册");
        }
        if (!s(p, "pwd").equals(u.getString("pwd"))) {
            return fail("1", "密码错误");
        }
        JSONObject o = okMsg("登录成功");
        o.put("data", userData(u));
        return o;
    }

    /** error 0 logs in the user of the openid; 1 asks the app to bind a phone first. */
    private Object wechatLogin(Map<String, String> p) {
        String openid = s(p, "openid");
        if (openid.isEmpty()) {
            return fail("3", "授权信息无效");
        }
        JSONObject u = find("users", "openid", openid);
        if (u == null) {
            return fail("1", "请先绑定手机号");
        }
        JSONObject o = okMsg("登录成功");
        o.put("data", userData(u));
        return o;
    }

    /** error 0 bound, 1 the phone is bound to another WeChat account, 2 a new user. */
    private Object bindPhone(Map<String, String> p) {
        JSONObject u = userByMobile(s(p, "mobile"));
        if (u == null) {
            return fail("2", "新用户，请完善账号信息");
        }
        String bound = str(u, "openid");
        if (!bound.isEmpty() && !bound.equals(s(p, "openid"))) {
            return fail("1", "该手机号已绑定其他微信账号");
        }
        u.put("openid", s(p, "openid"));
        return okMsg("绑定成功");
    }

    /** Why a new account can't be made for this number (taken, password, unknown invite code), or null. */
    private String newAccountError(Map<String, String> p, String mobile) {
        if (userByMobile(mobile) != null) {
            return "该手机号已注册";
        }
        String pwdError = checkPwd(s(p, "pwd"), s(p, "newpwd"));
        if (pwdError != null) {
            return pwdError;
        }
        if (!s(p, "invit").isEmpty() && find("users", "invit", s(p, "invit")) == null) {
            return "推荐码不存在";
        }
        return null;
    }

    private Object wechatRegister(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (s(p, "openid").isEmpty()) {
            return fail("授权信息无效");
        }
        String error = newAccountError(p, mobile);
        if (error != null) {
            return fail(error);
        }
        JSONObject u = newUser(mobile, s(p, "pwd"), find("users", "invit", s(p, "invit")));
        u.put("openid", s(p, "openid"));
        if (!s(p, "nickname").isEmpty()) {
            u.put("nickname", s(p, "nickname"));
        }
        u.put("photo", s(p, "photo"));
        return okMsg("注册成功");
    }

    // ---------------------------------------------------------------- 用户

    private Object userInfo(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        return u == null ? fail("用户不存在") : ok("data", userData(u));
    }

    private Object unreadCount(Map<String, String> p) {
        int count = 0;
        for (JSONObject m : where("messages", "user_id", s(p, "user_id"))) {
            if ("0".equals(m.getString("is_read"))) {
                count++;
            }
        }
        return ok("count", count);
    }

    private Object messages(Map<String, String> p) {
        JSONArray data = new JSONArray();
        for (JSONObject m : page(where("messages", "user_id", s(p, "user_id")), p, 20)) {
            m.put("is_read", "1");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"message_id", "title", "contentinfo", "add_time"}) {
                o.put(k, m.getString(k));
            }
            data.add(o);
        }
        return data.isEmpty() ? fail("暂无更多消息") : ok("data", data);
    }

    private Object deleteMessage(Map<String, String> p) {
        return deleteOwned("messages", "message_id", s(p, "message_id"), "user_id", s(p, "user_id"), "消息不存在");
    }

    /** Deletes the row of this id when it belongs to the owner given. */
    private Object deleteOwned(String table, String idKey, String id, String ownerKey, String owner, String missing) {
        JSONObject row = find(table, idKey, id);
        if (row == null || !row.getString(ownerKey).equals(owner)) {
            return fail(missing);
        }
        arr(table).remove(row);
        return okMsg("删除成功");
    }

    /** The user's collections, a page of them, each with the activity it names (collection first). */
    private List<JSONObject[]> collected(Map<String, String> p) {
        List<JSONObject[]> rows = new ArrayList<JSONObject[]>();
        for (JSONObject c : page(where("collections", "uid", s(p, "uid")), p, 10)) {
            JSONObject a = find("activities", "id", c.getString("gid"));
            if (a != null) {
                rows.add(new JSONObject[]{c, a});
            }
        }
        return rows;
    }

    /** The collected activities (GoodsIn fields), read by MyCollectionsActivity2 with a GET. */
    private Object collections(Map<String, String> p) {
        JSONArray data = new JSONArray();
        for (JSONObject[] ca : collected(p)) {
            JSONObject o = activityItem(ca[1]);
            o.put("collect_id", ca[0].getString("collect_id"));
            o.put("gxty_id", ca[1].getString("id"));
            data.add(o);
        }
        return ok("data", data);
    }

    /** The old collection list (MyCollectionsActivity, which nothing opens). */
    private Object oldCollections(Map<String, String> p) {
        JSONArray data = new JSONArray();
        for (JSONObject[] ca : collected(p)) {
            JSONObject o = new JSONObject(true);
            o.put("n_id", ca[1].getString("id"));
            o.put("news_title", ca[1].getString("title"));
            o.put("news_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(ca[1].getLongValue("playing_time") * 1000)));
            data.add(o);
        }
        return data.isEmpty() ? fail("暂无收藏") : ok("data", data);
    }

    private Object deleteCollection(Map<String, String> p) {
        return deleteOwned("collections", "collect_id", s(p, "collect_id"), "uid", s(p, "uid"), "收藏不存在");
    }

    private Object modifyUser(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (s(p, "name").isEmpty()) {
            return fail("请输入昵称");
        }
        if (!s(p, "photo").isEmpty()) {
            String photo = saveUpload(s(p, "photo"));
            if (photo == null) {
                return fail("头像格式不正确");
            }
            u.put("photo", photo);
        }
        u.put("nickname", s(p, "name"));
        JSONObject o = okMsg("修改成功");
        o.put("data", new JSONObject());
        return o;
    }

    private Object modifyPwd(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!s(p, "pwd").equals(u.getString("pwd"))) {
            return fail("原密码错误");
        }
        String pwdError = checkPwd(s(p, "newpwd1"), s(p, "newpwd2"));
        if (pwdError != null) {
            return fail(pwdError);
        }
        u.put("pwd", s(p, "newpwd1"));
        return okMsg("密码修改成功");
    }

    private Object modifyMobile(Map<String, String> p) {
        JSONObject u = user(s(p, "userid"));
        String oldMobile = s(p, "mobile");
        String newMobile = s(p, "mobile1");
        if (u == null || !oldMobile.equals(u.getString("m_cphone"))) {
            return fail("原手机号不正确");
        }
        if (!codeOk(oldMobile, s(p, "code"))) {
            return fail("旧手机号验证码错误");
        }
        if (!codeOk(newMobile, s(p, "code1"))) {
            return fail("新手机号验证码错误");
        }
        if (userByMobile(newMobile) != null) {
            return fail("该手机号已注册");
        }
        u.put("m_cphone", newMobile);
        codes.remove(oldMobile);
        codes.remove(newMobile);
        return okMsg("手机号修改成功");
    }

    /** With verify=2 and no name it reads the record; otherwise it is a submission (verify → "1"). */
    private Object realInfo(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (s(p, "verify").equals("2") && s(p, "m_name").isEmpty()) {
            JSONObject data = new JSONObject(true);
            for (String k : new String[]{"m_name", "m_zcode", "m_cardpic"}) {
                data.put(k, str(u, k));
            }
            return ok("data", data);
        }
        if (s(p, "m_name").isEmpty() || s(p, "m_zcode").isEmpty()) {
            return fail("请填写真实姓名和身份证号");
        }
        String[] cards = s(p, "m_cardpic").split(",");
        String front = cards.length == 2 ? saveUpload(cards[0]) : null;
        String back = cards.length == 2 ? saveUpload(cards[1]) : null;
        if (front == null || back == null) {
            return fail("请上传身份证正反面照片");
        }
        u.put("m_name", s(p, "m_name"));
        u.put("m_zcode", s(p, "m_zcode"));
        u.put("m_cardpic", front + "," + back);
        u.put("verify", "1");
        addMessage(u, "实名认证已提交", "您的实名认证资料已提交，客服会尽快审核。");
        return okMsg("提交成功");
    }

    private Object wallet(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("account", str(u, "account"));
        data.put("orderCount", String.valueOf(where("tasks", "uid", u.getString("uid")).size()));
        data.put("commsion", str(u, "commsion"));
        return ok("data", data);
    }

    /** The app toasts "data" whatever the outcome, so every reply carries its text there. */
    private Object withdraw(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        BigDecimal price = toDecimal(s(p, "price"));
        String error = null;
        String channel = s(p, "status").equals("1") ? "银行卡" : s(p, "status").equals("2") ? "微信" : "支付宝";
        if (u == null) {
            error = "用户不存在";
        } else if (!"2".equals(u.getString("verify"))) {
            error = "请先完成实名认证";
        } else if (price == null || price.signum() <= 0) {
            error = "请输入正确的提现金额";
        } else if (price.compareTo(new BigDecimal(str(u, "account"))) > 0) {
            error = "可提现余额不足";
        } else if (price.compareTo(level(u).getBigDecimal("gra_rola")) < 0) {
            error = "最低提现金额" + level(u).getString("gra_rola") + "元";
        } else if (s(p, "num").isEmpty()) {
            error = "请输入" + channel + "账号";
        }
        if (error != null) {
            JSONObject o = fail(error);
            o.put("data", error);
            return o;
        }
        u.put("account", new BigDecimal(str(u, "account")).subtract(price).toPlainString());
        JSONObject r = new JSONObject(true);
        r.put("uid", u.getString("uid"));
        r.put("title", "2");
        r.put("amount", price.toPlainString());
        r.put("desc", "提现至" + channel);
        r.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
        arr("money_records").add(0, r);
        addMessage(u, "提现申请已提交", "您申请提现" + price.toPlainString() + "元至" + channel + "，预计1-3个工作日到账。");
        return ok("data", "提现申请已提交，预计1-3个工作日到账");
    }

    /** The income flag is sent under "title" ("1" income, "2" expense), as MyPurseActivity reads it. */
    private Object moneyRecords(Map<String, String> p) {
        JSONArray data = new JSONArray();
        for (JSONObject r : page(where("money_records", "uid", s(p, "uid")), p, 20)) {
            data.add(without(r, "uid"));
        }
        return ok("data", data);
    }

    private Object scoreRecords(Map<String, String> p) {
        JSONArray data = new JSONArray();
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (JSONObject r : where("score_records", "uid", s(p, "uid"))) {
            if (s(p, "type").isEmpty() || s(p, "type").equals(r.getString("type"))) {
                records.add(r);
            }
        }
        for (JSONObject r : page(records, p, 20)) {
            data.add(without(r, "uid"));
        }
        return ok("data", data);
    }

    private Object inviteCount(Map<String, String> p) {
        String uid = s(p, "uid");
        return ok("data", String.valueOf(uid.isEmpty() ? 0 : where("users", "invit_id", uid).size()));
    }

    // ---------------------------------------------------------------- 信息

    private Object page(String name) {
        JSONObject data = new JSONObject(true);
        data.put("content", db.getJSONObject("pages").getString(name));
        return ok("data", data);
    }

    private Object feedback(Map<String, String> p) {
        if (s(p, "give_text").isEmpty()) {
            return fail("请输入反馈内容");
        }
        JSONObject f = new JSONObject(true);
        f.put("uid", s(p, "uid"));
        f.put("give_text", s(p, "give_text"));
        arr("feedbacks").add(f);
        return okMsg("提交成功");
    }

    /** content is the download URL of the APK, data1 its versionCode. */
    private Object version(String host) {
        JSONObject data = (JSONObject) db.getJSONObject("version").clone();
        if (data.getString("content").startsWith("/")) {
            data.put("content", "http://" + host + data.getString("content"));
        }
        return ok("data", data);
    }

    /** The top ten by commission; info is the caller's own place (num, 1-based) when logged in. */
    private Object ranking(Map<String, String> p) {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (Object o : arr("users")) {
            users.add((JSONObject) o);
        }
        Collections.sort(users, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return new BigDecimal(str(b, "commsion", "0")).compareTo(new BigDecimal(str(a, "commsion", "0")));
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject u : users.subList(0, Math.min(10, users.size()))) {
            JSONObject o = new JSONObject(true);
            o.put("uid", u.getString("uid"));
            o.put("nickname", str(u, "nickname"));
            o.put("photo", str(u, "photo"));
            o.put("commsion", str(u, "commsion", "0.00"));
            o.put("margin", str(u, "margin", "0"));
            o.put("grade", level(u).getString("gra_grade"));
            data.add(o);
        }
        JSONObject reply = ok("data", data);
        JSONObject me = user(s(p, "uid"));
        if (me != null) {
            JSONObject info = new JSONObject(true);
            info.put("num", users.indexOf(me) + 1);
            info.put("nickname", str(me, "nickname"));
            info.put("photo", str(me, "photo"));
            info.put("commsion", str(me, "commsion", "0.00"));
            info.put("margin", str(me, "margin", "0"));
            info.put("rank", level(me).getString("gra_rank"));
            reply.put("info", info);
        }
        return reply;
    }

    // ---------------------------------------------------------------- 活动

    private Object notices() {
        JSONArray data = new JSONArray();
        for (Object o : arr("notices")) {
            data.add(without((JSONObject) o, "advshtml"));
        }
        return ok("data", data);
    }

    private Object notice(Map<String, String> p) {
        JSONObject n = find("notices", "id", s(p, "aid"));
        return n == null ? fail("公告不存在") : ok("data", n);
    }

    /**
     * Activities filtered by category_id, district (a town id, or a city id), xuan (1 周末, 2 工作日,
     * 0/"" 不限), title (keyword in the title or address) and is_hot, sorted by paixu (1 热度, else the
     * default order) and paged by page/limit. gxty_jian is the home page's hot list.
     */
    private Object activityList(Map<String, String> p, boolean hotOnly) {
        String cate = s(p, "category_id");
        String district = s(p, "district");
        String xuan = s(p, "xuan");
        String title = s(p, "title");
        boolean hot = hotOnly || s(p, "is_hot").equals("1");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : arr("activities")) {
            JSONObject a = (JSONObject) o;
            if ((cate.isEmpty() || cate.equals(a.getString("category_id")))
                    && (district.isEmpty() || district.equals(a.getString("district")) || district.equals(a.getString("city")))
                    && (!(xuan.equals("1") || xuan.equals("2")) || xuan.equals(a.getString("xuan")))
                    && (title.isEmpty() || a.getString("title").contains(title) || a.getString("address").contains(title))
                    && (!hot || "1".equals(a.getString("position")))) {
                list.add(a);
            }
        }
        if (s(p, "paixu").equals("1")) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("view") - a.getIntValue("view");
                }
            });
        }
        JSONArray data = new JSONArray();
        for (JSONObject a : page(list, p, 10)) {
            data.add(activityItem(a));
        }
        if (data.isEmpty()) {
            JSONObject o = fail(list.isEmpty() ? "暂无相关活动" : "没有更多了");
            o.put("data", data);
            return o;
        }
        return ok("data", data);
    }

    private Object activityDetail(Map<String, String> p) {
        JSONObject a = find("activities", "id", s(p, "id"));
        if (a == null) {
            return fail("活动不存在");
        }
        a.put("view", String.valueOf(a.getIntValue("view") + 1));
        JSONObject shop = find("shops", "id", a.getString("shopid"));
        JSONObject data = without(a, "joined", "category_id", "city", "district", "position");
        data.put("sname", shop == null ? "" : shop.getString("name"));
        data.put("tel", String.valueOf(joined(a)));
        data.put("status", closed(a) ? "1" : "0");
        data.put("is_show", collection(s(p, "uid"), a) == null ? "0" : "1");
        return ok("data", data);
    }

    private Object shop(Map<String, String> p) {
        JSONObject shop = find("shops", "id", s(p, "sid"));
        return shop == null ? fail("商家不存在") : ok("data", shop);
    }

    /** Top-level status: 0 open, 1 closed (ended or full), 2 the user has signed up. */
    private Object activityStatus(Map<String, String> p) {
        JSONObject a = find("activities", "id", s(p, "goods_id"));
        if (a == null) {
            return fail("活动不存在");
        }
        JSONObject o = ok();
        o.put("status", signUp(s(p, "user_id"), a) != null ? "2" : closed(a) ? "1" : "0");
        return o;
    }

    private Object collect(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        JSONObject a = find("activities", "id", s(p, "gid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (a == null) {
            return fail("活动不存在");
        }
        if (collection(u.getString("uid"), a) != null) {
            return fail("1", "您已收藏过该活动");
        }
        JSONObject c = new JSONObject(true);
        c.put("collect_id", id());
        c.put("uid", u.getString("uid"));
        c.put("gid", a.getString("id"));
        arr("collections").add(0, c);
        return okMsg("收藏成功");
    }

    /** The sign-up answers "status":"200" on success, as ActiveDetailActivity reads it, and "info". */
    private Object apply(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        JSONObject a = find("activities", "id", s(p, "id"));
        String status = null;
        String info = null;
        if (u == null) {
            status = "401";
            info = "请先登录";
        } else if (a == null) {
            status = "404";
            info = "活动不存在";
        } else if (signUp(u.getString("uid"), a) != null) {
            status = "201";
            info = "您已报名该活动";
        } else if (System.currentTimeMillis() / 1000 > a.getLongValue("bao_time")) {
            status = "202";
            info = "报名已截止";
        } else if (joined(a) >= a.getIntValue("num")) {
            status = "203";
            info = "报名人数已满";
        } else if (s(p, "dress_size").isEmpty()) {
            status = "400";
            info = "请选择衣服尺码";
        }
        if (status != null) {
            JSONObject o = fail(info);
            o.put("status", status);
            return o;
        }
        JSONObject t = new JSONObject(true);
        t.put("member_id", id());
        t.put("uid", u.getString("uid"));
        t.put("gid", a.getString("id"));
        t.put("apply_status", "0");
        t.put("dress_size", s(p, "dress_size"));
        t.put("member_time", now("yyyy-MM-dd HH:mm:ss"));
        t.put("back_reason", "");
        t.put("photos", new JSONArray());
        arr("tasks").add(0, t);
        addMessage(u, "报名成功", "您已成功报名“" + a.getString("title") + "”，请按时到达活动地点。");
        JSONObject o = okMsg("报名成功");
        o.put("status", "200");
        return o;
    }

    // ---------------------------------------------------------------- 积分商城

    /** Goods filtered by column_id and keywords, paged by page/limit. */
    private Object goodsList(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : arr("goods")) {
            JSONObject g = (JSONObject) o;
            if ((s(p, "column_id").isEmpty() || s(p, "column_id").equals(g.getString("column_id")))
                    && (s(p, "keywords").isEmpty() || g.getString("name").contains(s(p, "keywords")))) {
                list.add(g);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject g : page(list, p, 20)) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"goods_id", "name", "score", "img"}) {
                o.put(k, g.getString(k));
            }
            data.add(o);
        }
        return data.isEmpty() ? fail("暂无商品") : ok("data", data);
    }

    private Object goodsDetail(Map<String, String> p) {
        JSONObject g = find("goods", "goods_id", s(p, "goods_id"));
        return g == null ? fail("商品不存在") : ok("data", g);
    }

    /** Takes the points, lowers the stock and adds a points record and an exchange record (未领取). */
    private Object exchange(Map<String, String> p) {
        JSONObject u = user(s(p, "uid"));
        JSONObject g = find("goods", "goods_id", s(p, "goods_id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (g == null) {
            return fail("商品不存在");
        }
        int need = g.getIntValue("score");
        int score = Integer.parseInt(str(u, "score", "0"));
        if (g.getIntValue("goods_number") <= 0) {
            return fail("该商品已兑完");
        }
        if (score < need) {
            return fail("积分不足");
        }
        u.put("score", String.valueOf(score - need));
        g.put("goods_number", String.valueOf(g.getIntValue("goods_number") - 1));
        JSONObject sr = new JSONObject(true);
        sr.put("uid", u.getString("uid"));
        sr.put("type", "2");
        sr.put("amount", String.valueOf(need));
        sr.put("desc", "兑换“" + g.getString("name") + "”");
        sr.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
        arr("score_records").add(0, sr);
        JSONObject er = new JSONObject(true);
        er.put("uid", u.getString("uid"));
        for (String k : new String[]{"goods_id", "name", "img", "score", "address"}) {
            er.put(k, g.getString(k));
        }
        er.put("create_time", now("yyyy-MM-dd HH:mm:ss"));
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.DAY_OF_MONTH, 30);
        er.put("expiredtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expire.getTime()));
        er.put("check", "2");
        er.put("jing", g.get("jing"));
        er.put("wei", g.get("wei"));
        arr("exchange_records").add(0, er);
        addMessage(u, "积分兑换成功", "您已成功兑换“" + g.getString("name") + "”，请在30天内到领取点领取。");
        return okMsg("兑换成功");
    }

    /** type is the "check" of the records: 2 未领取, 1 已领取. */
    private Object exchangeRecords(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject r : where("exchange_records", "uid", s(p, "uid"))) {
            if (s(p, "type").isEmpty() || s(p, "type").equals(r.getString("check"))) {
                list.add(r);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject r : page(list, p, 20)) {
            data.add(without(r, "uid"));
        }
        return ok("data", data);
    }

    // ---------------------------------------------------------------- 任务

    /** task_type "" all, else the apply_status (0 已报名, 2 进行中, 3 评估中, 6 已结佣, 7 任务失败). */
    private Object myTasks(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : where("tasks", "uid", s(p, "uid"))) {
            if (s(p, "task_type").isEmpty() || s(p, "task_type").equals(t.getString("apply_status"))) {
                list.add(t);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject t : page(list, p, 20)) {
            JSONObject a = find("activities", "id", t.getString("gid"));
            JSONObject o = new JSONObject(true);
            o.put("member_id", t.getString("member_id"));
            for (String k : new String[]{"title", "price", "sogral", "path", "address"}) {
                o.put(k, a.getString(k));
            }
            o.put("member_time", t.getString("member_time"));
            o.put("apply_status", t.getString("apply_status"));
            data.add(o);
        }
        return ok("data", data);
    }

    /**
     * data: the task with its activity (coordinates as strings); content: the evidence photos grouped
     * by day, and for a task in progress today's group last with is_edit 1.
     */
    private Object taskInfo(Map<String, String> p) {
        JSONObject t = task(p);
        if (t == null) {
            return fail("任务不存在");
        }
        JSONObject a = find("activities", "id", t.getString("gid"));
        JSONObject data = new JSONObject(true);
        for (String k : new String[]{"title", "price", "sogral", "path", "playing_time", "bao_time", "address", "l_adress",
                "awei", "ajing", "l_wei", "l_jing"}) {
            data.put(k, a.getString(k));
        }
        for (String k : new String[]{"member_id", "dress_size", "apply_status", "back_reason", "member_time"}) {
            data.put(k, t.getString(k));
        }
        String today = now("yyyy-MM-dd");
        boolean editable = t.getString("apply_status").equals("2");
        TreeMap<String, JSONArray> days = new TreeMap<String, JSONArray>();
        if (editable) {
            days.put(today, new JSONArray());
        }
        for (Object o : t.getJSONArray("photos")) {
            JSONObject photo = (JSONObject) o;
            if (!days.containsKey(photo.getString("task_date"))) {
                days.put(photo.getString("task_date"), new JSONArray());
            }
            days.get(photo.getString("task_date")).add(photo);
        }
        JSONArray content = new JSONArray();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            if (!editable || !day.getKey().equals(today)) {
                content.add(group(day.getKey(), day.getValue(), 0));
            }
        }
        if (editable) {
            content.add(group(today, days.get(today), 1));
        }
        JSONObject reply = ok("data", data);
        reply.put("content", content);
        return reply;
    }

    /** Only a task just signed up for (status 0) can be left; it becomes 任务取消 (5). */
    private Object exitTask(Map<String, String> p) {
        JSONObject t = task(p);
        if (t == null) {
            return fail("任务不存在");
        }
        if (!t.getString("apply_status").equals("0")) {
            return fail("当前状态不能退出活动");
        }
        t.put("apply_status", "5");
        return okMsg("退出成功");
    }

    /** Only a failed sign-up (1, 4) or a cancelled task (5) can be deleted. */
    private Object deleteTask(Map<String, String> p) {
        JSONObject t = task(p);
        if (t == null) {
            return fail("任务不存在");
        }
        if (!in(t.getString("apply_status"), "1", "4", "5")) {
            return fail("当前状态不能删除任务");
        }
        arr("tasks").remove(t);
        return okMsg("删除成功");
    }

    private Object appeal(Map<String, String> p) {
        JSONObject t = task(p);
        if (t == null) {
            return fail("任务不存在");
        }
        if (!t.getString("apply_status").equals("7")) {
            return fail("该任务无需申诉");
        }
        if (s(p, "appeal_content").isEmpty()) {
            return fail("请输入申诉内容");
        }
        JSONArray photos = new JSONArray();
        for (String photo : s(p, "appeal_photo").split(",")) {
            if (!photo.trim().isEmpty()) {
                String path = saveUpload(photo);
                if (path == null) {
                    return fail("图片格式不正确");
                }
                photos.add(path);
            }
        }
        JSONObject appeal = new JSONObject(true);
        appeal.put("appeal_content", s(p, "appeal_content"));
        appeal.put("appeal_photo", photos);
        t.put("appeal", appeal);
        return okMsg("申诉提交成功");
    }

    /** An evidence photo for today, up to 3 a day, while the task is in progress (2). */
    private Object addPhoto(Map<String, String> p) {
        JSONObject t = task(p);
        if (t == null) {
            return fail("任务不存在");
        }
        if (!t.getString("apply_status").equals("2")) {
            return fail("当前任务状态不能上传照片");
        }
        String today = now("yyyy-MM-dd");
        int count = 0;
        for (Object o : t.getJSONArray("photos")) {
            if (today.equals(((JSONObject) o).getString("task_date"))) {
                count++;
            }
        }
        if (count >= 3) {
            return fail("每天最多上传3张照片");
        }
        String path = saveUpload(s(p, "task_photo"));
        if (path == null) {
            return fail("图片格式不正确");
        }
        JSONObject photo = new JSONObject(true);
        photo.put("task_id", id());
        photo.put("task_photo", path);
        photo.put("task_city", s(p, "task_city"));
        photo.put("task_date", today);
        photo.put("task_time", now("HH:mm:ss"));
        t.getJSONArray("photos").add(photo);
        return okMsg("上传成功");
    }

    private Object deletePhoto(Map<String, String> p) {
        for (JSONObject t : where("tasks", "uid", s(p, "uid"))) {
            for (Object o : t.getJSONArray("photos")) {
                if (((JSONObject) o).getString("task_id").equals(s(p, "task_id"))) {
                    t.getJSONArray("photos").remove(o);
                    return okMsg("删除成功");
                }
            }
        }
        return fail("动态不存在");
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("error", "0");
        return o;
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject o = ok();
        o.put(key, value);
        return o;
    }

    /** Success with its text under each name a caller reads it by (msg, info, message). */
    private static JSONObject okMsg(String msg) {
        JSONObject o = ok();
        o.put("msg", msg);
        o.put("info", msg);
        o.put("message", msg);
        return o;
    }

    /** Failure: most callers toast the "error" value itself, the others msg, info or message. */
    private static JSONObject fail(String msg) {
        return fail(msg, msg);
    }

    private static JSONObject fail(String error, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        o.put("msg", msg);
        o.put("info", msg);
        o.put("message", msg);
        return o;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String str(JSONObject o, String key) {
        return str(o, key, "");
    }

    private static String str(JSONObject o, String key, String def) {
        String v = o.getString(key);
        return v == null || v.isEmpty() ? def : v;
    }

    private JSONArray arr(String table) {
        return db.getJSONArray(table);
    }

    private JSONObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Object o : arr(table)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : arr(table)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    /** One page of a list: page from 1, limit items a page. */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p, int defaultLimit) {
        int page = toInt(s(p, "page"), 1);
        int limit = toInt(s(p, "limit"), defaultLimit);
        int from = Math.max(0, (page - 1) * Math.max(1, limit));
        return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + limit));
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The amount with 2 decimals, or null when it is not a number. */
    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean in(String value, String... options) {
        return Arrays.asList(options).contains(value);
    }

    private static JSONObject without(JSONObject o, String... keys) {
        JSONObject copy = (JSONObject) o.clone();
        for (String k : keys) {
            copy.remove(k);
        }
        return copy;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private JSONObject user(String uid) {
        return find("users", "uid", uid);
    }

    private JSONObject userByMobile(String mobile) {
        return find("users", "m_cphone", mobile);
    }

    private boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private static String checkPwd(String pwd, String again) {
        if (pwd.isEmpty()) {
            return "请输入密码";
        }
        return pwd.equals(again) ? null : "两次密码不一致";
    }

    private JSONObject newUser(String mobile, String pwd, JSONObject inviter) {
        JSONObject u = new JSONObject(true);
        String uid = id();
        for (String[] field : USER_FIELDS) {
            u.put(field[0], field[1]);
        }
        u.put("uid", uid);
        u.put("m_cphone", mobile);
        u.put("pwd", pwd);
        u.put("nickname", "e人行" + mobile.substring(mobile.length() - 4));
        u.put("invit", "YRX" + uid);
        u.put("invit_id", inviter == null ? "" : inviter.getString("uid"));
        arr("users").add(u);
        addMessage(u, "欢迎加入e人行", "完成实名认证后即可提现佣金。");
        return u;
    }

    /** The profile as user_info, login and the WeChat login send it: no password, grade as the level name. */
    private JSONObject userData(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String[] field : USER_FIELDS) {
            o.put(field[0], str(u, field[0], field[1]));
        }
        o.put("grade", level(u).getString("gra_rank"));
        return o;
    }

    /** The member level reached by the user's finished tasks (margin). */
    private JSONObject level(JSONObject u) {
        int margin = toInt(str(u, "margin", "0"), 0);
        JSONObject reached = arr("levels").getJSONObject(0);
        for (Object o : arr("levels")) {
            if (margin >= ((JSONObject) o).getIntValue("gra_num")) {
                reached = (JSONObject) o;
            }
        }
        return reached;
    }

    private void addMessage(JSONObject u, String title, String text) {
        JSONObject m = new JSONObject(true);
        m.put("message_id", id());
        m.put("user_id", u.getString("uid"));
        m.put("title", title);
        m.put("contentinfo", text);
        m.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
        m.put("is_read", "0");
        arr("messages").add(0, m);
    }

    /** An activity as the list rows read it (MyProtocol.parseActiveList, GoodsIn). */
    private JSONObject activityItem(JSONObject a) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "num", "price", "sogral", "address", "path", "playing_time",
                "bao_time", "position"}) {
            o.put(k, a.getString(k));
        }
        o.put("type", a.getString("category_id"));
        o.put("tel", String.valueOf(joined(a)));
        o.put("status", closed(a) ? "1" : "0");
        return o;
    }

    /** People signed up: the seed's count from outside the seed users, plus the live sign-ups. */
    private int joined(JSONObject a) {
        int n = a.getIntValue("joined");
        for (JSONObject t : where("tasks", "gid", a.getString("id"))) {
            if (in(t.getString("apply_status"), "0", "2", "3", "6", "7")) {
                n++;
            }
        }
        return n;
    }

    private boolean closed(JSONObject a) {
        return System.currentTimeMillis() / 1000 > a.getLongValue("bao_time") || joined(a) >= a.getIntValue("num");
    }

    /** The user's standing sign-up for the activity (a failed or cancelled one does not count). */
    private JSONObject signUp(String uid, JSONObject a) {
        for (JSONObject t : where("tasks", "uid", uid)) {
            if (t.getString("gid").equals(a.getString("id")) && !in(t.getString("apply_status"), "1", "4", "5")) {
                return t;
            }
        }
        return null;
    }

    private JSONObject collection(String uid, JSONObject a) {
        for (JSONObject c : where("collections", "uid", uid)) {
            if (c.getString("gid").equals(a.getString("id"))) {
                return c;
            }
        }
        return null;
    }

    /** The caller's task named by member_id. */
    private JSONObject task(Map<String, String> p) {
        JSONObject t = find("tasks", "member_id", s(p, "member_id"));
        return t == null || !t.getString("uid").equals(s(p, "uid")) ? null : t;
    }

    private static JSONObject group(String day, JSONArray items, int editable) {
        JSONObject g = new JSONObject(true);
        g.put("time", day);
        g.put("text_data", items);
        g.put("is_edit", editable);
        return g;
    }

    /** Keeps an uploaded Base64 image (PNG or JPEG) and returns its path as the app expects it ("./img/…"). */
    private String saveUpload(String base64) {
        String b = base64.trim();
        if (b.startsWith("data:") && b.indexOf(',') > 0) {
            b = b.substring(b.indexOf(',') + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        if (!png && !jpeg) {
            return null;
        }
        String name = "upload/" + id() + (png ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return "./img/" + name;
    }

    /** Turns the seed's relative times ("-3d 10:20", "+2d") into dates; playing_time/bao_time into Unix seconds. */
    private static void resolveTimes(Object node) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) {
                resolveTimes(o);
            }
        } else if (node instanceof JSONObject) {
            for (Iterator<Map.Entry<String, Object>> it = ((JSONObject) node).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> e = it.next();
                Matcher m = e.getValue() instanceof String ? RELATIVE_TIME.matcher((String) e.getValue()) : null;
                if (m != null && m.matches()) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                    c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
                    c.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                    c.set(Calendar.SECOND, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
                    c.set(Calendar.MILLISECOND, 0);
                    if (e.getKey().equals("playing_time") || e.getKey().equals("bao_time")) {
                        e.setValue(String.valueOf(c.getTimeInMillis() / 1000));
                    } else {
                        e.setValue(new SimpleDateFormat(m.group(2) == null ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(c.getTime()));
                    }
                } else {
                    resolveTimes(e.getValue());
                }
            }
        }
    }
}
