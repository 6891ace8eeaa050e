/*
 * Lists stations on a route with name, price, address and the straight-line distance from the
 * device's position. That position is read from app-wide state at bind time, so distances follow
 * the latest stored location whenever rows are redrawn. Station coordinates arrive as strings and
 * are parsed on each bind.
 */
package com.brivirix.driver.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.bean.RouteStationBean.ContentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RouteStationAdapter extends BaseAdapter {
    private Context context;
    private List<ContentBean> stations;

    private LayoutInflater inflater;

    public RouteStationAdapter(Context context, List<ContentBean> stations) {
        this.context = context;
        this.stations = stations;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the station bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_route_station_list, viewGroup, false);
            holder = new ViewHolder();
            holder.avatar = view.findViewById(R.id.iv_avatar_item_route_station_list);
            holder.stationName = view.findViewById(R.id.tv_station_item_route_station_list);
            holder.price = view.findViewById(R.id.tv_price_item_route_station_list);
            holder.address = view.findViewById(R.id.tv_address_item_route_station_list);
            holder.distance = view.findViewById(R.id.tv_distance_item_route_station_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContentBean currentStation = stations.get(i);
        holder.stationName.setText(currentStation.getStationName());
        // Price carries a currency sign and a space, e.g. "￥ 6.5".
        holder.price.setText("￥ " + currentStation.getStationPrice());
        holder.address.setText(currentStation.getStationAddress());
        try {
            // The start point is the app's stored latitude and longitude, not a value held by this
            // adapter.
            LatLng startLatLng = new LatLng(App.AppState.getLatitude(),
                    App.AppState.getLongitude());
            LatLng endLatLng = new LatLng(Double.parseDouble(currentStation.getStationLatitude()),
                    Double.parseDouble(currentStation.getStationLongitude()));
            // calculateLineDistance returns metres. Dividing by 1000 and formatting to two places
            // gives kilometres, e.g. 1234.5 m shows "1.23km".
            float distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
            holder.distance.setText(String.format("%.2f", (distance / 1000)) + "km");
        } catch (NumberFormatException e) {
            // Reached when a station coordinate is not a number, such as "abc". The row then shows
            // the error text instead of a distance.
            e.printStackTrace();
            holder.distance.setText(R.string.lat_lng_error);
        }
        return view;
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView stationName;
        TextView price;
        TextView address;
        TextView distance;
    }
}
