/*
 * Runs city searches on a background looper that is started on the first connected search, and
 * reports to the listener on the main thread with either a list of city rows or a one-row status
 * list. search records the latest query in pendingQuery, drops older queued queries and posts the
 * new one. The worker and the posted callbacks compare against pendingQuery at each step, so only
 * the newest query's result reaches the listener. searchState remembers which kind of list was
 * last shown, and shutdown stops the looper.
 */
package com.syvabex.lockscreen.weather;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.syvabex.lockscreen.ConnectivityChangeReceiver;
import com.syvabex.lockscreen.LockerApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches weather cities on a worker thread and reports the results, or the
 * search status, to a {@link CitySearchListener}.
 * 
 */
public class CitySearcher {
    final CitySearchListener listener;
    /**
     * -1 means nothing has been shown yet; otherwise it holds the CityItem type of the last list
     * delivered. reset puts it back to -1 so the next search shows the searching row again.
     */
    int searchState = -1;
    private Handler workerHandler;
    String pendingQuery;

    /**
     * Create a <code>CitySearcher</code> object.
     * 
     * @param listener
     *        city search listener.
     */
    CitySearcher(CitySearchListener listener) {
        if (listener == null) {
            throw new NullPointerException("Null args isn't acceptable");
        }
        this.listener = listener;
    }

    final List<CityItem> buildStatusList(int status) {
        final List<CityItem> list = new ArrayList<CityItem>();
        list.add(new CityItem(status));
        return list;
    }

    public void reset() {
        searchState = -1;
    }

    /**
     * Search cities matching the input string. NOTE:once this method called,
     * the search will be processed in a separated thread and return
     * immediately, result will be returned when search completed in the
     * callback method “onCityResults”.
     * 
     * @param input
     *        the text to search for; empty input is ignored.
     */
    public void search(final String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }

        if (!ConnectivityChangeReceiver.isConnected()) {
            listener.onCityResults(buildStatusList(CityItem.TYPE_NONETWORK));
            searchState = CityItem.TYPE_NONETWORK;
        } else {
            // The searching row is shown only before any result or while it is already showing.
            // After a result or an error, the old list stays visible until the new answer replaces
            // it.
            if (searchState == -1 || searchState == CityItem.TYPE_SEARCHING) {
                listener.onCityResults(buildStatusList(CityItem.TYPE_SEARCHING));
                searchState = CityItem.TYPE_SEARCHING;
            }

            if (workerHandler == null) {
                HandlerThread thread = new HandlerThread("WeatherCitiesAutoCompleteWorker");
                thread.start();
                workerHandler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        final String query = (String) msg.obj;
                        // Skips the network call if a newer query was typed after this message was
                        // queued.
                        if (pendingQuery.equals(query)) {
                            final List<CityInfo> cities = WeatherManager.searchCities((String) msg.obj);
                            // A null result from the search is reported like a missing connection.
                            // An empty list becomes the no-results row instead.
                            if (cities == null) {
                                LockerApp.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pendingQuery.equals(query)) {
                                            listener.onCityResults(buildStatusList(CityItem.TYPE_NONETWORK));
                                            searchState = CityItem.TYPE_NONETWORK;
                                        }
                                    }
                                });
                            } else if (pendingQuery.equals(query)) {
                                final List<CityItem> items = new ArrayList<CityItem>();
                                for (CityInfo city : cities) {
                                    items.add(new CityItem(city));
                                }

                                LockerApp.postOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked again on the main thread because the user may
                                        // have typed while the request ran. For example, a result
                                        // for "Par" that arrives after "Pari" was entered is
                                        // discarded.
                                        if (pendingQuery.equals(query)) {
                                            if (items.isEmpty()) {
                                                listener.onCityResults(buildStatusList(CityItem.TYPE_ERROR));
                                                searchState = CityItem.TYPE_ERROR;
                                            } else {
                                                listener.onCityResults(items);
                                                searchState = CityItem.TYPE_CITY;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                };
            }

            pendingQuery = input;
            // Drops queries still waiting in the queue. A query that is already running finishes,
            // but its result fails the pendingQuery checks.
            workerHandler.removeCallbacksAndMessages(null);
            Message msg = Message.obtain();
            msg.obj = input;
            workerHandler.sendMessage(msg);
        }
    }

    public void shutdown() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
        }
    }
}
