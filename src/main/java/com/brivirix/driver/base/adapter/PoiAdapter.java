/*
 * Fills a list with one row per map search result, showing each result's title and its district
 * name. The constructor keeps the caller's list by reference and builds a layout inflater once.
 * getView inflates a row only when the list view has none to recycle, and stores the looked-up
 * text views on that row as a holder, so later binds only set text.
 */
package com.brivirix.driver.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brivirix.driver.R;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PoiItem> items;

    /**
     * The list must not be null, since getCount calls size on it directly.
     */
    public PoiAdapter(Context context, List<PoiItem> items) {
        this.context = context;
        this.items = items;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PoiHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi_search, parent, false);
            holder = new PoiHolder();

            holder.stationName = convertView.findViewById(R.id.tv_station_poi_search);
            holder.address = convertView.findViewById(R.id.tv_address_poi_search);

            convertView.setTag(holder);
        } else {
            holder = (PoiHolder) convertView.getTag();
        }

        // Position lies between zero and getCount() minus one, because the list view only asks for
        // rows it has counted.
        PoiItem item = items.get(position);
        holder.stationName.setText(item.getTitle());
        holder.address.setText(item.getAdName());
        return convertView;
    }

    class PoiHolder {
        TextView stationName;
        TextView address;
    }
}
