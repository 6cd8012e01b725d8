/*
 * Fetches weather for a city chosen by the user or located automatically, caches the results in
 * LockerPrefs as comma-joined strings, and tells registered listeners. Public entry points and the
 * timed refreshTask post messages to a single worker Handler, which calls WeatherApi, parses the
 * JSON and writes the results; getCachedConditions and getCachedWeather decode those strings back
 * into objects. The stored city is "key,name", and only the part before the first comma is sent as
 * the key. Location goes first to an IP lookup when online and otherwise to the device location
 * providers. A successful conditions fetch also fetches the forecast and re-arms a refresh four
 * hours later.
 */
package com.syvabex.lockscreen.weather;

import android.app.AlarmManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syvabex.lockscreen.ConnectivityChangeReceiver;
import com.syvabex.lockscreen.FlagCallback;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.sysutil.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {

    /**
     * Set by the first init call so that later calls do nothing.
     */
    private static boolean initialized;

    /**
     * Weather listeners, guarded by their own monitor; they are notified through postOnMainThread
     * after each successful conditions fetch.
     */
    final static ArrayList<WeatherListener> listeners = new ArrayList<WeatherListener>();

    /**
     * Location listeners currently registered with the LocationManager; the first fix from any of
     * them unregisters them all.
     */
    final static LinkedList<LocationListener> locationListeners = new LinkedList<LocationListener>();

    /**
     * Posted by scheduleRefresh; it re-locates when auto-positioning is on, otherwise re-fetches
     * conditions for the key part of the stored city.
     */
    private static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (LockerPrefs.isCityAutoPos()) {
                requestLocation();
            } else {
                String city = LockerPrefs.getCurrentCity();
                if (!TextUtils.isEmpty(city)) {
                    // A stored city without a comma is used whole as the key.
                    requestCurrentConditions(city.split(",")[0]);
                }
            }
        }
    };

    /**
     * Startup path: with no stored city it locates; with one, it either waits out the rest of the
     * four-hour window or refreshes now.
     */
    public static void init() {
        if (!initialized) {
            initialized = true;
            String city = LockerPrefs.getCurrentCity();
            if (city == null) {
                requestLocation();
            } else {
                // Age of the last request. E.g. a request made one hour ago gives a delay of one
                // hour, so scheduleRefresh posts the task three hours out; a stored time of zero
                // makes the delay huge and a future time makes it negative, so both refresh now.
                long delay = System.currentTimeMillis() - LockerPrefs.getLastWeatherReqTime();
                if (delay > 0 && delay < AlarmManager.INTERVAL_HOUR * 4) {
                    scheduleRefresh(delay);
                } else {
                    refreshTask.run();
                }
            }
        }
    }

    /**
     * Removing any queued copy first leaves a single pending refresh; it fires INTERVAL_HOUR*4
     * minus lastReqDelay later, so an argument of 0 means a full four hours.
     */
    static void scheduleRefresh(long lastReqDelay) {
        LockerApp.removeFromMainThread(refreshTask);
        LockerApp.postOnMainThreadDelayed(refreshTask, AlarmManager.INTERVAL_HOUR * 4 - lastReqDelay);
    }

    // online: locate through the IP lookup; offline: fall back to the location providers
    static void requestLocation() {
        // Returns unless auto-positioning is on and the device is offline. When online,
        // runWhenOnline has already queued MSG_REQUEST_LOCATION; when offline, it registers that
        // request for reconnection and the providers below are tried as well.
        if (!(LockerPrefs.isCityAutoPos() && !runWhenOnline(new Runnable() {
            @Override
            public void run() {
                // The deferred location tasks recheck auto-positioning when they run, so switching
                // it off in the meantime makes them do nothing.
                if (LockerPrefs.isCityAutoPos()) {
                    getRequestHandler().obtainMessage(RequestHandler.MSG_REQUEST_LOCATION)
                            .sendToTarget();
                }
            }
        }))) {
            return;
        }
        // Providers are tried network first, then GPS; disabled ones are skipped, and with none
        // enabled nothing is requested here.
        final LocationManager lm = LockerApp.getLocationManager();
        List<String> providers = new ArrayList<String>();
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location lastLocation = null;
        // A provider with a cached fix ends the loop; each earlier provider without one has
        // already had a listener registered, which stays until a fix arrives or location is
        // switched off.
        for (String provider : providers) {
            lastLocation = lm.getLastKnownLocation(provider);
            if (lastLocation != null) {
                break;
            }
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(final Location location) {
                    synchronized (locationListeners) {
                        // Only a listener still in the list acts, so once the first callback has
                        // cleared the list, late callbacks from other providers are ignored.
                        if (locationListeners.contains(this)) {
                            // A null location still tears down every registration but requests no
                            // weather.
                            if (location == null) {
                                locationListeners.remove(this);
                                lm.removeUpdates(this);
                                while (!locationListeners.isEmpty()) {
                                    lm.removeUpdates(locationListeners.pop());
                                }
                            } else {
                                try {
                                    if (LockerPrefs.isCityAutoPos()) {
                                        runWhenOnline(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (LockerPrefs.isCityAutoPos()) {
                                                    requestLocationWeather(location);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // Runs even if the request throws, unregistering this listener
                                    // and every other pending one, so each requestLocation call
                                    // uses at most one fix from these listeners.
                                    locationListeners.remove(this);
                                    lm.removeUpdates(this);
                                    while (!locationListeners.isEmpty()) {
                                        lm.removeUpdates(locationListeners.pop());
                                    }
                                }
                            }
                        }
                    }
                }
            };
            synchronized (locationListeners) {
                locationListeners.add(locationListener);
            }
            // Asks for updates no more often than every 10000 ms or 10 m of movement.
            lm.requestLocationUpdates(provider, 10000, 10, locationListener);
        }
        // This point is reached only after the online check failed, so runWhenOnline here usually
        // defers the geoposition request until connectivity returns.
        if (lastLocation != null) {
            final Location location = lastLocation;
            runWhenOnline(new Runnable() {
                @Override
                public void run() {
                    if (LockerPrefs.isCityAutoPos()) {
                        requestLocationWeather(location);
                    }
                }
            });
        }
    }

    /**
     * Stores the chosen city as "key,name", turns auto-positioning off and queues a conditions
     * fetch; an empty name or key throws IllegalArgumentException.
     */
    public static void saveCity(String name, String key) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        LockerPrefs.setCurrentCity(key + "," + name);
        LockerPrefs.setCityAutoPos(false);
        requestCurrentConditions(key);
    }

    public static List<CityInfo> searchCities(String city) {
        if (TextUtils.isEmpty(city)) {
            throw new IllegalArgumentException();
        }

        // The search runs on the calling thread, not on the worker handler.
        WeatherResponse response = WeatherApi.forCitySearch(city);
        // A null response, a non-200 code or an empty body all give null rather than an empty
        // list.
        if (response != null && response.responseCode == 200 && !TextUtils.isEmpty(response.body)) {
            return parseCitySearch(response.body);
        }

        return null;
    }

    /**
     * E.g. City A, City B, then a Region entry yields null, while City A followed by an entry
     * without Key yields a list holding only A.
     */
    private static List<CityInfo> parseCitySearch(String response) {
        if (TextUtils.isEmpty(response)) {
            throw new IllegalArgumentException();
        }
        List<CityInfo> cities = new ArrayList<CityInfo>();
        try {
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                String type = item.getString("Type");
                if (!"City".equals(type)) { //anything other than a city is logged and rejected
                    logUnparsed(response);
                    return null;
                }
                String local = item.getString("LocalizedName");
                String key = item.getString("Key");
                JSONObject area = item.getJSONObject("AdministrativeArea");
                String areaName = area.getString("LocalizedName");
                cities.add(new CityInfo(key, local, areaName));
            }
        } catch (JSONException e) {
            //keep the cities parsed so far
        }
        return cities;
    }

    /**
     * Switching off unregisters every location listener under the lock; deferred tasks created in
     * requestLocation stay queued but recheck isCityAutoPos and do nothing.
     */
    public static void setLocationEnabled(boolean enable) {
        LockerPrefs.setCityAutoPos(enable);
        if (enable) {
            requestLocation();
        } else {
            synchronized (locationListeners) {
                for (LocationListener listener : locationListeners) {
                    LockerApp.getLocationManager().removeUpdates(listener);
                }
                locationListeners.clear();
            }
        }
    }

    public static void addListener(WeatherListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public static void removeListener(WeatherListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Decodes the "icon,temperature" string written by fetchCurrentConditions; e.g. "33,72" gives
     * icon category 1 and temperature 72. With nothing stored it returns (0, 0); a string without
     * a comma or with non-numeric parts throws.
     */
    public static CurrentConditions getCachedConditions() {
        CurrentConditions conditions = null;
        String weather = LockerPrefs.getCurrentWeather();
        if (TextUtils.isEmpty(weather)) {
            conditions = new CurrentConditions(0, 0);
        } else {
            String[] parts = weather.split(",");
            conditions = new CurrentConditions(toIconCategory(Integer.valueOf(parts[0])),
                Integer.valueOf(parts[1]));
        }
        return conditions;
    }

    //forecast time, headline link, then min|max|icon for each of 5 days
    public static WeatherForecast getCachedWeather() {
        WeatherForecast forecast = null;
        String rawForecast = LockerPrefs.getSevenDayForecast();
        // An empty cache returns null without fetching; only a wrong part count below triggers a
        // fetch.
        if (TextUtils.isEmpty(rawForecast)) {
            forecast = null;
        } else {
            String[] parts = rawForecast.split(",");
            // Seven parts are the date, the link and five day entries; e.g. "D,L,50|68|3,..."
            // gives day one a min of 50, a max of 68 and the category of icon 3, which is 2.
            if (parts.length == 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                long startTime = 0;
                try {
                    startTime = sdf.parse(parts[0]).getTime();
                } catch (ParseException e) {
                    // An unparseable date falls back to the current time instead of failing the
                    // whole read.
                    startTime = System.currentTimeMillis();
                }
                String link = parts[1];
                List<DayForecast> days = new ArrayList<DayForecast>(5);
                for (int i = 2; i < 7; i++) {
                    String day = parts[i];
                    String itemParts[] = day.split("\\|");
                    // A day entry without exactly three fields returns null and queues no fetch.
                    if (itemParts.length != 3) {
                        return null;
                    }
                    days.add(new DayForecast(Integer.valueOf(itemParts[0]), Integer.valueOf(itemParts[1]),
                            toIconCategory(Integer.valueOf(itemParts[2]))));
                }
                forecast = new WeatherForecast(startTime, link, days);
            } else { //no forecast, get from server
                // Queues a forecast fetch for the stored city key and still returns null, so
                // callers see data only on a later call.
                String city = LockerPrefs.getCurrentCity();
                if (!TextUtils.isEmpty(city)) {
                    Message msg = getRequestHandler().obtainMessage(RequestHandler.MSG_FETCH_FORECAST);
                    msg.obj = city.split(",")[0];
                    msg.sendToTarget();
                }
            }
        }
        return forecast;
    }

    /**
     * Returns "key,name" for a City result, the format saveCity also stores, or null after logging
     * any other type or malformed JSON; an empty response throws IllegalArgumentException.
     */
    static String parseLocationKey(final String response) {
        if (TextUtils.isEmpty(response)) {
            throw new IllegalArgumentException();
        }
        String ret = null;
        try {
            JSONObject location = new JSONObject(response);
            String type = location.getString("Type");
            if ("City".equals(type)) {
                String key = location.getString("Key");
                String city = location.getString("LocalizedName");
                if (TextUtils.isEmpty(city)) {
                    // An empty LocalizedName falls back to EnglishName.
                    city = location.getString("EnglishName");
                }
                ret = key + "," + city;
            } else {
                logUnparsed(response);
            }
        } catch (JSONException e) {
            logUnparsed(response);
        }
        return ret;
    }

    //returns "icon,temperature" with the temperature in Fahrenheit
    static String parseCurrentConditions(String response) {
        String ret = null;
        try {
            JSONArray conditions = new JSONArray(response);
            // An empty array also lands here, since isNull reports an absent index as null.
            if (conditions.isNull(0)) {
                logUnparsed(response);
            } else {
                JSONObject condition = conditions.getJSONObject(0);
                int icon = condition.getInt("WeatherIcon");
                JSONObject temperature = condition.getJSONObject("Temperature");
                temperature = temperature.getJSONObject("Imperial");
                // Any unit other than F is logged and yields null; getInt truncates a decimal such
                // as 71.6 to 71.
                if ("F".equals(temperature.getString("Unit"))) {
                    ret = icon + "," + temperature.getInt("Value");
                } else {
                    logUnparsed(response);
                }
            }
        } catch (JSONException e) {
            logUnparsed(response);
        }
        return ret;
    }

    //stores effective date, headline link, then min|max|icon for each of 5 days
    static void parseForecast(String response) {
        // Writes to LockerPrefs only when every field parses and there are exactly five days;
        // otherwise the stored forecast is left as it was.
        try {
            JSONObject root = new JSONObject(response);
            JSONObject headline = root.getJSONObject("Headline");
            String effectiveDate = headline.getString("EffectiveDate");
            String mobilelink = headline.getString("MobileLink");
            JSONArray dailyForecasts = root.getJSONArray("DailyForecasts");
            String rawData = null;
            if (dailyForecasts == null || dailyForecasts.length() != 5) {
                return;
            }
            // E.g. produces "D,L,50|68|3,..." with D the headline date and L the mobile link,
            // matching the seven parts getCachedWeather expects.
            rawData = effectiveDate + "," + mobilelink;
            for (int i = 0; i < 5; i++) {
                rawData += ",";
                JSONObject dailyWeather = dailyForecasts.getJSONObject(i);
                JSONObject temperature = dailyWeather.getJSONObject("Temperature");
                JSONObject minTemp = temperature.getJSONObject("Minimum");
                rawData += minTemp.getInt("Value") + "|";
                JSONObject maxTemp = temperature.getJSONObject("Maximum");
                rawData += maxTemp.getInt("Value") + "|";
                JSONObject dayWeather = dailyWeather.getJSONObject("Day");
                rawData += dayWeather.getInt("Icon");
            }
            LockerPrefs.setSevenDayForecast(rawData);
        } catch (JSONException e) {
        }
    }

    private static Handler requestHandler;

    /**
     * The first call starts the Weather_Req thread; every later message, including resends, runs
     * on it one at a time in posting order.
     */
    static Handler getRequestHandler() {
        if (requestHandler == null) {
            HandlerThread requestThread = new HandlerThread("Weather_Req");
            requestThread.start();
            requestHandler = new RequestHandler(requestThread.getLooper());
        }
        return requestHandler;
    }

    // runs the task now when online, otherwise once connectivity comes back
    static boolean runWhenOnline(final Runnable task) {
        // When online the task runs synchronously on the caller's thread and true is returned;
        // otherwise a connectivity callback runs it each time it is told connected, and false is
        // returned.
        boolean ran;
        if (NetworkUtils.isNetworkAvailable(LockerApp.instance)) {
            task.run();
            ran = true;
        } else {
            ConnectivityChangeReceiver.addListener(new FlagCallback() {
                @Override
                public void onChanged(boolean connected) {
                    if (connected) {
                        task.run();
                    }
                }
            });
            ran = false;
        }
        return ran;
    }

    /**
     * Queues MSG_FETCH_CONDITIONS for the worker thread; an empty key is ignored.
     */
    static void requestCurrentConditions(String city) {
        if (!TextUtils.isEmpty(city)) {
            Message msg = getRequestHandler().obtainMessage(RequestHandler.MSG_FETCH_CONDITIONS);
            msg.obj = city;
            msg.sendToTarget();
        }
    }

    /**
     * Queues a geoposition lookup; the handler drops a null location.
     */
    private static void requestLocationWeather(Location location) {
        Message msg = getRequestHandler().obtainMessage(RequestHandler.MSG_FETCH_LOCATION_CONDITIONS);
        msg.obj = location;
        msg.sendToTarget();
    }

    /**
     * Reports non-empty raw text to UsageStats under a fixed tag; empty text is dropped.
     */
    private static void logUnparsed(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            UsageStats.reportString("wjpfc", raw);
        }
    }

    /**
     * Folds the server's icon codes into categories 1 to 15. E.g. 33 gives 1, 46 gives 2, and any
     * unlisted code such as 27 gives 0, which is also the empty-cache default.
     */
    private static int toIconCategory(int iconIndex) {
        int icon = 0;
        switch (iconIndex) {
            case 1:
            case 33:
                icon = 1;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 34:
            case 35:
            case 36:
            case 37:
            case 46:
                icon = 2;
                break;
            case 7:
            case 8:
            case 11:
            case 38:
                icon = 3;
                break;
            case 12:
                icon = 4;
                break;
            case 13:
            case 14:
            case 39:
            case 40:
                icon = 5;
                break;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                icon = 6;
                break;
            case 18:
                icon = 7;
                break;
            case 19:
                icon = 8;
                break;
            case 20:
            case 21:
            case 43:
                icon = 9;
                break;
            case 22:
            case 23:
            case 44:
                icon = 10;
                break;
            case 24:
            case 25:
            case 26:
                icon = 11;
                break;
            case 29:
                icon = 12;
                break;
            case 30:
                icon = 13;
                break;
            case 31:
                icon = 14;
                break;
            case 32:
                icon = 15;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Same as requestLocation, so it does nothing while auto-positioning is off.
     */
    public static void refreshLocation() {
        requestLocation();
    }

    // performs the weather requests on the worker thread
    static final class RequestHandler extends Handler {
        /**
         * handleMessage compares msg.what against the literals 1 to 4, which match these
         * constants.
         */
        static final int MSG_FETCH_CONDITIONS = 1;
        static final int MSG_FETCH_LOCATION_CONDITIONS = 2;
        static final int MSG_REQUEST_LOCATION = 3;
        static final int MSG_FETCH_FORECAST = 4;

        RequestHandler(Looper looper) {
            super(looper);
        }

        // a missing response waits for the next refresh when online, else resends the message once
        // the network is back
        private boolean isValidResponse(WeatherResponse response, final Message message) {
            boolean ret = false;
            if (response == null) {
                if (NetworkUtils.isNetworkAvailable(LockerApp.instance)) {
                    WeatherManager.scheduleRefresh(0);
                } else {
                    // A copy is needed because the Looper recycles the message after handleMessage
                    // returns. The copy keeps what and obj, so e.g. a failed IP lookup resends
                    // MSG_REQUEST_LOCATION and restarts from the lookup.
                    final Message reqMsg = obtainMessage();
                    reqMsg.copyFrom(message);
                    WeatherManager.runWhenOnline(new Runnable() {
                        public void run() {
                            reqMsg.sendToTarget();
                        }
                    });
                }
            } else if ((response.responseCode == 200) && (!TextUtils.isEmpty(response.body))) {
                ret = true;
            }
            return ret;
        }

        /**
         * A null response online waits a full four hours through scheduleRefresh(0); offline, it
         * re-queues this key on reconnect. A non-200 reply or an unparseable body stores nothing
         * and schedules nothing.
         */
        private void fetchCurrentConditions(final String cityKey) {
            WeatherResponse weatherResp = WeatherApi.forCurrentConditions(cityKey);
            if (weatherResp == null) {
                if (NetworkUtils.isNetworkAvailable(LockerApp.instance)) {
                    WeatherManager.scheduleRefresh(0);
                } else {
                    WeatherManager.runWhenOnline(new Runnable() {
                        public void run() {
                            WeatherManager.requestCurrentConditions(cityKey);
                        }
                    });
                }
            } else if ((weatherResp.responseCode == 200) && (!TextUtils.isEmpty(weatherResp.body))) {
                String conditions = WeatherManager.parseCurrentConditions(weatherResp.body);
                if (TextUtils.isEmpty(conditions)) {
                    return;
                }
                LockerPrefs.setCurrentWeather(conditions);
                // The time written here drives the delay computed in init.
                LockerPrefs.setLastWeatherReqTime(System.currentTimeMillis());
                // The forecast is fetched synchronously on this thread before the refresh is
                // re-armed and the listeners are told.
                fetchForecast(cityKey);
                WeatherManager.scheduleRefresh(0);
                // Listeners get conditions read back from prefs, so they receive the icon category
                // rather than the raw code.
                LockerApp.postOnMainThread(new Runnable() {
                    public void run() {
                        CurrentConditions conditions = WeatherManager.getCachedConditions();
                        synchronized (WeatherManager.listeners) {
                            // Iteration holds the list lock, so a listener that adds or removes a
                            // listener inside onWeatherChanged can make the iterator throw
                            // ConcurrentModificationException.
                            Iterator iterator = WeatherManager.listeners.iterator();
                            while (iterator.hasNext()) {
                                ((WeatherListener) iterator.next()).onWeatherChanged(conditions);
                            }
                        }
                    }
                });
            }
        }

        private void fetchForecast(String city) {
            if (!TextUtils.isEmpty(city)) {
                WeatherResponse response = WeatherApi.forDailyForecast(city);
                // This message is built only so that isValidResponse can resend the forecast
                // request after reconnecting; on success it is never sent.
                final Message reqMsg = obtainMessage(WeatherManager.RequestHandler.MSG_FETCH_FORECAST);
                reqMsg.obj = city;
                if (isValidResponse(response, reqMsg)) {
                    WeatherManager.parseForecast(response.body);
                }
            }
        }

        /**
         * Returns the top-level "response" string of the IP lookup reply, or null when it is
         * missing or the JSON is malformed.
         */
        private String extractResponseField(String json) {
            String ret = null;
            try {
                ret = new JSONObject(json).getString("response");
            } catch (JSONException e) {
            }
            return ret;
        }

        /**
         * Saves the located city as "key,name" and fetches its conditions on this thread; a null
         * result leaves the stored city unchanged.
         */
        private void applyLocationKey(String response) {
            String locationInfo = WeatherManager.parseLocationKey(response);
            if (!TextUtils.isEmpty(locationInfo)) {
                LockerPrefs.setCurrentCity(locationInfo);
                fetchCurrentConditions(locationInfo.split(",")[0]);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String key;
                try {
                    // A null or non-String obj is dropped rather than failing on the worker
                    // thread.
                    key = ((String) msg.obj);
                    if (key == null) {
                        return;
                    }
                } catch (ClassCastException e) {
                    return;
                }
                fetchCurrentConditions(key);
            } else if (msg.what == 2) {
                Location location = ((Location) msg.obj);
                if (location == null) {
                    return;
                }
                WeatherResponse response = WeatherApi.forGeoposition(location);
                if (isValidResponse(response, msg)) {
                    applyLocationKey(response.body);
                }
            } else if (msg.what == 3) {
                WeatherResponse response = WeatherApi.forIpLookup();
                if (isValidResponse(response, msg)) {
                    // The extracted value is the input to the second lookup; both lookups pass the
                    // original message, so either failure retries from the start.
                    String coord = extractResponseField(response.body);
                    if (!TextUtils.isEmpty(coord)) {
                        response = WeatherApi.forIpAddress(coord);
                        if (isValidResponse(response, msg)) {
                            applyLocationKey(response.body);
                        }
                    }
                }
            } else if (msg.what == 4) {
                String key = ((String) msg.obj);
                if (key != null) {
                    fetchForecast(key);
                }
            }
        }
    }
}
