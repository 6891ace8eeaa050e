/*
 * Shows past search terms. Tapping a term puts it into the search field. Tapping its delete icon
 * removes the term from the caller's list, saves the rest to the search preferences and redraws
 * the list.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> history;
    private EditText input;
    private LayoutInflater inflater;
    /**
     * Opened once against the search preferences file and reused for every delete.
     */
    private SharedPreferences.Editor editor;

    public SearchHistoryAdapter(Context context, List<String> history, EditText input) {
        this.history = history;
        this.input = input;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        initEditor(context);
    }

    private void initEditor(Context context) {
        editor = context.getSharedPreferences(AppConstants.PrefKeys.getSearchPrefsName(), Context.MODE_PRIVATE).edit();
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int i) {
        return history.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_history, viewGroup, false);
            holder = new ViewHolder();
            holder.text = view.findViewById(R.id.tv_item_search_history);
            holder.deleteIcon = view.findViewById(R.id.iv_delete_item_search_history);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(history.get(i));
        // Set on every bind so a recycled row fills the field with the term it now shows.
        holder.text.setOnClickListener(v -> input.setText(history.get(i)));
        holder.deleteIcon.setOnClickListener(v -> {
            history.remove(i);
            // Saved as a set under the search history key, so duplicates become one entry and the
            // stored order is not kept.
            Set<String> set = new HashSet<>();
            set.addAll(history);
            editor.putStringSet(AppConstants.PrefKeys.getSearchHistoryKey(), set);
            editor.apply();
            // Rebinds the remaining rows; every row after the removed entry now has a position one
            // lower.
            notifyDataSetChanged();
        });
        return view;
    }

    class ViewHolder {
        TextView text;
        ImageView deleteIcon;
    }
}
