/*
 * Static helpers for the weather screens: fetching and parsing remote data, locating the device by
 * cell tower, and formatting values for display. getCityList and getWeather each build a SAX
 * parser, attach a handler, read a URL stream decoded as GBK and return the handler's list. On any
 * exception they print the stack trace and return whatever list they hold, which is empty if
 * parsing never finished. getWeather also records the requested id in the shared myCityId and may
 * append a derived sixth day. The other methods map temperatures, day names, digits and condition
 * text to strings or drawable ids.
 */
package com.peltevio.weatherplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;
import android.util.Log;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.ui.lc.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherPlusUtil {
	
	/** 目前关注城市ID*/
	public static String myCityId;
	
	/**
	 * 分享天气
	 * @param context
	 * @param content 分享的内容
	 */
	public static void WeatherShare(Context context,String content ){
		/*设置填充内容*/
		Intent intent = new Intent(Intent.ACTION_SEND);    
		intent.setType("text/plain"); /*设置分享内容的类型*/
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_weather));/*添加分享内容主题*/
		intent.putExtra(Intent.EXTRA_TEXT, content);/*添加分享内容*/    
		
		/*创建分享的Dialog*/      
		intent = Intent.createChooser(intent, context.getString(R.string.share_weather));    
		// Wrapping the intent in a chooser makes the system show its app picker every time, rather
		// than reusing a default handler for ACTION_SEND.
		context.startActivity(intent);
	}
	
	/**
	 * 通过weather.com的搜索接口查找城市
	 * @param cityName 需要寻找的城市名称
	 * @return 列表 城市ID与其所在城市名称
	 */
	public static List<CityBean> getCityList(String cityName) {
		List<CityBean> cityList = new ArrayList<CityBean>();
		try {						
			SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    XMLReader reader = sp.getXMLReader();
		    CityListHandler cityListHandler = new CityListHandler();
			reader.setContentHandler(cityListHandler);				
			// URLEncoder.encode without a charset uses the platform default encoding, and the
			// result becomes the where query parameter.
			URL url = new URL("http://xoap.weather.com/search/search?where="+URLEncoder.encode(cityName));
			InputStream is = url.openStream();							
			// The parser is handed a character reader, so the bytes are decoded as GBK whatever
			// encoding the XML declares.
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			InputSource source = new InputSource(isr);
			reader.parse(source);
			// Assigned only after parse returns, so a failure anywhere above makes the method
			// return the empty list created at its start.
			cityList = cityListHandler.getCityList();		
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return cityList;
	}	

	public static List<WeatherBean> getWeather(String cityID) {		
		// Set before the request, so myCityId holds the last requested id even when the fetch
		// fails.
		myCityId=cityID;
		List<WeatherBean> weatherList = new ArrayList<WeatherBean>();		
		StringBuilder url = new StringBuilder();
		url.append("http://www.google.com/ig/api?hl=en&weather=")
				.append(URLEncoder.encode(cityID));
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader reader = sp.getXMLReader();
			WeatherListHandler weatherListhandler = new WeatherListHandler();
			reader.setContentHandler(weatherListhandler);

			URL urlChecked = new URL(url.toString());
			InputStream is = urlChecked.openStream();
			InputStreamReader isr = new InputStreamReader(is, "GBK");
			
			InputSource source = new InputSource(isr);
			reader.parse(source);
			
			// From here on, an exception still returns the parsed list because weatherList is
			// already assigned. For example, a non-numeric high makes parseInt throw, and the list
			// stays at five entries.
			weatherList = weatherListhandler.getWeatherList();
			// Extension happens only when the count is exactly five. The last bean is copied and
			// only its high and low are passed through Tool.getRandomNear, so conditions and all
			// other fields repeat the last day.
			if(weatherList.size()==5){//根据最后一天伪造下一天的数据
				WeatherBean wb = new WeatherBean(weatherList.get(4));
				int high = Integer.parseInt(wb.getHigh());
				int low = Integer.parseInt(wb.getLow());
				wb.setHigh(String.valueOf(Tool.getRandomNear(high)));
				wb.setLow(String.valueOf(Tool.getRandomNear(low)));

				// Each if tests the original tempDayofWeek, so at most one matches even without
				// else. "Fri" becomes "Sat", and both "Tue" and "Tues" become "Wed". Any unlisted
				// spelling leaves the copied day name unchanged.
				String tempDayofWeek = wb.getDay_of_week();
				if(tempDayofWeek.equals("Mon"))
					wb.setDay_of_week("Tues");
				if(tempDayofWeek.equals("Tues")||tempDayofWeek.equals("Tue"))
					wb.setDay_of_week("Wed");
				if(tempDayofWeek.equals("Wed"))
					wb.setDay_of_week("Thurs");
				if(tempDayofWeek.equals("Thurs")||tempDayofWeek.equals("Thu"))
					wb.setDay_of_week("Fri");
				if(tempDayofWeek.equals("Fri"))
					wb.setDay_of_week("Sat");
				if(tempDayofWeek.equals("Sat"))
					wb.setDay_of_week("Sun");
				if(tempDayofWeek.equals("Sun"))
					wb.setDay_of_week("Mon");
				weatherList.add(wb);				
			}
								
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherList;
	}


	/**生成一个定位的位置*/
	public static String getStationLocation(Context mContext) throws Exception {
		String cityName="";
		TelephonyManager mTManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// mcc and mnc come from the first three and the next two characters of the network
		// operator string, so "12345" gives 123 and 45. A shorter string throws, and the exception
		// reaches the caller through the throws clause.
		CellLocation cellLocation = mTManager.getCellLocation();
		/**基站小区ID(cid)*/
		int cid = 0;
		/**网络的位置区域(lac)*/
		int lac = 0;
		/**移动国家代码(mcc)*/
		int mcc = Integer.valueOf(mTManager.getNetworkOperator().substring(0, 3));
		/**移动网络代码(mnc)*/
		int mnc = Integer.valueOf(mTManager.getNetworkOperator().substring(3, 5));
		// GSM cells supply cell id and location area code, while CDMA cells fill the same two
		// slots with base station id and network id. Any other type, or a null location, leaves
		// both at zero.
		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gcl = (GsmCellLocation) mTManager.getCellLocation();
			cid = gcl.getCid();
			lac = gcl.getLac();
		} else if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation ccl = (CdmaCellLocation) mTManager.getCellLocation();
			cid = ccl.getBaseStationId();
			lac = ccl.getNetworkId();
		}
		// Builds a request describing a single tower that asks for the resolved address in US
		// English.
		JSONObject jObject = new JSONObject();
		jObject.put("version", "1.1.0");
		jObject.put("host", "maps.google.com");
		jObject.put("request_address", true);
		jObject.put("address_language", "en_US");
		JSONArray jArray = new JSONArray();
		JSONObject jData = new JSONObject();
		jData.put("cell_id", cid);
		jData.put("location_area_code", lac);
		jData.put("mobile_country_code", mcc);
		jData.put("mobile_network_code", mnc);
		jArray.put(jData);
		jObject.put("cell_towers", jArray);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://www.google.com.cn/loc/json");
		StringEntity se = new StringEntity(jObject.toString());
		post.setEntity(se);
		HttpResponse resp = client.execute(post);
		if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Only the first line of the body is read, so the JSON must arrive on one line. A
			// missing location or address key throws JSONException to the caller.
			String result = new BufferedReader(new InputStreamReader(resp.getEntity().getContent())).readLine();
			JSONObject jsonObject = new JSONObject(result);
			JSONObject subJsonObject= jsonObject.getJSONObject("location").getJSONObject("address");
			cityName=subJsonObject.getString("city");
		}
		// cityName is still the empty string when the status was not 200.
		Log.i("MainActivity", "定位到："+cityName);
		return cityName;		
	}
	

	/**
	 * 获得当前时间的字符串的格式：xx/xx xx:xx
	 * @return 
	 */ 
	public static String getNowTime(){
		// Time.month is zero-based, hence the +1. Month index 2, day 7 at 9:05 gives "03/07
		// 09:05", with two spaces between date and time.
		Time t = new Time();
		t.setToNow();	
		
		StringBuilder strNowTime = new StringBuilder();
		strNowTime.append(WeatherPlusUtil.getTwoString(t.month+1));
		strNowTime.append("/");
		strNowTime.append(WeatherPlusUtil.getTwoString(t.monthDay));
		strNowTime.append("  ");
		strNowTime.append(WeatherPlusUtil.getTwoString(t.hour));
		strNowTime.append(":");
		strNowTime.append(WeatherPlusUtil.getTwoString(t.minute));
		return strNowTime.toString();
	}
	
	
	/**
	 * 如果当前数字是个位数则加0
	 * @param number 传入的数字
	 * @return 如果为个位则补0后的字符串
	 */
	public static String getTwoString(int number){
		// Pads only one-character results, so 7 becomes "07", while -5 stays "-5" and 123 stays
		// "123".
		String text = String.valueOf(number);
		if (text.length() == 1){
			text = "0" + text;
		}
		return text;
	}
	
	/**
	 * 将华氏温度转换成摄氏度或根据需要不转换
	 * @param temperature 需要被转换的华氏温度字符串
	 * @param context 当前的上下文
	 * @return 摄氏度
	 */
	public static String temperatureUnitConversion(String temperature,Context context){
		String nowTemp;
		// In Fahrenheit mode the text passes through with a degree sign added, "N/A" included. In
		// Celsius mode "N/A" is returned bare.
		if (SavePreferencesParam.isFahrenheit(context)){
			nowTemp = temperature + "°"; 
		}
		else{
			if (temperature.equals("N/A")){
				nowTemp = temperature;
			}
			else{
				// Integer arithmetic truncates toward zero: 75 gives 43*5/9 = 215/9 = 23, and 20
				// gives -60/9 = -6. Any other non-numeric text throws NumberFormatException.
				nowTemp = ((Integer.parseInt(temperature)-32) * 5 / 9)+
				"°";
			}
		}
		return nowTemp;
	}
	
	/** 
	 *根据星期的拼写获取缩写
	 * @param dayName 星期的拼写
	 * @return 星期的缩写
	 */
	public static String getAbbreviation(String dayName){ 
		// Stays null for anything but the seven full English day names, matched case-sensitively.
		// The three-letter results are spellings that getWeather's day advance also accepts.
		String str_abbreviation = null; 
		if(dayName.equals("Sunday")){ 
			str_abbreviation = "Sun"; 
			} 
		else if(dayName.equals("Monday")){ 
			str_abbreviation = "Mon"; 
			} 
		else if(dayName.equals("Tuesday")){ 
			str_abbreviation = "Tue"; 
			} 
		else if(dayName.equals("Wednesday")){ 
			str_abbreviation = "Wed"; 
			} 
		else if(dayName.equals("Thursday")){ 
			str_abbreviation = "Thu"; 
			} 
		else if(dayName.equals("Friday")){ 
			str_abbreviation = "Fri"; 
			} 
		else if(dayName.equals("Saturday")){ 
			str_abbreviation = "Sat"; 
		} 
		return str_abbreviation; 
	}
	
	/**
	 * 将整数数字转成对应的图片ID
	 * @param number 需要被转换的数字
	 * @return 对应的图片ID
	 */
	public static int getNumberPic(int number){	
		// Numbers outside 0 to 9 leave the id at 0, which Android treats as no resource.
		int numberPicId = 0;
		switch (number) {
		case 0:
			numberPicId = R.drawable.big_number_0;
			break;
		case 1:
			numberPicId = R.drawable.big_number_1;
			break;
		case 2:
			numberPicId = R.drawable.big_number_2;
			break;
		case 3:
			numberPicId = R.drawable.big_number_3;
			break;
		case 4:
			numberPicId = R.drawable.big_number_4;
			break;
		case 5:
			numberPicId = R.drawable.big_number_5;
			break;
		case 6:
			numberPicId = R.drawable.big_number_6;
			break;
		case 7:
			numberPicId = R.drawable.big_number_7;
			break;
		case 8:
			numberPicId = R.drawable.big_number_8;
			break;
		case 9:
			numberPicId = R.drawable.big_number_9;
			break;
		}
		
		return numberPicId;
	}

	/**
	 * 将天气状态转换成对应图片的ID
	 * @param mycondition 被转换的天气状态的字符串
	 * @param NorD 天是白天还是晚上（考虑到一些天气图片在白天与晚上是不一样的）
	 * @param res 资源
	 * @return 对应的图片ID
	 */
	public static int getWeatherPic(String mycondition,String NorD,Resources res){
		// A null condition returns 0. Otherwise the text is uppercased and trimmed, so matching
		// ignores case and surrounding spaces.
		int picId = 0;
		if (mycondition != null) {
			String upperCondition = mycondition.toUpperCase().trim();
			if (upperCondition.equals("PARTLY SUNNY")) {
				// NorD must be exactly "d" to select the day image; any other non-null value
				// selects the night one. Some conditions use the same image for both.
				if (NorD.equals("d"))
					picId = R.drawable.w5;
				else
					picId = R.drawable.w6;
			} 
	
			else if (upperCondition.equals("SCATTERED THUNDERSTORMS")) {
				if (NorD.equals("d"))
					picId = R.drawable.w12;
				else
					picId = R.drawable.w21;
			} 
	
			else if (upperCondition.equals("SHOWERS")
					|| upperCondition.equals("SCATTERED SHOWERS")) {
				if (NorD.equals("d"))
					picId = R.drawable.w10;
				else
					picId = R.drawable.w11;
			} 
	
			else if (upperCondition.equals("RAIN AND SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w27;
				else
					picId = R.drawable.w27;
			} 
	
			else if (upperCondition.equals("OVERCAST")) {
				if (NorD.equals("d"))
					picId = R.drawable.w7;
				else
					picId = R.drawable.w6;
			} 
	
			else if (upperCondition.equals("LIGHT SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w29;
				else
					picId = R.drawable.w28;
			} 
	
			else if (upperCondition.equals("FREEZING DRIZZLE")) {
				if (NorD.equals("d"))
					picId = R.drawable.w27;
				else
					picId = R.drawable.w26;
			} 
	
			else if (upperCondition.equals("CHANCE OF RAIN")) {
				if (NorD.equals("d"))
					picId = R.drawable.w10;
				else
					picId = R.drawable.w11;
			}
	
			else if (upperCondition.equals("SUNNY")
					|| upperCondition.equals("CLEAR")) {
				if (NorD.equals("d"))
					picId = R.drawable.w1;
				else
					picId = R.drawable.w13;
			} 
	
			else if (upperCondition.equals("MOSTLY SUNNY")
					|| upperCondition.equals("PARTLY CLOUDY")) {
				if (NorD.equals("d"))
					picId = R.drawable.w2;
				else
					picId = R.drawable.w14;
			} 
	
			else if (upperCondition.equals("MOSTLY CLOUDY")) {
				if (NorD.equals("d"))
					picId = R.drawable.w5;
				else
					picId = R.drawable.w6;
			} 
	
			else if (upperCondition.equals("CHANCE OF STORM")) {
				if (NorD.equals("d"))
					picId = R.drawable.w12;
				else
					picId = R.drawable.w15;
			} 
	
			else if (upperCondition.equals("RAIN")) {
				if (NorD.equals("d"))
					picId = R.drawable.w19;
				else
					picId = R.drawable.w19;
			} 
	
			else if (upperCondition.equals("CHANCE OF SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w29;
				else
					picId = R.drawable.w29;
			} 
	
			else if (upperCondition.equals("CLOUDY")) {
				if (NorD.equals("d"))
					picId = R.drawable.w7;
				else
					picId = R.drawable.w6;
			} 
	
			else if (upperCondition.equals("MIST")) {
				if (NorD.equals("d"))
					picId = R.drawable.w9;
				else
					picId = R.drawable.w8;
			} 
	
			else if (upperCondition.equals("STORM")) {
				if (NorD.equals("d"))
					picId = R.drawable.w22;
				else
					picId = R.drawable.w22;
			} 
	
			else if (upperCondition.equals("THUNDERSTORM")) {
				if (NorD.equals("d"))
					picId = R.drawable.w23;
				else
					picId = R.drawable.w21;
			} 
	
			else if (upperCondition.equals("SLEET")) {
				if (NorD.equals("d"))
					picId = R.drawable.w24;
				else
					picId = R.drawable.w24;
			} 
	
			else if (upperCondition.equals("SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w30;
				else
					picId = R.drawable.w31;
			} 
	
			else if (upperCondition.equals("ICY")) {
				if (NorD.equals("d"))
					picId = R.drawable.w17;
				else
					picId = R.drawable.w17;
			} 
	
			else if (upperCondition.equals("DUST")) {
				if (NorD.equals("d"))
					picId = R.drawable.w8;
				else
					picId = R.drawable.w8;
			} 
	
			else if (upperCondition.equals("FOG")
					|| upperCondition.equals("SMOKE")) {
				if (NorD.equals("d"))
					picId = R.drawable.w9;
				else
					picId = R.drawable.w8;
			} 
	
			else if (upperCondition.equals("HAZE")) {
				if (NorD.equals("d"))
					picId = R.drawable.w3;
				else
					picId = R.drawable.w4;
			} 
	
			else if (upperCondition.equals("FLURRIES")
					|| upperCondition.equals("SNOW SHOWERS")
					|| upperCondition.equals("SCATTERED SNOW SHOWERS")) {
				if (NorD.equals("d"))
					picId = R.drawable.w29;
				else
					picId = R.drawable.w28;
			} 
	
			else if (upperCondition.equals("LIGHT RAIN")) {
				if (NorD.equals("d"))
					picId = R.drawable.w18;
				else
					picId = R.drawable.w16;
			}
	
			else if (upperCondition.equals("ICE/SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w17;
				else
					picId = R.drawable.w17;
			}
	
			else if (upperCondition.equals("ICE/SNOW")) {
				if (NorD.equals("d"))
					picId = R.drawable.w25;
				else
					picId = R.drawable.w25;
			}
	
			else{
				// Non-null text that matches no branch falls back to the none drawable, so only a
				// null condition yields 0.
				picId = R.drawable.none;
			}
		}
		return picId;
	}

}
