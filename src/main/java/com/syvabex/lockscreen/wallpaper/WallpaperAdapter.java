/*
 * Feeds the wallpaper grid of MyWallPaperActivity. Position 0 is a fixed first cell built from its
 * own layout. Every later position p shows item p-1, and the cell holding the current wallpaper
 * (according to LockerPrefs) gets a selection mark.
 */
package com.syvabex.lockscreen.wallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvabex.lockscreen.ColorPalette;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.StringUtils;
import com.syvabex.lockscreen.wallpaper.store.WallpaperItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WallpaperAdapter extends BaseAdapter {
    /**
     * Each map holds an "fPath" entry with the wallpaper's file path.
     */
    private List< Map<String,Object> > items=new ArrayList<Map<String,Object>>();
    final MyWallPaperActivity activity;

    WallpaperAdapter(MyWallPaperActivity activity) {
        this.activity=activity;
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public void setItems(List<Map<String,Object>> items) {
        // A null list keeps the old items, but the grid is still refreshed.
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one for the fixed first cell, so an empty list still yields one cell.
        return items.size()+1;
    }
    
    public Map getItemMap(int position){
    	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // the gallery cell has its own layout, so a recycled one never stands in for a wallpaper cell
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WallpaperItemView itemView = (WallpaperItemView) convertView;
        if (itemView == null) {
        	if(position == 0){
        		itemView = new WallpaperItemView(activity,R.layout.item_view_wallpaper_first_list);
        	}else{
        		itemView = new WallpaperItemView(activity);
        		
        	}
        }
        // Wallpaper cells shift the index by one. For example, position 3 shows items[2] with
        // color colors[3 % colors.length].
        if(position > 0){
        	itemView.setBackgroundColor(
        			ColorPalette.colors[position % ColorPalette.colors.length]);
        	itemView.setPosterUrl("file://"+(getItemMap(position-1).get("fPath").toString()));
        	// The first wallpaper cell carries the default badge and counts as selected when the
        	// stored path is empty or contains "defaultwallpager". Other cells count as selected
        	// only on an exact path match.
        	if(position==1){
        		itemView.setDefaultVisible(View.VISIBLE);
        		if(StringUtils.equals(LockerPrefs.getWallpaperFilePath(), "")|| LockerPrefs
        				.getWallpaperFilePath().contains("defaultwallpager")){
        			itemView.setSelectImg(View.VISIBLE);
        		}else{
        			itemView.setSelectImg(View.GONE);
        		}
        	}else{
        		itemView.setDefaultVisible(View.GONE);
        		
        		if(StringUtils.equals(LockerPrefs.getWallpaperFilePath(), getItemMap(position-1).get("fPath").toString())){
        			itemView.setSelectImg(View.VISIBLE);
        		}else{
        			itemView.setSelectImg(View.GONE);
        		}
        	}
        }else{
        	// Position 0 always gets a freshly built first-list cell with no selection mark,
        	// whatever convertView was passed in.
        	itemView = new WallpaperItemView(activity,R.layout.item_view_wallpaper_first_list);
        	itemView.setSelectImg(View.GONE);
        }
        return itemView;
    }
}
