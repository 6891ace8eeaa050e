/*
 * Lists saved account strings and lets the user pick or delete one. Tapping a row's text copies
 * that entry into the supplied input field. Tapping its delete icon removes the entry from the
 * list passed in, rewrites the whole stored set under the account history key, and redraws the
 * list. The caller's list is changed in place, so the caller sees the deletions too.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountHistoryAdapter extends BaseAdapter {

    private List<String> history;
    private MaterialEditText input;
    private LayoutInflater inflater;
    /**
     * Created once in the constructor against the account preferences file and reused for every
     * delete.
     */
    private SharedPreferences.Editor editor;

    public AccountHistoryAdapter(Context context, List<String> history, MaterialEditText input) {
        this.history = history;
        this.input = input;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        initEditor(context);
    }

    private void initEditor(Context context) {
        editor = context.getSharedPreferences(AppConstants.PrefKeys.getAccountPrefsName(), Context.MODE_PRIVATE).edit();
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the account string itself, not just the position.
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
            view = inflater.inflate(R.layout.item_account_history, viewGroup, false);
            holder = new ViewHolder();
            holder.text = view.findViewById(R.id.tv_account_item_account_history);
            holder.deleteIcon = view.findViewById(R.id.iv_delete_item_account_history);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(history.get(i));
        // Listeners are set on every bind, because a recycled row would otherwise keep the handler
        // of the position it showed before.
        holder.text.setOnClickListener(v -> input.setText(history.get(i)));
        holder.deleteIcon.setOnClickListener(v -> {
            history.remove(i);
            // Saved as a string set, so duplicate entries collapse to one and the stored order is
            // not kept, while the list in memory keeps both.
            Set<String> set = new HashSet<>();
            set.addAll(history);
            editor.putStringSet(AppConstants.PrefKeys.getAccountHistoryKey(), set);
            // apply writes in the background. notifyDataSetChanged then rebinds the rows, so every
            // entry after the removed one moves up by one position.
            editor.apply();
            notifyDataSetChanged();
        });
        return view;
    }

    class ViewHolder {
        TextView text;
        ImageView deleteIcon;
    }
}
