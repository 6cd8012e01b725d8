/*
 * Drives the city search on the weather settings screen by watching an EditText. Typing non-empty
 * text lazily builds the searcher and the result list, switches to search mode (results shown,
 * other settings hidden) and runs a search whose results come back through onCityResults. Three
 * flags decide how a text change is handled: suppressWatch skips updates made by setCityName,
 * lastSelectedText absorbs the change caused by picking a result, and restoreOriginal absorbs the
 * change made when Back restores the original text.
 */
package com.syvabex.lockscreen.weather;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;

import com.syvabex.lockscreen.R;

import java.util.List;

class WeatherCityWatcher implements TextWatcher, OnKeyListener,
CitySearchListener {

    final EditText searchInput;

    final WeatherSettingActivity activity;
    /**原始文本**/
    String originalText;
    /**最后的选中**/
    String lastSelectedText;

    private CitySearcher searchHelper;
    /**其他区域**/
    private View otherArea;
    /**搜索列表**/
    private ListView searchList;
    /**搜索Adapter**/
    private CitySearchAdapter searchAdapter;
    /**搜索模式**/
    private boolean searchMode;
    /**回复原始Text**/
    private boolean restoreOriginal;
    /**压制观察**/
    private boolean suppressWatch;
    /**已经搜索**/
    private boolean hasSearched;

    WeatherCityWatcher(WeatherSettingActivity activity,
            EditText cityEdit, String originalCityText) {
        this.activity = activity;
        this.searchInput = cityEdit;
        // A null or empty starting name becomes an empty string, so the equals checks in
        // onTextChanged never compare against null.
        this.originalText = TextUtils.isEmpty(originalCityText) ? "" : originalCityText;
        cityEdit.addTextChangedListener(this);
    }

    public void recycle() {
        // The searcher exists only after init has run, so recycle does nothing if the user never
        // typed.
        if (searchHelper != null) {
            searchHelper.shutdown();
        }
    }

    private void init() {
        // otherArea doubles as the done-once flag: only the first call to init builds the
        // searcher, finds or inflates the list and registers the key listener.
        if (otherArea == null) {
            searchHelper = WeatherUtils.newCitySearcher(this);
            otherArea = activity.findViewById(R.id.lk_other_area);
            ViewStub stub = (ViewStub) activity
                    .findViewById(R.id.lk_search_list_stub);
            // When the stub is no longer in the layout, the list is found by the android.R.id.list
            // id instead.
            if (stub == null) {
                searchList = (ListView) activity.findViewById(android.R.id.list);
            } else {
                searchList = (ListView) stub.inflate();
            }
            searchAdapter = new CitySearchAdapter(this);
            searchList.setOnItemClickListener(searchAdapter);
            searchList.setAdapter(searchAdapter);
            searchInput.setOnKeyListener(this);
        }
    }

    /**
     * Returns at once when the mode is unchanged; otherwise it touches views that init sets up, so
     * init must have run before any mode switch. Leaving search mode also resets the searcher.
     */
    final void setSearchMode(boolean searching) {
        if (searching != this.searchMode) {
            if (!hasSearched && searching) {
                hasSearched = true;
            }
            this.searchMode = searching;
            if (searching) {
                otherArea.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
            } else {
                otherArea.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                searchHelper.reset();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (suppressWatch) {
            return;
        }
        // Empty text always leaves search mode; non-empty text goes through the checks below, in
        // this order.
        if (s.length() > 0) {
            String text = s.toString();
            // Text equal to the last picked city means this change came from a result tap; the
            // marker is cleared so that typing the same text later does start a search.
            if (text.equals(lastSelectedText)) {
            	lastSelectedText = null;
            } else if (restoreOriginal && text.equals(originalText)) {
                restoreOriginal = false;
                setSearchMode(false);
            } else {
                // Any other text starts a search; for example, typing "Par" with no pending flags
                // builds the list if needed, shows it and searches for "Par".
                init();
                setSearchMode(true);
                searchHelper.search(s.toString());
            }
        } else {
            setSearchMode(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back in search mode sets restoreOriginal before restoring the original text, so
        // onTextChanged treats that change as a restore, and it consumes the key; other keys, and
        // Back outside search mode, pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
            restoreOriginal = true;
            searchInput.setText(originalText);
            setSearchMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onCityResults(List<CityItem> results) {
        searchAdapter.setItems(results);
    }

    /**设置城市名称**/
    public void setCityName(String cityName) {
        if (cityName == null || searchMode) {
            return;
        }
        // suppressWatch is set around setText so onTextChanged ignores this update; the whole
        // update is skipped while searching, so it cannot replace what the user is typing.
        suppressWatch = true;
        activity.cityEdit.setText(cityName);
        suppressWatch = false;
    }
}
