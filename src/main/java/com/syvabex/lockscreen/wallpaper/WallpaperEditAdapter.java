/*
 * Feeds the grid of MyWallPaperEditActivity, with one checkbox cell per wallpaper map. Each bind
 * asks the activity whether its position is checked, shows that state and writes it back into the
 * activity's checkedItems.
 */
package com.syvabex.lockscreen.wallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvabex.lockscreen.ColorPalette;
import com.syvabex.lockscreen.wallpaper.store.WallpaperItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WallpaperEditAdapter extends BaseAdapter {
    private List< Map<String,Object> > items=new ArrayList<Map<String,Object>>();
    final MyWallPaperEditActivity activity;
    
    WallpaperEditAdapter(MyWallPaperEditActivity activity) {
        this.activity=activity;
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public void setItems(List<Map<String,Object>> items) {
    	// The list is swapped and the grid refreshed only when the new size differs. A list of
    	// equal size leaves the old one in place.
    	if(this.items.size() != items.size()){
    		this.items=items;
    		notifyDataSetChanged();
    	}
        
    }

    @Override
    public int getCount() {
        return items.size();
    }
    
    public Map getItemMap(int position){
    	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WallpaperItemView itemView=(WallpaperItemView)convertView;
        if (itemView==null) {
            itemView=new WallpaperItemView(activity);
        }
        if(activity.isChecked(position)){
        	itemView.setmSelectCheckBoxStatus(true);
        	// Writes the shown state back, so checkedItems holds an entry for every position that
        	// has been bound.
        	activity.checkedItems.put(position, true);
        }else{
        	itemView.setmSelectCheckBoxStatus(false);
        	activity.checkedItems.put(position, false);
        }
        itemView.setmSelectCheckBoxImg(View.VISIBLE);
        itemView.setBackgroundColor(
        		ColorPalette.colors[position % ColorPalette.colors.length]);
        itemView.setPosterUrl("file://"+(getItemMap(position).get("fPath").toString()));
        return itemView;
    }
}
