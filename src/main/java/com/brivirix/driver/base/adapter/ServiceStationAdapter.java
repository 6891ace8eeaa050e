/*
 * Shows a list of service stations, each row an icon and a name. createStationHolder inflates a
 * row and stores its icon and name views in the holder, and bindStationHolder then fills them from
 * the station at that position. A station with an image path has it loaded by Glide from the
 * shared image base URL. A station without one gets a bundled icon chosen by its service term
 * code.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.ServiceStationBean;

import java.util.List;

/**
 *description 绑定服务站点
 */

public class ServiceStationAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, since getItemCount and binding read it directly.
     */
    private List<ServiceStationBean> stations;
    private LayoutInflater inflater;
    private Context context;

    public ServiceStationAdapter(Context context,List<ServiceStationBean> serviceStationBeenList){
        this.inflater = LayoutInflater.from(context);
        this.stations = serviceStationBeenList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStationHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStationHolder((ServiceStationViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return this.stations.size();
    }

    /**
     * The holder's view fields are set here, after it is constructed. bindStationHolder only finds
     * them in holders made by this method.
     */
    public ServiceStationViewHolder createStationHolder(ViewGroup parent,int viewType){
        View root = inflater.inflate(R.layout.layout_item_service_station,parent,false);
        ServiceStationViewHolder item =  new ServiceStationViewHolder(root);
        item.iconView = root.findViewById(R.id.iv_item_service_station);
        item.nameView = root.findViewById(R.id.tv_item_service_station);
        return item;
    }

    /**
     * For example, an empty image path with term "3" shows the mall icon, and a term outside "1"
     * to "8" shows the default avatar. A non-empty path is joined to the base URL as given.
     */
    public void bindStationHolder(ServiceStationViewHolder holder,int position){
        if(TextUtils.isEmpty(this.stations.get(position).getImgUrl())){
            switch (this.stations.get(position).getServiceTerm()){
                case "1":
                    holder.iconView.setImageResource(R.drawable.icon_service_gas);
                    break;
                case "2":
                    holder.iconView.setImageResource(R.drawable.icon_service_parking);
                    break;
                case "3":
                    holder.iconView.setImageResource(R.drawable.icon_service_mall);
                    break;
                case "4":
                    holder.iconView.setImageResource(R.drawable.icon_service_toilet);
                    break;
                case "5":
                    holder.iconView.setImageResource(R.drawable.icon_service_coffee);
                    break;
                case "6":
                    holder.iconView.setImageResource(R.drawable.icon_service_maintain);
                    break;
                case "7":
                    holder.iconView.setImageResource(R.drawable.icon_service_water);
                    break;
                case "8":
                    holder.iconView.setImageResource(R.drawable.icon_service_food);
                    break;
                default:
                    holder.iconView.setImageResource(R.drawable.avatar_default);
                    break;
            }
        }else{
            // The default avatar shows while the image loads and stays if loading fails. Loading
            // into the holder's view replaces any earlier Glide request on that view, so a
            // recycled row does not show a stale image.
            Glide.with(context).load(AppConstants.PrefKeys.getImageBaseUrl()+this.stations.get(position).getImgUrl()).placeholder(R.drawable.avatar_default).
                    error(R.drawable.avatar_default).into( holder.iconView);
        }
        holder.nameView.setText(this.stations.get(position).getServiceName());
    }
    /**
     * Its fields stay null until createStationHolder fills them.
     */
    class ServiceStationViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        TextView nameView;
        ServiceStationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
