/*
 * Fills the navigation drawer, turning each DrawerItem into a section header or an icon-and-label
 * row within one shared row layout. getView inflates that layout only when no recycled view is
 * supplied. It caches the child views in a DrawerItemHolder stored as the view's tag, so recycled
 * rows skip the findViewById lookups. Rows at positions 17 to 24 are greyed out while pubopss
 * reports the feature as unpaid.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;
    /**
     * Asked on every item-row bind whether the paid feature has been bought.
     */
    PubOperations pubopss;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems, PubOperations pops) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        this.pubopss=pops;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder drawerHolder;
        
        if (convertView == null) {
            // Casts the context to Activity to get its inflater, so the adapter must be built with
            // an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();
            convertView = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) convertView.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
            drawerHolder.title = (TextView) convertView.findViewById(R.id.drawerTitle);
            drawerHolder.headerLayout=(LinearLayout)convertView.findViewById(R.id.headerLayout);
            drawerHolder.itemLayout=(LinearLayout)convertView.findViewById(R.id.itemLayout);

            convertView.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) convertView.getTag();

        }

        DrawerItem dItem = (DrawerItem) this.drawerItemList.get(position);
        
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // A non-null title marks a header; both layouts stay in the row, and the unused one is
        // made INVISIBLE, which keeps its space.
        if (dItem.getTitle() != null) {
        	drawerHolder.headerLayout.setVisibility(View.VISIBLE);
        	drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
        	
        	// Margins are in pixels: 10 on the left and 35 on top, pushing the header text down
        	// from the row above.
        	layoutParams.setMargins(10,35,0,0);
        	
        	drawerHolder.title.setLayoutParams(layoutParams);
        	drawerHolder.title.setText(dItem.getTitle());
        } else {
        	
        	drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
        	drawerHolder.itemLayout.setVisibility(View.VISIBLE);
            drawerHolder.icon.setImageDrawable(convertView.getResources().getDrawable(dItem.getImgResID()));
            drawerHolder.ItemName.setText(dItem.getItemName());
            // Reset to white on every bind because a recycled row may still carry the grey of a
            // locked item.
            drawerHolder.ItemName.setTextColor(Color.WHITE);
            // Positions count header rows too, so adding or removing drawer entries shifts which
            // items turn grey.
            if(!pubopss.is_feature_payed() && position==17){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==18){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==19){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==20){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==21){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==22){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==23){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            if(!pubopss.is_feature_payed() && position==24){
            	drawerHolder.ItemName.setTextColor(Color.GRAY);
            }
            drawerHolder.ItemName.setPadding(5, 10, 0, 10);
        }

        return convertView;
    }

    private static class DrawerItemHolder {
        TextView ItemName, title;
        ImageView icon;
        LinearLayout headerLayout,itemLayout;
    }
}
