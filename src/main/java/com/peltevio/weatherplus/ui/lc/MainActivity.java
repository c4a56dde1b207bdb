/*
 * Drives the main weather screen: it shows the selected city's current conditions and a five-day
 * forecast, a grid of up to ten saved cities, and a full-screen popup for searching and adding
 * cities. The class does not fetch or store forecasts itself; it queues Task objects on
 * WeatherService and takes results back through refresh, which branches on one of the REFRESH_*
 * codes. The selected city is kept under the "morenCityId" preference and the saved cities in the
 * DBHelper city table, mirrored in the static cityWeatherList. Much state is static (settings,
 * editor, db, weatherList, the city-slot views), so init must run before onResume, the click
 * handlers or refresh touch any of it.
 */
package com.peltevio.weatherplus.ui.lc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevio.weatherplus.db.DBHelper;
import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.logic.MyWeatherActivity;
import com.peltevio.weatherplus.logic.Task;
import com.peltevio.weatherplus.logic.WeatherService;
import com.peltevio.weatherplus.ui.setting.SettingActivity;
import com.peltevio.weatherplus.util.CityBean;
import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.ControlUtil;
import com.peltevio.weatherplus.util.NetUtil;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MyWeatherActivity, View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnLongClickListener {

	/**
	 * Codes carried as the first argument of refresh; each selects one branch of its switch.
	 */
	public static final String TAG = "MainActivity";
	public static final int REFRESH_WEATHER = 0;
	public static final int REFRESH_POPUP = 1;
	public static final int REFRESH_CITYLIST = 2;
	public static final int REFRESH_SHOW_PUPOWINDOWS = 3;
	public static final int REFRESH_AUTO_POSITIONING = 4;
	/**
	 * Shared handles, all set in init; onResume, refresh and every click handler depend on them.
	 */
	public static DBHelper db;
	public static Context mContext;
	public static SharedPreferences settings;
	public static SharedPreferences.Editor editor;

	/**
	 * In-memory copy of the saved-city table. Its size drives the ten-slot city grid: list index i
	 * - 1 belongs to slot i.
	 */
	public static List<CityWeatherBean> cityWeatherList = new ArrayList<CityWeatherBean>();
	public static int textColorOrange;
	public static int textColorWhite;
	
	/**
	 * Popup prefill used by showPopupWindow only when its flag is true and the city table is
	 * empty; starts empty and is never set in this class.
	 */
	public String dingweiCity = "";
	// 用于标识是否点击了rl_city
	private boolean clickFlag = false;
	/**
	 * Screen size in pixels, read from the default display in init.
	 */
	public static int width;
	public static int height;

	private PopupWindow mPopupWindow;
	private List<CityBean> cityBeanList;
	/**
	 * Forecast entries read by loadView and the share menu item: index 0 supplies today's date,
	 * current temperature and condition, and indexes 1 to 5 the following forecast days. Both
	 * readers require exactly six entries.
	 */
	public static List<WeatherBean> weatherList;

	/**
	 * Spinners built once in init: the first covers searches, refreshes and adds, the second a
	 * switch of the selected city.
	 */
	public static ProgressDialog progressDialog;
	public static ProgressDialog progressDialogForChangeCity;

	/**
	 * Update-time label shown under the current weather, filled from the selected city's row.
	 */
	private TextView v1_tv_update_time;
	// point1
	private TextView day_of_week1;
	private TextView date1;
	private TextView hi_low1;
	private TextView sunr1;
	private TextView suns1;

	// point2
	private TextView day_of_week2;
	private TextView date2;
	private TextView hi_low2;
	private TextView sunr2;
	private TextView suns2;

	// point3
	private TextView day_of_week3;
	private TextView date3;
	private TextView hi_low3;
	private TextView sunr3;
	private TextView suns3;

	// point4
	private TextView day_of_week4;
	private TextView date4;
	private TextView hi_low4;
	private TextView sunr4;
	private TextView suns4;

	// point5
	private TextView top_week_1;
	private TextView top_week_2;
	private TextView top_week_3;
	private TextView top_week_4;
	private TextView top_week_5;

	// point6
	private TextView top_condition_1;
	private TextView top_condition_2;
	private TextView top_condition_3;
	private TextView top_condition_4;
	private TextView top_condition_5;
	// point7
	private TextView bottom_condition_1;
	private TextView bottom_condition_2;
	private TextView bottom_condition_3;
	private TextView bottom_condition_4;
	private TextView bottom_condition_5;
	// point8
	private TextView bottom_date_1;
	private TextView bottom_date_2;
	private TextView bottom_date_3;
	private TextView bottom_date_4;
	private TextView bottom_date_5;
	// point9
	private ImageView top_image_1;
	private ImageView top_image_2;
	private ImageView top_image_3;
	private ImageView top_image_4;
	private ImageView top_image_5;

	// point10
	private ImageView bottom_image_1;
	private ImageView bottom_image_2;
	private ImageView bottom_image_3;
	private ImageView bottom_image_4;
	private ImageView bottom_image_5;

	// point11
	public static RelativeLayout rl_city_1;
	public static RelativeLayout rl_city_2;
	public static RelativeLayout rl_city_3;
	public static RelativeLayout rl_city_4;
	public static RelativeLayout rl_city_5;
	public static RelativeLayout rl_city_6;
	public static RelativeLayout rl_city_7;
	public static RelativeLayout rl_city_8;
	public static RelativeLayout rl_city_9;
	public static RelativeLayout rl_city_10;
	/**
	 * Each city slot N (1 to 10) has a name, condition, update time, temperature and two images,
	 * named in step with rl_city_N. They are public and static so other classes can reach them
	 * without an instance; init replaces them each time it runs.
	 */
	public static TextView rl_cityName1;
	public static TextView rl_cityCon1;
	public static TextView rl_UpdateTime1;
	public static TextView rl_nowTemp1;
	public static ImageView rl_upImage1;
	public static ImageView rl_Image1;

	public static TextView rl_cityName2;
	public static TextView rl_cityCon2;
	public static TextView rl_UpdateTime2;
	public static TextView rl_nowTemp2;
	public static ImageView rl_upImage2;
	public static ImageView rl_Image2;

	public static TextView rl_cityName3;
	public static TextView rl_cityCon3;
	public static TextView rl_UpdateTime3;
	public static TextView rl_nowTemp3;
	public static ImageView rl_upImage3;
	public static ImageView rl_Image3;

	public static TextView rl_cityName4;
	public static TextView rl_cityCon4;
	public static TextView rl_UpdateTime4;
	public static TextView rl_nowTemp4;
	public static ImageView rl_upImage4;
	public static ImageView rl_Image4;

	public static TextView rl_cityName5;
	public static TextView rl_cityCon5;
	public static TextView rl_UpdateTime5;
	public static TextView rl_nowTemp5;
	public static ImageView rl_upImage5;
	public static ImageView rl_Image5;

	public static TextView rl_cityName6;
	public static TextView rl_cityCon6;
	public static TextView rl_UpdateTime6;
	public static TextView rl_nowTemp6;
	public static ImageView rl_upImage6;
	public static ImageView rl_Image6;

	public static TextView rl_cityName7;
	public static TextView rl_cityCon7;
	public static TextView rl_UpdateTime7;
	public static TextView rl_nowTemp7;
	public static ImageView rl_upImage7;
	public static ImageView rl_Image7;

	public static TextView rl_cityName8;
	public static TextView rl_cityCon8;
	public static TextView rl_UpdateTime8;
	public static TextView rl_nowTemp8;
	public static ImageView rl_upImage8;
	public static ImageView rl_Image8;

	public static TextView rl_cityName9;
	public static TextView rl_cityCon9;
	public static TextView rl_UpdateTime9;
	public static TextView rl_nowTemp9;
	public static ImageView rl_upImage9;
	public static ImageView rl_Image9;

	public static TextView rl_cityName10;
	public static TextView rl_cityCon10;
	public static TextView rl_UpdateTime10;
	public static TextView rl_nowTemp10;
	public static ImageView rl_upImage10;
	public static ImageView rl_Image10;

	// popupwindow
	private Button pw_btn;
	private EditText pw_et;
	private ImageButton pw_searchCity;
	private ListView pw_city_list;
	/**
	 * Action of the intent that onResume uses to start the background service, limited to this
	 * app's own package.
	 */
	private static final String SERVICE_NAME = "com.peltevio.weatherplus.logic.WeatherService";

	/**
	 * Header views for the selected city's current weather.
	 */
	private TextView tv_city_name;
	private TextView tv_wendu;
	private TextView tv_gao_di_wendu;
	private TextView tv_condition;
	private TextView tv_wind;
	private TextView tv_himd;
	private TextView tv_uv;

	/**
	 * image0 shows the current-condition icon; image1 to image4 show forecast days two to five.
	 */
	private ImageView image0;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;

	/**
	 * Refresh button in the first view; its click queues a forecast task with no parameters.
	 */
	private Button view1_btn_refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textColorOrange = getResources().getColor(R.color.Orange2);
		textColorWhite = getResources().getColor(R.color.white);
		setContentView(R.layout.main);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// startService
		Intent it = new Intent(SERVICE_NAME).setPackage(getPackageName());
		startService(it);

		final String cityId = settings.getString("morenCityId", null);
		// getString already returns null when the key is missing, so either test alone sends a
		// first run here.
		if (!settings.contains("morenCityId") || cityId == null) {
			WeatherService.newTask(new Task(Task.TASK_SHOW_PUPOWINDOWS, null));
		} else {
			// 先判断数据库cityweather表中是否有数据，有的话直接加载，没有先启动线程获取定位城市的天气
			if (db.QueryAllFromCityTable().size() == 0) {
				WeatherService.newTask(new Task(Task.TASK_SHOW_PUPOWINDOWS, null));
			} else {// 已经有城市不为空的情况
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("cityId", cityId);
				// TASK_GET_FORECAST_FROM_DATEBASE reads stored data only; its result returns
				// through refresh.
				WeatherService.newTask(new Task(Task.TASK_GET_FORECAST_FROM_DATEBASE, param));

				if (settings.contains("dingweiCity")) {
					List<CityWeatherBean> cwblist = db.QueryAllFromCityTable();
					boolean flag = false;
					String dingweiCity = settings.getString("dingweiCity", null);
					try {
						// The loop does not stop at the first match; flag only ever goes from
						// false to true, so a match anywhere in the list counts.
						for (CityWeatherBean mycwb : cwblist) {
							if (mycwb.getCityName().equals(dingweiCity)) {
								flag = true;
							}
						}
						if (flag) {
							// A saved city already carries the stored name, so no further work is
							// needed.
							return;
						} else {
							// 如果定位城市改变则重新获取定位城市天气数据
							HashMap<String, Object> param_auto = new HashMap<String, Object>();
							// Same popup task as above, but the "isAutoDingWei" key marks that the
							// stored name matches no saved city.
							param_auto.put("isAutoDingWei", "isAutoDingWei");
							WeatherService.newTask(new Task(Task.TASK_SHOW_PUPOWINDOWS, param_auto));
						}

					} catch (Exception e) {
						// Any exception here, for example a saved row with a null city name, is
						// printed and onResume simply ends.
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Inflates the add-city layout into a new full-screen, focusable PopupWindow each time it is
	 * called, binds the popup's button, search button and result list to this activity's
	 * listeners, and shows it near the top-left of the parent window. When flag is true the search
	 * box is prefilled, from the dingweiCity field if no city is saved yet, otherwise from the
	 * stored "dingweiCity" preference when present.
	 */
	public void showPopupWindow(Context context, View parent, boolean flag) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addCityView = inflater.inflate(R.layout.addcity, null, false);
		mPopupWindow = new PopupWindow(addCityView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// PopupWindow needs a background drawable before it will close on an outside touch or the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		pw_btn = (Button) addCityView.findViewById(R.id.pw_autodingwei);
		pw_et = (EditText) addCityView.findViewById(R.id.pw_EditText);
		// 是否可以获取定位城市
		if (flag) {
			if (db.QueryAllFromCityTable().size() == 0) {
				pw_et.setText(dingweiCity);
			} else {
				String newdingweiCity = settings.getString("dingweiCity", null);
				if (newdingweiCity != null) {
					pw_et.setText(newdingweiCity);
				}
			}
		}
		pw_searchCity = (ImageButton) addCityView.findViewById(R.id.pw_searchCity);
		pw_city_list = (ListView) addCityView.findViewById(R.id.pw_city_list);

		pw_btn.setOnClickListener(this);
		pw_searchCity.setOnClickListener(this);
		pw_city_list.setOnItemClickListener(this);
		// pw_et and pw_city_list are fields, so later searches, refresh(REFRESH_POPUP) and
		// onItemClick always act on the most recently shown popup.
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 16, 32);

	}

	@Override
	public void init() {
		mContext = this;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		settings = getPreferences(MODE_PRIVATE);
		editor = settings.edit();
		// Opening the helper here makes it the single static db that every other method in this
		// class uses.
		db = new DBHelper(getApplicationContext(), DBHelper.DB_NAME, null, 5);
		cityWeatherList = db.QueryAllFromCityTable();
		tv_city_name = (TextView) findViewById(R.id.tv_city_name);

		tv_wendu = (TextView) findViewById(R.id.tv_wendu);
		tv_gao_di_wendu = (TextView) findViewById(R.id.tv_gao_di_wendu);
		tv_condition = (TextView) findViewById(R.id.tv_condition);
		tv_wind = (TextView) findViewById(R.id.tv_wind);
		tv_himd = (TextView) findViewById(R.id.tv_himd);
		tv_uv = (TextView) findViewById(R.id.tv_uv);
		image0 = (ImageView) findViewById(R.id.image0);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);

		v1_tv_update_time = (TextView) findViewById(R.id.v1_tv_update_time);
		// point1
		day_of_week1 = (TextView) findViewById(R.id.day_of_week1);
		date1 = (TextView) findViewById(R.id.date1);
		hi_low1 = (TextView) findViewById(R.id.hi_low1);
		sunr1 = (TextView) findViewById(R.id.sunr1);
		suns1 = (TextView) findViewById(R.id.suns1);
		// point2
		day_of_week2 = (TextView) findViewById(R.id.day_of_week2);
		date2 = (TextView) findViewById(R.id.date2);
		hi_low2 = (TextView) findViewById(R.id.hi_low2);
		sunr2 = (TextView) findViewById(R.id.sunr2);
		suns2 = (TextView) findViewById(R.id.suns2);
		// point3
		day_of_week3 = (TextView) findViewById(R.id.day_of_week3);
		date3 = (TextView) findViewById(R.id.date3);
		hi_low3 = (TextView) findViewById(R.id.hi_low3);
		sunr3 = (TextView) findViewById(R.id.sunr3);
		suns3 = (TextView) findViewById(R.id.suns3);
		// point4
		day_of_week4 = (TextView) findViewById(R.id.day_of_week4);
		date4 = (TextView) findViewById(R.id.date4);
		hi_low4 = (TextView) findViewById(R.id.hi_low4);
		sunr4 = (TextView) findViewById(R.id.sunr4);
		suns4 = (TextView) findViewById(R.id.suns4);

		view1_btn_refresh = (Button) findViewById(R.id.view1_btn_refresh);
		// Shows the stored update time at once, before any forecast refresh arrives. The lookup
		// result cwb is dereferenced, so a "morenCityId" must match a row in the city table.
		if (settings.contains("morenCityId")) {
			CityWeatherBean cwb = db.QueryFromCityTableByCityID(settings.getString("morenCityId", null));
			String upTime = cwb.getUpdateTime();
			if (upTime != null) {
				v1_tv_update_time.setText(upTime);
			}
		}

		// point5
		top_week_1 = (TextView) findViewById(R.id.top_week_1);
		top_week_2 = (TextView) findViewById(R.id.top_week_2);
		top_week_3 = (TextView) findViewById(R.id.top_week_3);
		top_week_4 = (TextView) findViewById(R.id.top_week_4);
		top_week_5 = (TextView) findViewById(R.id.top_week_5);
		// point6
		top_condition_1 = (TextView) findViewById(R.id.top_condition_1);
		top_condition_2 = (TextView) findViewById(R.id.top_condition_2);
		top_condition_3 = (TextView) findViewById(R.id.top_condition_3);
		top_condition_4 = (TextView) findViewById(R.id.top_condition_4);
		top_condition_5 = (TextView) findViewById(R.id.top_condition_5);
		// point7
		bottom_condition_1 = (TextView) findViewById(R.id.bottom_condition_1);
		bottom_condition_2 = (TextView) findViewById(R.id.bottom_condition_2);
		bottom_condition_3 = (TextView) findViewById(R.id.bottom_condition_3);
		bottom_condition_4 = (TextView) findViewById(R.id.bottom_condition_4);
		bottom_condition_5 = (TextView) findViewById(R.id.bottom_condition_5);
		// point8
		bottom_date_1 = (TextView) findViewById(R.id.bottom_date_1);
		bottom_date_2 = (TextView) findViewById(R.id.bottom_date_2);
		bottom_date_3 = (TextView) findViewById(R.id.bottom_date_3);
		bottom_date_4 = (TextView) findViewById(R.id.bottom_date_4);
		bottom_date_5 = (TextView) findViewById(R.id.bottom_date_5);

		// point9
		top_image_1 = (ImageView) findViewById(R.id.top_image_1);
		top_image_2 = (ImageView) findViewById(R.id.top_image_2);
		top_image_3 = (ImageView) findViewById(R.id.top_image_3);
		top_image_4 = (ImageView) findViewById(R.id.top_image_4);
		top_image_5 = (ImageView) findViewById(R.id.top_image_5);
		// point10
		bottom_image_1 = (ImageView) findViewById(R.id.bottom_image_1);
		bottom_image_2 = (ImageView) findViewById(R.id.bottom_image_2);
		bottom_image_3 = (ImageView) findViewById(R.id.bottom_image_3);
		bottom_image_4 = (ImageView) findViewById(R.id.bottom_image_4);
		bottom_image_5 = (ImageView) findViewById(R.id.bottom_image_5);

		// point11
		rl_city_1 = (RelativeLayout) findViewById(R.id.rl_city_1);
		rl_city_2 = (RelativeLayout) findViewById(R.id.rl_city_2);
		rl_city_3 = (RelativeLayout) findViewById(R.id.rl_city_3);
		rl_city_4 = (RelativeLayout) findViewById(R.id.rl_city_4);
		rl_city_5 = (RelativeLayout) findViewById(R.id.rl_city_5);
		rl_city_6 = (RelativeLayout) findViewById(R.id.rl_city_6);
		rl_city_7 = (RelativeLayout) findViewById(R.id.rl_city_7);
		rl_city_8 = (RelativeLayout) findViewById(R.id.rl_city_8);
		rl_city_9 = (RelativeLayout) findViewById(R.id.rl_city_9);
		rl_city_10 = (RelativeLayout) findViewById(R.id.rl_city_10);

		rl_cityName1 = (TextView) findViewById(R.id.rl_cityName1);
		rl_cityCon1 = (TextView) findViewById(R.id.rl_cityCon1);
		rl_UpdateTime1 = (TextView) findViewById(R.id.rl_UpdateTime1);
		rl_nowTemp1 = (TextView) findViewById(R.id.rl_nowTemp1);
		rl_upImage1 = (ImageView) findViewById(R.id.rl_upImage1);
		rl_Image1 = (ImageView) findViewById(R.id.rl_Image1);

		rl_cityName2 = (TextView) findViewById(R.id.rl_cityName2);
		rl_cityCon2 = (TextView) findViewById(R.id.rl_cityCon2);
		rl_UpdateTime2 = (TextView) findViewById(R.id.rl_UpdateTime2);
		rl_nowTemp2 = (TextView) findViewById(R.id.rl_nowTemp2);
		rl_upImage2 = (ImageView) findViewById(R.id.rl_upImage2);
		rl_Image2 = (ImageView) findViewById(R.id.rl_Image2);

		rl_cityName3 = (TextView) findViewById(R.id.rl_cityName3);
		rl_cityCon3 = (TextView) findViewById(R.id.rl_cityCon3);
		rl_UpdateTime3 = (TextView) findViewById(R.id.rl_UpdateTime3);
		rl_nowTemp3 = (TextView) findViewById(R.id.rl_nowTemp3);
		rl_upImage3 = (ImageView) findViewById(R.id.rl_upImage3);
		rl_Image3 = (ImageView) findViewById(R.id.rl_Image3);

		rl_cityName4 = (TextView) findViewById(R.id.rl_cityName4);
		rl_cityCon4 = (TextView) findViewById(R.id.rl_cityCon4);
		rl_UpdateTime4 = (TextView) findViewById(R.id.rl_UpdateTime4);
		rl_nowTemp4 = (TextView) findViewById(R.id.rl_nowTemp4);
		rl_upImage4 = (ImageView) findViewById(R.id.rl_upImage4);
		rl_Image4 = (ImageView) findViewById(R.id.rl_Image4);

		rl_cityName5 = (TextView) findViewById(R.id.rl_cityName5);
		rl_cityCon5 = (TextView) findViewById(R.id.rl_cityCon5);
		rl_UpdateTime5 = (TextView) findViewById(R.id.rl_UpdateTime5);
		rl_nowTemp5 = (TextView) findViewById(R.id.rl_nowTemp5);
		rl_upImage5 = (ImageView) findViewById(R.id.rl_upImage5);
		rl_Image5 = (ImageView) findViewById(R.id.rl_Image5);

		rl_cityName6 = (TextView) findViewById(R.id.rl_cityName6);
		rl_cityCon6 = (TextView) findViewById(R.id.rl_cityCon6);
		rl_UpdateTime6 = (TextView) findViewById(R.id.rl_UpdateTime6);
		rl_nowTemp6 = (TextView) findViewById(R.id.rl_nowTemp6);
		rl_upImage6 = (ImageView) findViewById(R.id.rl_upImage6);
		rl_Image6 = (ImageView) findViewById(R.id.rl_Image6);

		rl_cityName7 = (TextView) findViewById(R.id.rl_cityName7);
		rl_cityCon7 = (TextView) findViewById(R.id.rl_cityCon7);
		rl_UpdateTime7 = (TextView) findViewById(R.id.rl_UpdateTime7);
		rl_nowTemp7 = (TextView) findViewById(R.id.rl_nowTemp7);
		rl_upImage7 = (ImageView) findViewById(R.id.rl_upImage7);
		rl_Image7 = (ImageView) findViewById(R.id.rl_Image7);

		rl_cityName8 = (TextView) findViewById(R.id.rl_cityName8);
		rl_cityCon8 = (TextView) findViewById(R.id.rl_cityCon8);
		rl_UpdateTime8 = (TextView) findViewById(R.id.rl_UpdateTime8);
		rl_nowTemp8 = (TextView) findViewById(R.id.rl_nowTemp8);
		rl_upImage8 = (ImageView) findViewById(R.id.rl_upImage8);
		rl_Image8 = (ImageView) findViewById(R.id.rl_Image8);

		rl_cityName9 = (TextView) findViewById(R.id.rl_cityName9);
		rl_cityCon9 = (TextView) findViewById(R.id.rl_cityCon9);
		rl_UpdateTime9 = (TextView) findViewById(R.id.rl_UpdateTime9);
		rl_nowTemp9 = (TextView) findViewById(R.id.rl_nowTemp9);
		rl_upImage9 = (ImageView) findViewById(R.id.rl_upImage9);
		rl_Image9 = (ImageView) findViewById(R.id.rl_Image9);

		rl_cityName10 = (TextView) findViewById(R.id.rl_cityName10);
		rl_cityCon10 = (TextView) findViewById(R.id.rl_cityCon10);
		rl_UpdateTime10 = (TextView) findViewById(R.id.rl_UpdateTime10);
		rl_nowTemp10 = (TextView) findViewById(R.id.rl_nowTemp10);
		rl_upImage10 = (ImageView) findViewById(R.id.rl_upImage10);
		rl_Image10 = (ImageView) findViewById(R.id.rl_Image10);

		// All ten slots share one click and one long-click handler; onClick tells them apart by
		// view id.
		rl_city_1.setOnClickListener(this);
		rl_city_2.setOnClickListener(this);
		rl_city_3.setOnClickListener(this);
		rl_city_4.setOnClickListener(this);
		rl_city_5.setOnClickListener(this);
		rl_city_6.setOnClickListener(this);
		rl_city_7.setOnClickListener(this);
		rl_city_8.setOnClickListener(this);
		rl_city_9.setOnClickListener(this);
		rl_city_10.setOnClickListener(this);

		rl_city_1.setOnLongClickListener(this);
		rl_city_2.setOnLongClickListener(this);
		rl_city_3.setOnLongClickListener(this);
		rl_city_4.setOnLongClickListener(this);
		rl_city_5.setOnLongClickListener(this);
		rl_city_6.setOnLongClickListener(this);
		rl_city_7.setOnLongClickListener(this);
		rl_city_8.setOnLongClickListener(this);
		rl_city_9.setOnLongClickListener(this);
		rl_city_10.setOnLongClickListener(this);
		
		view1_btn_refresh.setOnClickListener(this);

		// Dialogs are created once here and only shown or hidden afterwards; refresh hides
		// progressDialog on every call.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading......");

		progressDialogForChangeCity = new ProgressDialog(this);
		progressDialogForChangeCity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogForChangeCity.setMessage("Change City......");

		// Registers this activity in the service's list of activities.
		WeatherService.allActivity.add(this);

		// Read again at the end so the list reflects the table after everything above has run.
		cityWeatherList = db.QueryAllFromCityTable();

	}

	/**
	 * Applies a result to the screen. param[0] must be an Integer code; param[1], where used, is
	 * cast unchecked to the list type that branch expects. progressDialog is hidden first for
	 * every code, so a spinner never outlives a result.
	 */
	public void refresh(Object... param) {

		progressDialog.hide();
		switch ((Integer) param[0]) {
		case REFRESH_POPUP:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			// Closes the soft keyboard over the search box before results are shown, so the list
			// is not covered.
			imm.hideSoftInputFromWindow(pw_et.getWindowToken(), 0);
			cityBeanList = (List<CityBean>) param[1];
			// An empty search result shows a toast and leaves the previous list in place.
			if (cityBeanList.size() == 0) {
				Toast.makeText(mContext, R.string.NoCity, Toast.LENGTH_LONG).show();
			} else {
				loadCityBeanListView(cityBeanList);
			}
			break;

		case REFRESH_CITYLIST:
			// Replaces the shared city list, then redraws the grid. When fewer than ten cities
			// exist, ControlUtil.setNullDataInView3 receives the 1-based number of the first
			// unused slot, for example 4 when three cities are saved.
			cityWeatherList = (List<CityWeatherBean>) param[1];
			int cwbListSize = cityWeatherList.size();
			ControlUtil.setCityNameTextColor();
			setInView3(cityWeatherList);
			if (cwbListSize < 10) {
				ControlUtil.setNullDataInView3(cwbListSize+1);
			}
			break;

		case REFRESH_WEATHER:
			List<WeatherBean> wbList = (List<WeatherBean>) param[1];
			// wbList is only checked for size here; loadView reads the static weatherList, so that
			// list must already hold six entries when this code arrives.
			if (wbList != null && wbList.size() == 6) {
				if (!db.QueryAllFromCityTable().isEmpty()) {
					loadView();
				}

				// clickFlag is set by changeMorenCity, so once the user has picked a slot this
				// branch no longer redraws the city grid.
				if (!clickFlag) {
					ControlUtil.setCityNameTextColor();
					setInView3(cityWeatherList);
				}

				if (progressDialog.isShowing())
					progressDialog.hide();
				if (progressDialogForChangeCity.isShowing())
					progressDialogForChangeCity.hide();
			}

			break;

		case REFRESH_SHOW_PUPOWINDOWS:
			// Marks slot 1 as the add target and opens the popup there with no prefill.
			rl_city_1.setBackgroundResource(R.drawable.city_btn_bg);
			showPopupWindow(mContext, findViewById(R.id.rl_city_1), false);
			break;

		case REFRESH_AUTO_POSITIONING:
			// Runs only after weatherList has been filled; it redraws the main view and the grid
			// and closes the popup if it is still open.
			if (weatherList != null) {
				if (!db.QueryAllFromCityTable().isEmpty()) {
					loadView();
				}

				int cwbListSize2 = cityWeatherList.size();
				if (cwbListSize2 < 10) {
					// Unlike REFRESH_CITYLIST, the empty slots are set before the colour reset and
					// setInView3 run.
					ControlUtil.setNullDataInView3(cwbListSize2+1);
				}
				ControlUtil.setCityNameTextColor();
				setInView3(cityWeatherList);
				progressDialog.hide();
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}

			break;

		}

	}

	/**
	 * Copies weatherList into every forecast view. It reads indexes 0 through 5, so weatherList
	 * must hold at least six entries. Dates come from parsing entry 0's date as yyyy-MM-dd and
	 * adding whole days; the selected city's update time from the database chooses a day or night
	 * icon for the current condition.
	 */
	private void loadView() {
		WeatherBean wb0 = weatherList.get(0);
		WeatherBean wb1 = weatherList.get(1);
		WeatherBean wb2 = weatherList.get(2);
		WeatherBean wb3 = weatherList.get(3);
		WeatherBean wb4 = weatherList.get(4);
		WeatherBean wb5 = weatherList.get(5);

		// If the date does not parse, the exception is only printed and all five date buffers stay
		// empty, so the date labels come out blank while the rest still fills in.
		DateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
		StringBuffer sb_day2 = new StringBuffer();
		StringBuffer sb_day3 = new StringBuffer();
		StringBuffer sb_day4 = new StringBuffer();
		StringBuffer sb_day5 = new StringBuffer();
		StringBuffer sb_day6 = new StringBuffer();
		try {
			Date myDate = fm.parse(wb0.getDateTime());
			// getTwoString formats month and day for an MM/dd label; getMonth is zero-based, hence
			// the + 1.
			sb_day2.append(WeatherPlusUtil.getTwoString(myDate.getMonth() + 1)).append("/")
					.append(WeatherPlusUtil.getTwoString(myDate.getDate()));
			// 假设24小时为一天
			Date date_day3 = new Date(myDate.getTime() + DateUtils.DAY_IN_MILLIS);
			sb_day3.append(WeatherPlusUtil.getTwoString(date_day3.getMonth() + 1)).append("/")
					.append(WeatherPlusUtil.getTwoString(date_day3.getDate()));
			Date date_day4 = new Date(myDate.getTime() + DateUtils.DAY_IN_MILLIS * 2);
			sb_day4.append(WeatherPlusUtil.getTwoString(date_day4.getMonth() + 1)).append("/")
					.append(WeatherPlusUtil.getTwoString(date_day4.getDate()));
			Date date_day5 = new Date(myDate.getTime() + DateUtils.DAY_IN_MILLIS * 3);
			sb_day5.append(WeatherPlusUtil.getTwoString(date_day5.getMonth() + 1)).append("/")
					.append(WeatherPlusUtil.getTwoString(date_day5.getDate()));
			Date date_day6 = new Date(myDate.getTime() + DateUtils.DAY_IN_MILLIS * 4);
			sb_day6.append(WeatherPlusUtil.getTwoString(date_day6.getMonth() + 1)).append("/")
					.append(WeatherPlusUtil.getTwoString(date_day6.getDate()));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		String upTime = null;
		if (settings.contains("morenCityId")) {
			CityWeatherBean cwb = db.QueryFromCityTableByCityID(settings.getString("morenCityId", null));
			upTime = cwb.getUpdateTime();
			Log.v("settings", settings.getString("morenCityId", null));
			v1_tv_update_time.setText(upTime);
		}

		tv_city_name.setText(wb0.getCity_id());
		tv_condition.setText(wb0.getCondition_d());
		tv_wind.setText(wb0.getNowDirection());
		tv_himd.setText(wb0.getNowHimd());
		// The hour is the text after the first double space in the update time, cut at the first
		// colon. An update time whose text after the double space is "18:30" gives 18, which picks
		// the night icon; "09:15" gives 9 and the day icon. upTime is only set when "morenCityId"
		// exists.
		int int_hour = Integer.parseInt(upTime.split("  ")[1].split(":")[0]);
		Log.v("hour", String.valueOf(int_hour));
		if ((int_hour >= 0 && int_hour < 6) || (int_hour >= 18 && int_hour <= 24)) {
			image0.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb0.getCondition_d(), "n", this.getResources()));
		} else {
			image0.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb0.getCondition_d(), "d", this.getResources()));
		}

		// day2
		day_of_week1.setText(wb2.getDay_of_week());
		date1.setText(sb_day3);
		image1.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb2.getCondition_d(), "d", this.getResources()));
		sunr1.setText(wb2.getSunr());
		suns1.setText(wb2.getSuns());
		// day3
		day_of_week2.setText(wb3.getDay_of_week());
		date2.setText(sb_day4);
		image2.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb3.getCondition_d(), "d", this.getResources()));
		sunr2.setText(wb3.getSunr());
		suns2.setText(wb3.getSuns());
		// day4
		day_of_week3.setText(wb4.getDay_of_week());
		date3.setText(sb_day5);
		image3.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb4.getCondition_d(), "d", this.getResources()));
		sunr3.setText(wb4.getSunr());
		suns3.setText(wb4.getSuns());
		// day5
		day_of_week4.setText(wb5.getDay_of_week());
		date4.setText(sb_day6);
		image4.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb5.getCondition_d(), "d", this.getResources()));
		sunr4.setText(wb5.getSunr());
		suns4.setText(wb5.getSuns());

		String nowTemp = wb0.getNowTemp();
		String day2_low = wb1.getLow();
		String day2_high = wb1.getHigh();
		String day3_low = wb2.getLow();
		String day3_high = wb2.getHigh();
		String day4_low = wb3.getLow();
		String day4_high = wb3.getHigh();
		String day5_low = wb4.getLow();
		String day5_high = wb4.getHigh();
		String day6_low = wb5.getLow();
		String day6_high = wb5.getHigh();

		// With the Fahrenheit setting on, stored values are shown as they are; the Celsius branch
		// converts them, so stored temperatures are treated as Fahrenheit.
		if (SavePreferencesParam.isFahrenheit(MainActivity.this)) {
			// 华氏温标
			tv_wendu.setText(nowTemp + "°F");
			tv_gao_di_wendu.setText(day2_low + "~" + day2_high + "°F");
			hi_low1.setText(day3_low + "~" + day3_high + "°F");
			hi_low2.setText(day4_low + "~" + day4_high + "°F");
			hi_low3.setText(day5_low + "~" + day5_high + "°F");
			hi_low4.setText(day6_low + "~" + day6_high + "°F");
		} else {
			// 摄氏度=（华氏度－32）*5/9
			if (nowTemp.equals("N/A")) {
				tv_wendu.setText(nowTemp + "°C");
			} else {
				tv_wendu.setText((Integer.parseInt(nowTemp) - 32) * 5 / 9 + "°C");
			}

			// Four cases per range so only the numeric side is converted: low "N/A" and high "77"
			// show as "N/A~25°C", both present as "59~77" show as "15~25°C".
			if (!day2_low.equals("N/A") && !day2_high.equals("N/A")) {
				tv_gao_di_wendu.setText((Integer.parseInt(day2_low) - 32) * 5 / 9 + "~"
						+ (Integer.parseInt(day2_high) - 32) * 5 / 9 + "°C");
			} else if (day2_low.equals("N/A") && !day2_high.equals("N/A")) {
				tv_gao_di_wendu.setText(day2_low + "~" + (Integer.parseInt(day2_high) - 32) * 5 / 9 + "°C");
			} else if (!day2_low.equals("N/A") && day2_high.equals("N/A")) {
				tv_gao_di_wendu.setText((Integer.parseInt(day2_low) - 32) * 5 / 9 + "~" + day2_high + "°C");
			} else {
				tv_gao_di_wendu.setText(day2_low + "~" + day2_high + "°C");
			}

			if (!day3_low.equals("N/A") && !day3_high.equals("N/A")) {
				hi_low1.setText((Integer.parseInt(day3_low) - 32) * 5 / 9 + "~"
						+ (Integer.parseInt(day3_high) - 32) * 5 / 9 + "°C");
			} else if (day3_low.equals("N/A") && !day3_high.equals("N/A")) {
				hi_low1.setText(day3_low + "~" + (Integer.parseInt(day3_high) - 32) * 5 / 9 + "°C");
			} else if (!day3_low.equals("N/A") && day3_high.equals("N/A")) {
				hi_low1.setText((Integer.parseInt(day3_low) - 32) * 5 / 9 + "~" + day3_high + "°C");
			} else {
				hi_low1.setText(day3_low + "~" + day3_high + "°C");
			}

			// hi_low2
			if (!day4_low.equals("N/A") && !day4_high.equals("N/A")) {
				hi_low2.setText((Integer.parseInt(day4_low) - 32) * 5 / 9 + "~"
						+ (Integer.parseInt(day4_high) - 32) * 5 / 9 + "°C");
			} else if (day4_low.equals("N/A") && !day4_high.equals("N/A")) {
				hi_low2.setText(day4_low + "~" + (Integer.parseInt(day4_high) - 32) * 5 / 9 + "°C");
			} else if (!day4_low.equals("N/A") && day4_high.equals("N/A")) {
				hi_low2.setText((Integer.parseInt(day4_low) - 32) * 5 / 9 + "~" + day4_high + "°C");
			} else {
				hi_low2.setText(day4_low + "~" + day4_high + "°C");
			}

			// hi_low3
			if (!day5_low.equals("N/A") && !day5_high.equals("N/A")) {
				hi_low3.setText((Integer.parseInt(day5_low) - 32) * 5 / 9 + "~"
						+ (Integer.parseInt(day5_high) - 32) * 5 / 9 + "°C");
			} else if (day5_low.equals("N/A") && !day5_high.equals("N/A")) {
				hi_low3.setText(day5_low + "~" + (Integer.parseInt(day5_high) - 32) * 5 / 9 + "°C");
			} else if (!day5_low.equals("N/A") && day5_high.equals("N/A")) {
				hi_low3.setText((Integer.parseInt(day5_low) - 32) * 5 / 9 + "~" + day5_high + "°C");
			} else {
				hi_low3.setText(day5_low + "~" + day5_high + "°C");
			}

			// hi_low4
			if (!day6_low.equals("N/A") && !day6_high.equals("N/A")) {
				hi_low4.setText((Integer.parseInt(day6_low) - 32) * 5 / 9 + "~"
						+ (Integer.parseInt(day6_high) - 32) * 5 / 9 + "°C");
			} else if (day6_low.equals("N/A") && !day6_high.equals("N/A")) {
				hi_low4.setText(day6_low + "~" + (Integer.parseInt(day6_high) - 32) * 5 / 9 + "°C");
			} else if (!day6_low.equals("N/A") && day6_high.equals("N/A")) {
				hi_low4.setText((Integer.parseInt(day6_low) - 32) * 5 / 9 + "~" + day6_high + "°C");
			} else {
				hi_low4.setText(day6_low + "~" + day6_high + "°C");
			}
		}

		// The strips run over entries 1 to 5: the top row holds weekday, day condition and day
		// icon, the bottom row night condition, night icon and date.
		top_week_1.setText(wb1.getDay_of_week());
		top_week_2.setText(wb2.getDay_of_week());
		top_week_3.setText(wb3.getDay_of_week());
		top_week_4.setText(wb4.getDay_of_week());
		top_week_5.setText(wb5.getDay_of_week());

		top_condition_1.setText(wb1.getCondition_d());
		System.out.println("top_condition_1=" + top_condition_1.getText());
		top_condition_2.setText(wb2.getCondition_d());
		System.out.println("top_condition_2=" + top_condition_2.getText());
		top_condition_3.setText(wb3.getCondition_d());
		top_condition_4.setText(wb4.getCondition_d());
		top_condition_5.setText(wb5.getCondition_d());
		System.out.println("top_condition_5=" + top_condition_5.getText());

		bottom_condition_1.setText(wb1.getCondition_n());
		System.out.println("bottom_condition_1=" + bottom_condition_1.getText());
		bottom_condition_2.setText(wb2.getCondition_n());
		System.out.println("bottom_condition_2=" + bottom_condition_2.getText());
		bottom_condition_3.setText(wb3.getCondition_n());
		System.out.println("bottom_condition_3=" + bottom_condition_3.getText());
		bottom_condition_4.setText(wb4.getCondition_n());
		bottom_condition_5.setText(wb5.getCondition_n());
		System.out.println("bottom_condition_5=" + bottom_condition_5.getText());
		// bottom_date_1 takes sb_day2, which is entry 0's own date, so entry 1's column carries
		// that date and each later column one day more.
		bottom_date_1.setText(sb_day2);
		bottom_date_2.setText(sb_day3);
		bottom_date_3.setText(sb_day4);
		bottom_date_4.setText(sb_day5);
		bottom_date_5.setText(sb_day6);

		Resources res = this.getResources();

		// getWeatherPic takes a condition text, a "d" or "n" variant and the resources, and its
		// result is used as a drawable id.
		top_image_1.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb1.getCondition_d(), "d", res));
		top_image_2.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb2.getCondition_d(), "d", res));
		top_image_3.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb3.getCondition_d(), "d", res));
		top_image_4.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb4.getCondition_d(), "d", res));
		top_image_5.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb5.getCondition_d(), "d", res));

		bottom_image_1.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb1.getCondition_n(), "n", res));
		bottom_image_2.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb2.getCondition_n(), "n", res));
		bottom_image_3.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb3.getCondition_n(), "n", res));
		bottom_image_4.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb4.getCondition_n(), "n", res));
		bottom_image_5.setBackgroundResource(WeatherPlusUtil.getWeatherPic(wb5.getCondition_n(), "n", res));

		// 暂时第一天的天气图标未知，所以充ui上除掉
		if (wb1.getCondition_d().equals("N/A")) {
			top_week_1.setText(null);
			top_condition_1.setText(null);
			top_image_1.setBackgroundResource(0);
		}

		// Ends with a grid redraw, so every REFRESH_WEATHER or REFRESH_AUTO_POSITIONING that
		// reaches loadView also redraws the city slots.
		setInView3(cityWeatherList);
	}

	/**
	 * Handles a tap on a search result. The position indexes cityBeanList, which
	 * refresh(REFRESH_POPUP) filled from the same results the adapter shows. A city already in
	 * cityWeatherList triggers an alert and the popup stays open. Otherwise the city is appended
	 * to both the list and the table, made the selected city, and a forecast task is queued for
	 * it.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.pw_city_list:
			// pw_city_list
			CityBean cb = cityBeanList.get(position);
			String cid = cb.getCityId();
			if (NetUtil.isIdExists(cityWeatherList, cid)) {
				NetUtil.AlertCityIsExists(mContext);
			} else {
				mPopupWindow.dismiss();
				CityWeatherBean cwb = new CityWeatherBean();
				cwb.setCityID(cid);
				cwb.setCityName(cb.getCityName());
				cityWeatherList.add(cwb);
				db.InsertToCityTable(cwb);
				editor.putString("morenCityId", cb.getCityId());
				editor.putString("morenCityName", cb.getCityName());
				// commit writes both keys at once before the task is queued, so whatever reads
				// "morenCityId" next sees the new city.
				editor.commit();
				progressDialog.show();
				HashMap<String, Object> param1 = new HashMap<String, Object>();
				// The "CityName" key carries the city id here, while the search button puts the
				// typed name under the same key.
				param1.put("CityName", cb.getCityId());
				WeatherService.newTask(new Task(Task.TASK_GET_FOUR_FIVE_FORECAST, param1));
			}
			break;
		}

	}

	/**
	 * Wraps each city name in a one-entry map under "Name", which pw_MyAdapter reads back by
	 * position; list order therefore matches cityBeanList order.
	 */
	private void loadCityBeanListView(List<CityBean> cbList) {
		ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
		for (int i = 0; i < cbList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Name", cbList.get(i).getCityName());
			al.add(map);
		}
		String[] from = { "Name" };
		int[] to = { R.id.pw_cityname };
		pw_MyAdapter pw_myAdapter = new pw_MyAdapter(this, al, R.layout.searchlistitem, from, to);
		pw_city_list.setAdapter(pw_myAdapter);
	}

	/**
	 * Redraws the city grid: ControlUtil.setRLBg is called for all slots with the frame background
	 * and then, for a list of at most nine cities, with the button background and the list size.
	 * The selected-city id is passed on with the list to fill the slots.
	 */
	private void setInView3(List<CityWeatherBean> cwbList) {

		String morenId = settings.getString("morenCityId", null);
		int cwbListSize = cwbList.size();
		if (cwbListSize < 0 || cwbListSize > 9) {
			ControlUtil.setRLBg(R.drawable.city_frame_bg);
		} else {
			ControlUtil.setRLBg(R.drawable.city_frame_bg);
			ControlUtil.setRLBg(R.drawable.city_btn_bg, cwbListSize);
		}

		ControlUtil.setDataInView3(cwbList, morenId);

	}

	/**
	 * Makes the city in slot i the selected one; i is 1-based, so slot 3 reads cityWeatherList
	 * index 2. The id and name are committed to preferences before the database forecast task is
	 * queued, then clickFlag is set, which stops REFRESH_WEATHER from redrawing the grid.
	 */
	private void changeMorenCity(int i) {
		progressDialogForChangeCity.show();
		ControlUtil.setCityNameTextColor();
		CityWeatherBean cwb = cityWeatherList.get(i - 1);
		String cityId = cwb.getCityID();
		String cityName = cwb.getCityName();
		editor.putString("morenCityId", cityId);
		editor.putString("morenCityName", cityName);
		editor.commit();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("cityId", cityId);
		WeatherService.newTask(new Task(Task.TASK_GET_FORECAST_FROM_DATEBASE, param));
		clickFlag = true;
	}

	/**
	 * Dispatches taps by view id. size is read once from cityWeatherList before the switch, so
	 * every slot case judges against the same count.
	 */
	public void onClick(View v) {
		int size = cityWeatherList.size();
		switch (v.getId()) {
		// popupwindow
		case R.id.pw_autodingwei:
			// The ten-city cap is checked against the database table rather than cityWeatherList;
			// at ten rows an alert is shown instead of the positioning task.
			if (db.QueryAllFromCityTable().size() < 10) {
				try {
					progressDialog.show();
					WeatherService.newTask(new Task(Task.TASK_AUTO_POSITIONING, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				NetUtil.AlertCityListFull(mContext);
			}
			break;

		case R.id.pw_searchCity:
			// Network is checked before the search task is queued; with no connection an alert
			// appears and nothing is queued.
			if (NetUtil.checkNet(this)) {
				progressDialog.show();
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("CityName", pw_et.getText().toString());
				WeatherService.newTask(new Task(Task.TASK_GET_FOUR_FIVE_FORECAST, param));
			} else {
				NetUtil.AlertNetError(MainActivity.this);
			}
			break;
		// view1中的刷新按钮

		case R.id.view1_btn_refresh:
			if (NetUtil.checkNet(this)) {
				progressDialog.show();
				// A null parameter map, unlike the search above, which passes the typed name.
				WeatherService.newTask(new Task(Task.TASK_GET_FOUR_FIVE_FORECAST, null));
			} else {
				NetUtil.AlertNetError(MainActivity.this);
			}
			break;
		// click city
		case R.id.rl_city_1:
			if (size >= 1) {
				changeMorenCity(1);
				// The orange highlight is set after changeMorenCity has reset all names through
				// ControlUtil.setCityNameTextColor, so only the tapped name stays highlighted.
				rl_cityName1.setTextColor(textColorOrange);
			}
			if (size == 0) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_1), false);
			}
			break;
		case R.id.rl_city_2:
			if (size >= 2) {
				changeMorenCity(2);
				rl_cityName2.setTextColor(textColorOrange);
			}
			if (size == 1) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_2), false);
			}
			break;
		case R.id.rl_city_3:
			if (size >= 3) {
				changeMorenCity(3);
				rl_cityName3.setTextColor(textColorOrange);
			}
			if (size == 2) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_3), false);
			}
			break;
		case R.id.rl_city_4:
			if (size >= 4) {
				changeMorenCity(4);
				rl_cityName4.setTextColor(textColorOrange);
			}
			if (size == 3) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_4), false);
			}
			break;
		case R.id.rl_city_5:
			if (size >= 5) {
				changeMorenCity(5);
				rl_cityName5.setTextColor(textColorOrange);
			}
			if (size == 4) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_5), false);
			}
			break;
		case R.id.rl_city_6:
			if (size >= 6) {
				changeMorenCity(6);
				rl_cityName6.setTextColor(textColorOrange);
			}
			if (size == 5) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_6), false);
			}
			break;
		case R.id.rl_city_7:
			if (size >= 7) {
				changeMorenCity(7);
				rl_cityName7.setTextColor(textColorOrange);
			}
			if (size == 6) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_7), false);
			}
			break;
		case R.id.rl_city_8:
			if (size >= 8) {
				changeMorenCity(8);
				rl_cityName8.setTextColor(textColorOrange);
			}
			if (size == 7) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_8), false);
			}
			break;
		case R.id.rl_city_9:
			if (size >= 9) {
				changeMorenCity(9);
				rl_cityName9.setTextColor(textColorOrange);
			}
			if (size == 8) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_9), false);
			}
			break;
		case R.id.rl_city_10:
			if (size >= 10) {
				changeMorenCity(10);
				rl_cityName10.setTextColor(textColorOrange);
			}
			if (size == 9) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_10), false);
			}
			break;
		}

	}

	/**
	 * Passes the current city count and the slot id to NetUtil.showDialogWhenLongClick. Returning
	 * true consumes the long press, so the slot's click handler does not also fire.
	 */
	public boolean onLongClick(View v) {
		int size = cityWeatherList.size();
		NetUtil.showDialogWhenLongClick(size, v.getId());
		return true;
	}

	/**
	 * Item ids 1 to 4 added here are the case labels in onOptionsItemSelected; changing one needs
	 * the other changed too.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 1, "Add City").setShortcut('0', 'r').setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 2, 2, "Refresh All").setShortcut('0', 'r').setIcon(R.drawable.menu_update);
		menu.add(0, 3, 3, getString(R.string.share_weather)).setShortcut('0', 'r')
				.setIcon(android.R.drawable.ic_menu_share);
		menu.add(0, 4, 4, getString(R.string.setting)).setShortcut('0', 'r')
				.setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it = null;
		switch (item.getItemId()) {
		case 1:
			// At most ten cities: the popup opens only while nine or fewer are saved.
			if (cityWeatherList.size() <= 9) {
				showPopupWindow(mContext, findViewById(R.id.rl_city_1), false);
			} else {
				NetUtil.AlertCanNotAdd(mContext);
			}
			break;

		case 2:
			if (NetUtil.checkNet(this)) {
				progressDialog.show();
				// Queued with an empty map rather than null.
				WeatherService.newTask(new Task(Task.TASK_REFRESH_CITY_LIST, new HashMap<String, Object>()));
			} else {
				NetUtil.AlertNetError(MainActivity.this);
			}
			break;

		case 3:
			// Sharing needs the full six-entry forecast. The message takes the city name, the
			// weekday and range text already on panels 1 to 3, and the day conditions of entries 2
			// to 4, which feed those same panels in loadView.
			if (weatherList == null || weatherList.size() != 6) {
				Toast.makeText(mContext, R.string.NoWeatherShare, Toast.LENGTH_LONG).show();
			} else {
				WeatherBean weatherBean1 = weatherList.get(2);
				WeatherBean weatherBean2 = weatherList.get(3);
				WeatherBean weatherBean3 = weatherList.get(4);

				StringBuilder sb = new StringBuilder();
				sb.append(tv_city_name.getText()).append(",").append("\n")
						.append(day_of_week1.getText()).append(hi_low1.getText()).append(",")
						.append(weatherBean1.getCondition_d()).append(";").append("\n")
						.append(day_of_week2.getText()).append(hi_low2.getText()).append(",")
						.append(weatherBean2.getCondition_d()).append(";").append("\n")
						.append(day_of_week3.getText()).append(hi_low3.getText()).append(",")
						.append(weatherBean3.getCondition_d()).append(";").append("\n")
						.append(this.getString(R.string.app_name)).append("  ").append("updated: ")
						.append(WeatherPlusUtil.getNowTime());
				WeatherPlusUtil.WeatherShare(this, sb.toString());
			}
			break;

		case 4:
			it = new Intent(this, SettingActivity.class);
			this.startActivity(it);
			break;
		}

		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back calls exitApp and never reaches the superclass; every other key goes to the default
	 * handling and returns its result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * System.exit(0) ends the whole process, service included, rather than finishing this
	 * activity.
	 */
	public static void exitApp() {
		System.exit(0);
	}

	/**
	 * Adapter for the search-result list. It keeps its own reference to the map list and builds
	 * each row itself from the "Name" key, so rows follow the list order that loadCityBeanListView
	 * created.
	 */
	public class pw_MyAdapter extends SimpleAdapter {
		LayoutInflater mInflater;
		private List<? extends Map<String, ?>> mList;

		public pw_MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			mList = data;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not the row's map; onItemClick
			// uses the position to index cityBeanList.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the list supplies one and inflates searchlistitem only
			// for new rows; the text is reset on every call, so a reused row never shows an old
			// name.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.searchlistitem, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.pw_cityname);
			tv_name.setText((String) mList.get(position).get("Name"));
			return convertView;
		}
	}
}
