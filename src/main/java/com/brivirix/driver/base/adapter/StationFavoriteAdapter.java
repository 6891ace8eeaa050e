/*
 * Lists favourite stations, each row showing a head image, name, gas count, address, straight-line
 * distance from the driver and a follow toggle. A row has four tap areas, and each forwards the
 * row position to whichever of four optional listeners the owner has set; a tap does nothing when
 * its listener is unset. The distance is computed on each bind from the location held in
 * App.AppState and the station's coordinate strings, so it tracks the latest stored position. Rows
 * are recycled through a holder kept in the view tag.
 */
package com.brivirix.driver.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brivirix.driver.App;
import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.StationSearchBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationFavoriteAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StationSearchBean.ContentBean> stations;

    /**
     * The four listeners may be set in any order and at any time. Each click handler reads its
     * field when tapped, so a listener set after rows are shown still receives taps.
     */
    private DetailListener detailListener;
    private FollowListener followListener;
    private NavigationListener navListener;
    private StationListener stationListener;

    public StationFavoriteAdapter(Context context, List<StationSearchBean.ContentBean> stations) {
        this.context = context;
        this.stations = stations;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    public void setDetailListener(DetailListener listener) {
        this.detailListener = listener;
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navListener = navigationListener;
    }

    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they change whenever rows are inserted or removed ahead of them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FavoriteHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favorite_list, parent, false);
            holder = new FavoriteHolder();

            holder.container = convertView.findViewById(R.id.ontainer_detail_item_favorite_list);
            holder.avatar = convertView.findViewById(R.id.iv_avatar_item_favorite_list);

            holder.stationName = convertView.findViewById(R.id.tv_station_item_favorite_list);
            holder.salesMonthly = convertView.findViewById(R.id.tv_sales_monthly_item_favorite_list);
            holder.address = convertView.findViewById(R.id.tv_address_item_favorite_list);
            holder.distance = convertView.findViewById(R.id.tv_distance_item_favorite_list);

            holder.stationContainer = convertView.findViewById(R.id.container_station_item_favorite_list);
            holder.navContainer = convertView.findViewById(R.id.container_nav_item_favorite_list);
            holder.followContainer = convertView.findViewById(R.id.container_follow_item_favorite_list);
            holder.detailText = convertView.findViewById(R.id.tv_detail_item_favorite_list);
            holder.navigationText = convertView.findViewById(R.id.tv_navigation_item_favorite_list);
            holder.followIcon = convertView.findViewById(R.id.iv_follow_item_favorite_list);
            holder.followText = convertView.findViewById(R.id.tv_follow_item_favorite_list);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteHolder) convertView.getTag();
        }

        StationSearchBean.ContentBean contentBean = stations.get(position);

        // The image address is the configured base URL followed by the bean's image path. The
        // drawable is shown while loading and again if the load fails. Glide replaces any earlier
        // request on the same view, so a recycled row does not keep the old station's image.
        Glide.with(context)
                .load(AppConstants.PrefKeys.getBaseUrl() + contentBean.getStationHeadImg())
                .placeholder(R.drawable.sinopec)
                .error(R.drawable.sinopec)
                .into(holder.avatar);

        holder.stationName.setText(contentBean.getStationName());
        holder.salesMonthly.setText(String.valueOf(contentBean.getGasCount()));
        holder.address.setText(contentBean.getStationAddress());

        // Coordinates arrive as strings. When either fails to parse as a double, the distance
        // field shows an error string instead of a number.
        try {
            LatLng self = new LatLng(App.AppState.getLatitude(), App.AppState.getLongitude());
            LatLng target = new LatLng(Double.parseDouble(contentBean.getStationLatitude()), Double.parseDouble(contentBean.getStationLongitude()));
            // distance in kilometres
            float distance = AMapUtils.calculateLineDistance(self, target) / 1000;
            // For example, a line distance of 1534 metres becomes 1.534 and prints as 1.53. The
            // format follows the default locale, which may use a comma as the decimal mark.
            holder.distance.setText(String.format("%.2f", distance));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            holder.distance.setText(R.string.lat_lng_error);
        }

        // Listeners are reattached on every bind so that each one captures this bind's position.
        // Without this, a recycled row would report the position it was first shown at.
        holder.container.setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.onItemClick(position);
            }
        });

        holder.stationContainer.setOnClickListener(v -> {
            if (stationListener != null) {
                stationListener.onItemClick(position);
            }
        });

        holder.navContainer.setOnClickListener(v -> {
            if (navListener != null) {
                navListener.onItemClick(position);
            }
        });

        holder.followContainer.setOnClickListener(v -> {
            if (followListener != null) {
                followListener.onItemClick(position);
            }
        });

        // Icon and text are set in both branches so a recycled row never keeps the previous
        // station's follow state. A collected station offers removal, and any other station offers
        // adding.
        if (contentBean.isIsCollection()) {
            holder.followIcon.setImageResource(R.drawable.station_follow_list);
            holder.followText.setText(R.string.remove_from_favorite);
        } else {
            holder.followIcon.setImageResource(R.drawable.station_unfollow_list);
            holder.followText.setText(R.string.add_into_favorite);
        }

        return convertView;
    }

    /**
     * Holds the views of one row so that findViewById runs only when the row is inflated.
     */
    class FavoriteHolder {

        LinearLayout container;
        CircleImageView avatar;
        TextView stationName;
        TextView salesMonthly;
        TextView address;
        TextView distance;

        LinearLayout stationContainer;
        TextView detailText;

        LinearLayout navContainer;
        TextView navigationText;

        LinearLayout followContainer;
        ImageView followIcon;
        TextView followText;
    }

    /**
     * Each of the four interfaces receives the position of the tapped row, which indexes the list
     * passed to the constructor.
     */
    public interface DetailListener {
        void onItemClick(int position);
    }

    public interface StationListener {
        void onItemClick(int position);
    }

    public interface NavigationListener {
        void onItemClick(int position);
    }

    public interface FollowListener {
        void onItemClick(int position);
    }
}
