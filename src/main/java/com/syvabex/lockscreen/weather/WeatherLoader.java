/*
 * Builds the expanded weather window shown over the lock screen. The list has no rows of its own:
 * it holds a header with today's conditions and a footer with a forecast grid, an ad area and a
 * rate prompt. With a saved forecast the header shows real values; without one, placeholder days
 * fill the grid and the header switches to its not-available view. Taps on list items, grid cells,
 * the header or the footer text open the detail screen, and the action bar closes the window or
 * opens settings. On resume it works with the ad loader, and a delivered ad replaces the rate
 * prompt through handleAd.
 */
package com.syvabex.lockscreen.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.ad.AdGate;
import com.syvabex.lockscreen.ad.NativeAdCallback;
import com.syvabex.lockscreen.ad.NativeAdLoader;
import com.syvabex.lockscreen.ad.toolbox.ImageLoaderProvider;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.CommonRippleButton;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.ui.window.Window;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气插屏UI类
 */
public class WeatherLoader extends Window implements OnClickListener, NativeAdCallback {
    /**天气插屏广告**/
    public static final DuNativeAd nativeAd=new DuNativeAd(LockerApp.instance, 16382);
    /**Grideview布局的view**/
    private View footerView;
    /**天气头部view**/
    private View headView;
    /**图像加载**/
    private ImageLoader imageLoader;
    /**天气预报返回数据**/
    private Forecast weatherInfo;
    /**当前天气图标**/
    private ImageView currentWeatherImg;
    /**当前温度**/
    private CustomFontTextView currentTemperature;
    /**当前最高最低温度**/
    private CustomFontTextView currentTempRange;
    /**当前星期几**/
    private CustomFontTextView currentWeekday;
    /**当前地区名**/
    private CustomFontTextView areaText;
    /**
     * Gets no adapter rows; initViews gives it only a header view and a footer view.
     */
    private ListView listView;
    /**星期几天气预报**/
    private GridView gridView;
    /**广告数据**/
    private com.duapps.ad.entity.a.d adData;
    /**图像加载Options**/
    private DisplayImageOptions smallIconOptions;
    private DisplayImageOptions bigImageOptions;
    /**广告视图**/
    private ImageView adBigImage;
    private ImageView adIcon;
    private ImageView adTagImage;
    private CustomFontTextView adTitle;
    private CustomFontTextView adDescription;
    private CommonRippleButton adButton;
    private View adLayout;
    private View rateView;
    /**
     * Built once per window from the shared static ad, with this window as its NativeAdCallback.
     */
    private final NativeAdLoader adController = AdGate.createLoader(nativeAd, this);
    
    /**
     * The content view must be set before initViews, because initViews looks up views by id in it.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.lk_weather_more);
        initViews();
    }
    /** 初始化UI**/
    public void initViews() {
        // The footer is inflated with no parent and only later attached to the list; its ad and
        // rate views are looked up here so that handleAd can fill them.
        imageLoader=ImageLoaderProvider.getImageLoader(getContext());
        footerView=LockerApp.getLayoutInflater().inflate(R.layout.lk_weather_grideview_layout, null);
        adLayout=footerView.findViewById(R.id.lk_ad_layout);
        rateView=footerView.findViewById(R.id.view_rate);
        RateClickListener rateListener=new RateClickListener(this);
        rateView.findViewById(R.id.bt_go_rate).setOnClickListener(rateListener);
        adBigImage=(ImageView) footerView.findViewById(R.id.lk_ad_big_img);
        adIcon=(ImageView) footerView.findViewById(R.id.lk_ad_icon);
        adTitle=(CustomFontTextView) footerView.findViewById(R.id.lk_ad_title);
        adDescription=(CustomFontTextView) footerView.findViewById(R.id.lk_ad_des);
        adButton=(CommonRippleButton) footerView.findViewById(R.id.lk_weather_ad_btn);
        adTagImage=(ImageView) footerView.findViewById(R.id.lk_ad_tag_img);
        // The two option sets differ only in their placeholder drawable; both decode as RGB_565
        // and cache on disk but not in memory.
        smallIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lk_ad_samll_icon_default)
                .showImageForEmptyUri(R.drawable.lk_ad_samll_icon_default)
                .showImageOnFail(R.drawable.lk_ad_samll_icon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        bigImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lk_ad_big_img_bg)
                .showImageForEmptyUri(R.drawable.lk_ad_big_img_bg)
                .showImageOnFail(R.drawable.lk_ad_big_img_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
	    	// A null forecast selects the placeholder branch below; both branches build the same
	    	// header, list and footer structure.
	    	weatherInfo=WeatherUtils.getForecast();
	    	if(null!=weatherInfo){ 
		        
		        LinearLayout layout=(LinearLayout) findViewById(R.id.lk_current_weather_head);
		        headView=LockerApp.getLayoutInflater().inflate(R.layout.lk_weather_more_head_layout, layout);
		        gridView=(GridView) footerView.findViewById(R.id.lk_grideview);
		        headView.findViewById(R.id.lk_current_weather_head).setOnClickListener(this);
		        TextView footerTextView=(TextView) footerView.findViewById(R.id.lk_weather_more_footer_text);
		        footerTextView.setText(getContext().getString(R.string.lk_weather_more_title_text) + " >");
		        footerTextView.setOnClickListener(this);
		        currentWeatherImg=(ImageView) headView.findViewById(R.id.lk_current_weather_img);
		        WeatherValue currentWeather=WeatherUtils.getCurrentWeather();
		        currentWeatherImg.setImageResource(currentWeather.iconResId);
		        // 当前温度
		        currentTemperature = (CustomFontTextView) headView
		                .findViewById(R.id.lk_weather_current_temperature);
		        currentTemperature.setText(currentWeather.formatTemperature());
		        currentWeekday=(CustomFontTextView) headView.findViewById(R.id.lk_weather_more_current_weekday);
		        // 星期
		        currentWeekday.setText(getContext().getString(R.string.lk_weather_more_current_day));
		        // The range below reads days.get(0) before the loop further down removes that day,
		        // so days must hold at least one entry; e.g. a high of 30 and a low of 21 show as
		        // 30°-21°.
		        currentTempRange=(CustomFontTextView) headView.findViewById(R.id.lk_weather_more_current_temp);
		        //设置最高最低温度
		        currentTempRange.setText(weatherInfo.days.get(0).highTemp + "°-"
		                + weatherInfo.days.get(0).lowTemp + "°");
		        listView=(ListView) findViewById(R.id.lk_weather_listview);
		        OnItemClickListener itemClickListener=new ListItemClickListener(this);
		        listView.setOnItemClickListener(itemClickListener);
		        // Removes only the first day and then stops, changing weatherInfo.days itself;
		        // with five days, the header keeps today and the grid gets the remaining four.
		        for(Iterator<ForecastDay> iter = weatherInfo.days.iterator(); iter.hasNext();){
		        	iter.next();
		        	iter.remove();
		        	break;
		        }
		        areaText=(CustomFontTextView) findViewById(R.id.lk_weather_area);
		        areaText.setText(WeatherUtils.getSavedCityName());
		        ForecastAdapter adapter=new ForecastAdapter(weatherInfo.days,getContext());
		        // The adapter is cleared before the header is added and set again after the footer
		        // is added, which leaves a list whose only items are the header and the footer,
		        // with the forecast grid inside the footer.
		        listView.setAdapter(null);
		        listView.addHeaderView(headView);
		        gridView.setAdapter(adapter);
		        OnItemClickListener gridItemClickListener=new GridItemClickListener(this);
		        gridView.setOnItemClickListener(gridItemClickListener);
		        listView.addFooterView(footerView);
		        listView.setAdapter(null);
		        adapter.notifyDataSetChanged();
	    	}
	    	else{
	        	// With no saved forecast, five identical placeholder days are built, and only
	        	// their count is used to size the placeholder list below.
	        	List<DayForecast> dayList=new ArrayList<DayForecast>();
	        	DayForecast todayWeather=new DayForecast(65,78, 0);
	        	DayForecast secondDayWeather=new DayForecast(65,78, 0);
	        	DayForecast thirdDayWeather=new DayForecast(65,78, 0);
	        	DayForecast fourthDayWeather=new DayForecast(65,78, 0);
	        	DayForecast fiveDayWeather=new DayForecast(65,78, 0);
	        	dayList.add(todayWeather);
	        	dayList.add(secondDayWeather);
	        	dayList.add(thirdDayWeather);
	        	dayList.add(fourthDayWeather);
	        	dayList.add(fiveDayWeather);
	        	WeatherForecast weatherForecast=new WeatherForecast(System.currentTimeMillis(), "",
	        			dayList);
	        	List<ForecastDay> days=new ArrayList<ForecastDay>();
	        	if (weatherForecast != null) {
	                for (int i = 0; i < weatherForecast.days.size(); i++) {
	                    // Each placeholder day uses the unknown-weather icon, a fixed string
	                    // resource and fixed text, and Integer.MAX_VALUE for both temperatures.
	                    days.add(new ForecastDay(R.drawable.lk_weather_unknow,
	                            R.string.lk_weather_more_current_temp, "06/07",
	                            Integer.MAX_VALUE, Integer.MAX_VALUE));
	                }
	                weatherInfo=new Forecast(
	                        days, weatherForecast.link);
	            }
		        LinearLayout layout=(LinearLayout) findViewById(R.id.lk_current_weather_head);
		        headView=LockerApp.getLayoutInflater().inflate(R.layout.lk_weather_more_head_layout, layout);
		        // The header hides its temperature block and shows its not-available view; this
		        // branch sets no icon, temperature or range.
		        headView.findViewById(R.id.lk_weather_current_temperature_layout).setVisibility(View.GONE);
		        headView.findViewById(R.id.lk_weather_na).setVisibility(View.VISIBLE);
		        headView.findViewById(R.id.lk_current_weather_head).setOnClickListener(this);
		        gridView=(GridView) footerView.findViewById(R.id.lk_grideview);
		        TextView footerTextView=(TextView) footerView.findViewById(R.id.lk_weather_more_footer_text);
		        footerTextView.setText(getContext().getString(R.string.lk_weather_more_title_text) + " >");
		        footerTextView.setOnClickListener(this);
		        listView=(ListView) findViewById(R.id.lk_weather_listview);
		        // Uses the footer-named listeners, which open the detail screen and record the
		        // same event as the listeners in the branch above.
		        OnItemClickListener itemClickListener=new ListFooterClickListener(this);
		        listView.setOnItemClickListener(itemClickListener);
		        // The same first-day removal as above, leaving four placeholder days for the grid.
		        for(Iterator<ForecastDay> iter = weatherInfo.days.iterator(); iter.hasNext();){
		        	iter.next();
		        	iter.remove();
		        	break;
		        }
		        ForecastAdapter adapter=new ForecastAdapter(weatherInfo.days,getContext());
		        listView.setAdapter(null);
		        listView.addHeaderView(headView);
		        gridView.setAdapter(adapter);
		        OnItemClickListener gridItemClickListener=new GridFooterClickListener(this);
		        gridView.setOnItemClickListener(gridItemClickListener);
		        listView.addFooterView(footerView);
		        listView.setAdapter(null);
		        adapter.notifyDataSetChanged();
	    	}
	        // The left action bar button finishes the window; the right one opens weather
	        // settings.
	        CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.actionbar);
	        OnClickListener backClickListener=new BackClickListener(this);
	        actionBar.setOnLeftClickListener(backClickListener);
	        OnClickListener settingsListener=new SettingsClickListener(this);
	        actionBar.setOnRightClickListener(settingsListener);
    }
    /**
     * 打开天气详情页面
     */
    @Override
    public void onClick(View v) {
        // Handles taps on both the header and the footer text, recording the same usage event as
        // the list and grid listeners.
        new WeatherDetailActivity().start();
        UsageStats.reportNumber("wpak", "wpc", 1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // While the lock screen is not scrollable, a resume requests a new ad and marks the lock
        // screen scrollable; otherwise an ad the loader already holds, if any, is shown again
        // without a new request.
        if (!LockScreenManager.getInstance().isScrollable()) {
            adController.loadAd();
            LockScreenManager.getInstance().setScrollable(true);
        } else {
            com.duapps.ad.entity.a.d adData = adController.takeAd() == null ? null : adController.takeAd().getDuAdData();
            if (adData != null) {
                handleAd(adController.takeAd());
            }
        }
        // A usage event is recorded on every resume, whether or not an ad is shown.
        UsageStats.reportNumber("wpak", "wps", 1);
    }
    @Override
    public boolean canShowAd() {
        return true;
    }
    @Override
    public int handleAd(DuNativeAd nativeAd) {
         // Fills the footer's ad views from the ad data and registers adLayout with that data for
         // interaction handling.
         adTagImage.setVisibility(View.VISIBLE);
         adButton.setVisibility(View.VISIBLE);
         adData=nativeAd.getDuAdData();
         adData.registerViewForInteraction(adLayout);
         adTitle.setText(adData.getAdTitle());
         adButton.setText(adData.getAdCallToAction());
         adDescription.setText(adData.getAdBody());
         imageLoader.displayImage(adData.gC(),
                        adIcon, smallIconOptions);
        imageLoader.displayImage(adData.gB(),
                adBigImage, bigImageOptions, null);
        // If building the JSON fails, the report is skipped without any error.
        JSONObject json = new JSONObject();
        try {
            json.put("wadsss", adData.gE());
            UsageStats.reportJson("wadssc", json);
        } catch (JSONException e) {
        }
        // Every call adds one to the stored daily ad show count.
        LockerPrefs.setWeatherAdShowTimesOneDay(LockerPrefs.getWeatherAdShowTimesOneDay() + 1);
        // The ad takes the rate prompt's place in the footer: the rate view is hidden and the ad
        // layout is shown before its position is checked.
        rateView.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
        reportAdIfVisible();
        // Always returns 0.
        return 0;
    }
    /** 广告位于屏幕之外时上报 **/
    private void reportAdIfVisible() {
        // Compares the ad layout's on-screen rectangle with the root view's height; a top edge
        // below the bottom of the window reports block reason 10 to AdGate, and otherwise nothing
        // is reported.
        Rect adRect = new Rect();
        adLayout.getGlobalVisibleRect(adRect);
        if (adRect.top > getRootView().getHeight()) {
            AdGate.reportBlockReason(10);
        }
    }
}
