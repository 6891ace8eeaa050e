/*
 * Shows service messages as rows of title, date time, description and an unread badge. Rows are
 * inflated once and reused through a holder stored as the view tag, so each bind only rewrites
 * text and badge visibility. The adapter reads the caller's list directly, so edits to that list
 * appear once the list view is told the data changed.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.bean.ServiceMessageBean;

import java.util.List;

public class ServiceMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ServiceMessageBean.ContentBean> messages;

    public ServiceMessageAdapter(Context context, List<ServiceMessageBean.ContentBean> messages) {
        this.messages = messages;
        this.context = context;

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position boxed as an Integer, not the message bean at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceMessageHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_message_service, parent, false);
            holder = new ServiceMessageHolder();

            holder.badge = convertView.findViewById(R.id.iv_badge_item_message_service);
            holder.title = convertView.findViewById(R.id.tv_title_item_message_service);
            holder.date = convertView.findViewById(R.id.tv_date_item_message_service);
            holder.content = convertView.findViewById(R.id.tv_message_item_message_service);

            convertView.setTag(holder);
        } else {
            // The cast holds because every row this adapter creates gets a holder tag before it is
            // returned.
            holder = (ServiceMessageHolder) convertView.getTag();
        }

        ServiceMessageBean.ContentBean contentBean = messages.get(position);

        holder.title.setText(contentBean.getTitle());
        holder.date.setText(contentBean.getDatetime());
        holder.content.setText(contentBean.getDescription());

        // "Y" marks a message as already read
        if ("Y".equals(contentBean.getReadType())) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ServiceMessageHolder {
        ImageView badge;
        TextView title;
        TextView date;
        TextView content;
    }
}
