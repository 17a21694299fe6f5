/*
 * Turns server JSON into app data. It writes the logged-in user's profile to default
 * SharedPreferences and a static id, and builds lists of goods, categories, records and cities
 * from JSON arrays. Missing keys become empty strings (optString) or NaN (optDouble) and never
 * stop a parse. A non-object array element, or a city without an "area" array, does throw
 * JSONException. Only getCitys catches it; it hands back the cities parsed up to that point.
 */
package cn.melvirio.yirenxing;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.SharedPreferences;

import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.City;
import cn.melvirio.yirenxing.bean.GoodsCategory;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.bean.Record;
import cn.melvirio.yirenxing.bean.Town;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.slider.CharacterParser;
import cn.melvirio.yirenxing.utils.slider.PinYin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProtocol {
	/**
	 * Sets MyApplication.mID first, then writes every profile field in one editor. commit() writes
	 * synchronously, so the values are readable as soon as this returns.
	 */
	public static void saveUserInfo(JSONObject jsonObj) throws JSONException {
		SharedPreferences sp = SpUtils.getDefaultSharedPreferences(MyUtils
				.getContext());

		MyApplication.mID = jsonObj.optString("uid");//id
		// optString gives "" when "photo" is absent, so ph is never null. An empty photo ends up
		// as NetConstant.IMAGE_PATH with nothing after it.
		String ph = jsonObj.optString("photo");
		// Drops one leading dot, so "./up/a.png" becomes "/up/a.png" before the image path is
		// prefixed.
		if(ph.length()>0&&ph.startsWith(".")){
			ph = ph.substring(1, ph.length());
		}
		SharedPreferences.Editor editor = sp.edit()
				.putString("user_id", jsonObj.optString("uid"))//id
				.putString("nickname", jsonObj.optString("nickname"))//昵称
				.putString("sex", jsonObj.optString("sex"))// 性别
				.putString("birthday", jsonObj.optString("birthday")) // 生日
				.putString("qq",jsonObj.optString("qq"))//QQ号码
				.putString("score", jsonObj.optString("score"))//积分
				.putString("score_all", jsonObj.optString("score_all"))//积分（总）
				.putString("mobile", jsonObj.optString("m_cphone"))//手机号码
				.putString("address", jsonObj.optString("m_address"));//地址
		// Values starting with "http" (this includes "https") are stored unchanged; anything else
		// is made absolute with IMAGE_PATH.
		if(!ph.startsWith("http"))
		{
			ph=NetConstant.IMAGE_PATH+ph;
		}
		editor.putString("avatar", ph)// 头像
		.putString("invitcode", jsonObj.optString("invit"))//邀请码
		.putString("margin_count", jsonObj.optString("margin"))//报单保证金
		.putString("verify", jsonObj.optString("verify"))//审核状态
		.putString("commsion", jsonObj.optString("commsion")).commit();//佣金
	}

	/**
	 * Each element must be a JSON object or getJSONObject throws. The two epoch-second fields are
	 * formatted through parseTime.
	 */
	public static List<GoodsIn> parseActiveList(JSONArray jsonArr) throws JSONException {
		List<GoodsIn> goodsLIst = new ArrayList<GoodsIn>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			jsonObject = jsonArr.getJSONObject(i);
			GoodsIn goods = new GoodsIn();
			goods.title = jsonObject.optString("title");
			goods.type = jsonObject.optString("type");
			// Active-list images are prefixed with ROOT_URL, not IMAGE_PATH as in parseBGoodsList.
			goods.imgUrl = NetConstant.ROOT_URL+ jsonObject.optString("path");
			long start = jsonObject.optLong("playing_time");
			goods.update_time = parseTime(start);
			goods.bao_time = parseTime(jsonObject.optLong("bao_time"));
			goods.num = jsonObject.optString("num");
			goods.tel = jsonObject.optString("tel");
			goods.status = jsonObject.optString("status");
			goods.price = jsonObject.optString("price");
			goods.sogral = jsonObject.optString("sogral");
			goods.address = jsonObject.optString("address");
			// is_hot is filled from the "position" key.
			goods.is_hot = jsonObject.optString("position");
			goods.model_id = jsonObject.optString("model_id");
			goods.pid = jsonObject.optString("pid");
			goods.id = jsonObject.optString("id");
			goodsLIst.add(goods);
		}
		return goodsLIst;
	}
	/**
	 * Takes seconds since the epoch, multiplies by 1000 for milliseconds and formats as
	 * "MM.dd,HH:mm" in the device's default time zone. For example, 90061 s is 1 day 1 h 1 min 1
	 * s, so in UTC it gives "01.02,01:01". A missing field (optLong gives 0) formats as the epoch
	 * itself.
	 */
	public static String parseTime(long time){
		Date date = new Date(time * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd,HH:mm");
		String dateStr = sdf.format(date);
		return dateStr;
	}
	
	/**
	 * Maps "id" and "name" into categories, then inserts a 全部 entry with an empty id at index 0,
	 * so it always comes first, even when the array is empty.
	 */
	public static List<GoodsCategory> parseBGoodsType(JSONArray jsonArr) throws JSONException {
		List<GoodsCategory> catesList = new ArrayList<GoodsCategory>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			 jsonObject = jsonArr.getJSONObject(i);
			 GoodsCategory goodsCate = new GoodsCategory();
			 goodsCate.id =jsonObject.optString("id");
			 goodsCate.title =jsonObject.optString("name");
			 catesList.add(goodsCate);
		}
		GoodsCategory goodsCate = new GoodsCategory();
		goodsCate.id="";
		goodsCate.title="全部";
		catesList.add(0, goodsCate);
		return catesList;
	}
	
	
	public static List<GoodsIn> parseBGoodsList(JSONArray jsonArr) throws JSONException {
		List<GoodsIn> goodslist = new ArrayList<GoodsIn>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			 jsonObject = jsonArr.getJSONObject(i);
			 GoodsIn goodsInfo = new GoodsIn();
			 goodsInfo.id =jsonObject.optString("goods_id");
			 goodsInfo.title =jsonObject.optString("name");
			 goodsInfo.bouns =jsonObject.optString("score");
			 goodsInfo.imgUrl=NetConstant.IMAGE_PATH+jsonObject.optString("img");
			 goodslist.add(goodsInfo);
		}
	
		return goodslist;
	}
	
	public static List<GoodsIn> parseCollectionsList(JSONArray jsonArr) throws JSONException {
		List<GoodsIn> goodslist = new ArrayList<GoodsIn>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			 jsonObject = jsonArr.getJSONObject(i);
			 GoodsIn goodsInfo = new GoodsIn();
			 // The collection's "n_id" fills id. news_time is kept as the raw string, not passed
			 // through parseTime.
			 goodsInfo.id =jsonObject.optString("n_id");
			 goodsInfo.title =jsonObject.optString("news_title");
			 goodsInfo.update_time=jsonObject.optString("news_time");
			 goodslist.add(goodsInfo);
		}
	
		return goodslist;
	}
	
	public static List<Record> parseRecordList(JSONArray jsonArr) throws JSONException {
		List<Record> recordlist = new ArrayList<Record>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			 jsonObject = jsonArr.getJSONObject(i);
			 Record record = new Record();
			 // Record images use the ROOT_URL prefix; status comes from the "check" key.
			 record.img=NetConstant.ROOT_URL+jsonObject.optString("img");
			 record.goodsname=jsonObject.optString("name");
			 record.address=jsonObject.optString("address");
			 record.endtime=jsonObject.optString("expiredtime");
			 record.starttime=jsonObject.optString("create_time");
			 record.status=jsonObject.optString("check");
			 record.score=jsonObject.optString("score");
			 // optDouble gives NaN when "jing" or "wei" is missing or not numeric.
			 record.lng=jsonObject.optDouble("jing");
			 record.lat=jsonObject.optDouble("wei");
			 recordlist.add(record);
		}
		return recordlist;
	}
	
	public static List<Record> parseBounsRecordList(JSONArray jsonArr) throws JSONException {
		List<Record> recordlist = new ArrayList<Record>();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArr.length(); i++) {
			 jsonObject = jsonArr.getJSONObject(i);
			 Record record = new Record();
			 record.title=jsonObject.optString("desc");
			 record.amount=jsonObject.optString("amount");
			 record.add_time=jsonObject.optString("add_time");
			 
			 recordlist.add(record);
		}
		return recordlist;
	}
	
	
	 
	 
	/**
	 * citys is created before anything that can throw. After a JSONException the partial list of
	 * finished cities is returned, not null.
	 */
	public static List<City> getCitys(JSONArray jsonArr) {
        CharacterParser characterParser = CharacterParser.getInstance();
        List<City> citys = null;
		try {
			citys = new ArrayList<City>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject cityObj = jsonArr.getJSONObject(i);
				City city = new City();
				city.id = cityObj.optString("uid");
				city.name = cityObj.optString("name");
				city.firstL = cityObj.optString("first_letter");
				city.pinyin = PinYin.getPingYin(city.name); //设置城市全拼
				String pinyin = characterParser.getSelling(city.name);
		        // The first letter of the characterParser spelling, uppercased, decides the index
		        // group below.
		        String sortString = pinyin.substring(0, 1).toUpperCase();
		        
		        city.townList=new ArrayList<Town>();
		        
		        // getJSONArray throws when "area" is missing. The city being built is then dropped
		        // and parsing stops.
		        JSONArray jsonArray = cityObj.getJSONArray("area");
		        for (int j = 0; j < jsonArray.length(); j++) {
		        	Town town = new Town();
		        	JSONObject jsonObject = jsonArray.getJSONObject(j);
		        	town.name = jsonObject.optString("name");
		        	town.id = jsonObject.optString("uid");
		        	city.townList.add(town);
				}
		        
		        // Names beginning with 亳, 漯 or 濮 get the fixed letters B, L or P instead of the
		        // derived one. Names whose derived letter is not A–Z are grouped under "#".
		        if(sortString.matches("[A-Z]")) {
		        	 if(city.name.startsWith("亳")){
		        		 city.firstN = "B";
			         }else if(city.name.startsWith("漯")){
			        	 city.firstN = "L";
			         }else if(city.name.startsWith("濮")){
			        	 city.firstN = "P"; 
			         }else{
				         city.firstN = sortString.toUpperCase(); // 设置城市全拼的首字母
			         }
		        }else {
		        	city.firstN = "#";
		        }
		        
				citys.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return citys;
	}
	 

}
