/*
 * Shows a list of answer strings, one per row, recycling row views through a holder kept in the
 * view's tag and setting the text again on every bind.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirix.driver.R;

import java.util.List;

public class HotAnswerAdapter extends BaseAdapter {
    private Context                         context;
    private List<String>                    answers;
    private LayoutInflater                  inflater;

    public HotAnswerAdapter(Context context, List<String> answers) {
        this.context = context;
        this.answers = answers;
        // The inflater is built once from the context and reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the answer string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotAnswerViewHolder holder;
        // A new row is inflated against the parent without attaching it, and its text view is
        // cached in the holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_questions_answer, parent, false);
            holder = new HotAnswerViewHolder();
            holder.answerText = convertView.findViewById(R.id.tv_item_hot_questions_answer);
            convertView.setTag(holder);
        } else {
            holder = (HotAnswerViewHolder) convertView.getTag();
        }
        // Text is set on every bind, so a reused row always shows the string for its current
        // position.
        holder.answerText.setText(answers.get(position));
        return convertView;
    }

    class HotAnswerViewHolder {
        TextView                    answerText;
    }
}
