/*
 * Lists stations for a map view, like the favourite list but with fuel type, station price and the
 * gap between that price and the driver's pay price. The gap is shown both as an absolute amount
 * and as a percentage of the station price. Distance arrives as ready text in each bean rather
 * than being computed here. Rows are recycled through a holder kept in the view tag, and four tap
 * areas forward the row position to optional listeners that the owner can set at any time.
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

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.StationMapBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationMapAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StationMapBean.ContentBean> stations;

    /**
     * Each click handler reads these fields when tapped, so setting or replacing a listener after
     * rows are shown takes effect without rebinding.
     */
    private DetailListener detailListener;
    private FollowListener followListener;
    private NavigationListener navListener;
    private StationListener stationListener;

    public StationMapAdapter(Context context, List<StationMapBean.ContentBean> stations) {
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
        // The list must be non-null. Because it is the caller's own list, changes to it show after
        // notifyDataSetChanged.
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the station bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapHolder holder;
        if (convertView == null) {
            // This layout shares its id names with the favourite row and adds the fuel type, price
            // and price change views.
            convertView = inflater.inflate(R.layout.item_favorite_with_value_list, parent, false);
            holder = new MapHolder();

            holder.container = convertView.findViewById(R.id.ontainer_detail_item_favorite_list);
            holder.avatar = convertView.findViewById(R.id.iv_avatar_item_favorite_list);

            holder.stationName = convertView.findViewById(R.id.tv_station_item_favorite_list);
            holder.salesMonthly = convertView.findViewById(R.id.tv_sales_monthly_item_favorite_list);
            holder.address = convertView.findViewById(R.id.tv_address_item_favorite_list);
            holder.distance = convertView.findViewById(R.id.tv_distance_item_favorite_list);
            holder.fuelType = convertView.findViewById(R.id.tv_resource_type_favorite_list);
            holder.price = convertView.findViewById(R.id.tv_resource_price_favorite_list);
            holder.priceChangePercent = convertView.findViewById(R.id.tv_compare_percent_favorite_list);
            holder.priceChangeValue = convertView.findViewById(R.id.tv_compare_value_favorite_list);

            holder.stationContainer = convertView.findViewById(R.id.container_station_item_favorite_list);
            holder.navContainer = convertView.findViewById(R.id.container_nav_item_favorite_list);
            holder.followContainer = convertView.findViewById(R.id.container_follow_item_favorite_list);
            holder.detailText = convertView.findViewById(R.id.tv_detail_item_favorite_list);
            holder.navigationText = convertView.findViewById(R.id.tv_navigation_item_favorite_list);
            holder.followIcon = convertView.findViewById(R.id.iv_follow_item_favorite_list);
            holder.followText = convertView.findViewById(R.id.tv_follow_item_favorite_list);

            convertView.setTag(holder);
        } else {
            // The cast holds because each row inflated here is tagged with a MapHolder before it
            // is returned.
            holder = (MapHolder) convertView.getTag();
        }

        StationMapBean.ContentBean contentBean = stations.get(position);

        // The image address is the configured base URL plus the bean's path. The drawable covers
        // both loading and failure, and a new load into the same view replaces the request left by
        // the row's previous station.
        Glide.with(context)
                .load(AppConstants.PrefKeys.getBaseUrl() + contentBean.getStationHeadImg())
                .placeholder(R.drawable.sinopec)
                .error(R.drawable.sinopec)
                .into(holder.avatar);

        holder.stationName.setText(contentBean.getStationName());
        holder.salesMonthly.setText(String.valueOf(contentBean.getGasCount()));
        holder.address.setText(contentBean.getStationAddress());
        holder.distance.setText(contentBean.getDistance());

        // If either price fails to parse, the fuel type and price text are already set, and the
        // percent and value fields are cleared.
        try {
            holder.fuelType.setText(contentBean.getStationFuelType());
            holder.price.setText(contentBean.getStationPrice());

            // For example, a station price of 7.50 and a pay price of 7.00 give a difference of
            // 0.50 and a percent of 0.50 / 7.50 * 100 = 6.666..., printed as 6.67% and 0.50. A pay
            // price above the station price gives negative values.
            float difference = Float.parseFloat(contentBean.getStationPrice()) - Float.parseFloat(contentBean.getDriverPayPrice());
            // A station price of zero does not throw. The float division yields Infinity, or NaN
            // when the difference is also zero, and the format prints it as such.
            float percent = difference / Float.parseFloat(contentBean.getStationPrice()) * 100;
            // Formatting uses the default locale, so the decimal mark may be a comma.
            holder.priceChangePercent.setText(String.format("%.2f", percent) + "%");
            holder.priceChangeValue.setText(String.format("%.2f", difference));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            holder.priceChangePercent.setText("");
            holder.priceChangeValue.setText("");
        }

        // Reattached on every bind so the handler captures the current position rather than the
        // one the recycled row first displayed.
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

        // Both branches set icon and text because otherwise a recycled row keeps the last
        // station's follow state.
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
     * One holder per inflated row, keeping its views so that later binds skip findViewById.
     */
    class MapHolder {

        LinearLayout container;
        CircleImageView avatar;

        TextView stationName;
        TextView salesMonthly;
        TextView address;
        TextView distance;
        TextView fuelType;
        TextView price;
        TextView priceChangePercent;
        TextView priceChangeValue;
        LinearLayout stationContainer;
        TextView detailText;
        LinearLayout navContainer;
        TextView navigationText;
        LinearLayout followContainer;
        ImageView followIcon;
        TextView followText;
    }

    /**
     * Each listener gets the tapped row's position, which is an index into the list given to the
     * constructor.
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
