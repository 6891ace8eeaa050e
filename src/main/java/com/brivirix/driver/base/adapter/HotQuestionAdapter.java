/*
 * Lists question entries by their dictionary-name field, one row each, recycling rows through a
 * holder stored in the view's tag. Only the title text is rebound per row; the row's icon keeps
 * whatever image the layout itself sets.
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
import com.brivirix.driver.bean.DocBean;

import java.util.List;

public class HotQuestionAdapter extends BaseAdapter {
    private Context                         context;
    private List<DocBean.ContentBean>       questions;
    private LayoutInflater                  inflater;

    public HotQuestionAdapter(Context context, List<DocBean.ContentBean> questions) {
        this.context = context;
        this.questions = questions;
        // The inflater is built once from the context and shared by all rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the question entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotQuestionViewHolder holder;
        // A new row is inflated against the parent without attaching it, and its title and icon
        // views are cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_questions, parent, false);
            holder = new HotQuestionViewHolder();
            holder.titleText = convertView.findViewById(R.id.tv_item_hot_questions);
            holder.iconImage = convertView.findViewById(R.id.iv_item_hot_questions);
            convertView.setTag(holder);
        } else {
            holder = (HotQuestionViewHolder) convertView.getTag();
        }
        // The title comes from the entry at this position, so a recycled row shows its new
        // question's name.
        holder.titleText.setText(questions.get(position).getDictdata_Name());
        return convertView;
    }

    class HotQuestionViewHolder {
        TextView                    titleText;
        ImageView                   iconImage;
    }
}
