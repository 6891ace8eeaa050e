/*
 * Edits a list of price strings for the order confirmation screen, one EditText row per entry.
 * Each keystroke writes the text into the shared list at the row's position, clears the payment
 * state and restarts the host's discount timer. removePrice also restarts the timer, and addPrice
 * adds a blank row for a further price. The context must be an OrderConfirmActivity, because it is
 * cast to one on every timer restart. A delete tap only forwards the position to the listener; the
 * adapter removes nothing by itself.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivirix.driver.R;
import com.brivirix.driver.views.main.payment.OrderConfirmActivity;

import java.util.List;

public class PriceInputAdapter extends BaseAdapter {
    private Context context;
    private List<String> prices;
    private OnDeleteClickListener deleteListener;

    private LayoutInflater inflater;
    private View view;
    private ViewGroup parent;

    public PriceInputAdapter(Context context, List<String> prices) {
        this.context = context;
        this.prices = prices;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Appends an empty entry at the end. Once there is more than one entry, every row except the
     * first shows its delete icon.
     */
    public void addPrice() {
        prices.add(prices.size(), "");
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. Cancelling and then
     * starting the timer restarts its countdown from the beginning.
     */
    public void removePrice(int position) {
        prices.remove(position);
        notifyDataSetChanged();
        ((OrderConfirmActivity) context).cancelDiscountTimer();
        ((OrderConfirmActivity) context).startDiscountTimer();
    }

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_price_display, viewGroup, false);
        }
        // No view holder is used, so the filter and the watcher are attached on every bind; the
        // watcher of the row's previous bind is removed first (kept in the input's tag).
        final EditText priceInput = view.findViewById(R.id.et_item_price_display);
        if (priceInput.getTag() instanceof TextWatcher) {
            priceInput.removeTextChangedListener((TextWatcher) priceInput.getTag());
        }
        // Turns a leading "." into "0." and stops input once two decimal places are present
        priceInput.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Trace: with "12.34" in the field the dot is at index 2 and ".34" has length 3,
                // so returning "" rejects the insertion. With "12.3" the length is 2, so null is
                // returned and the input is kept.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return null;
            }
        } });
        ImageView deleteIcon = view.findViewById(R.id.iv_delete_item_price_display);
        // The first row, and an only row, are never deletable.
        if (prices.size() > 1 && position != 0) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
        // Set while no watcher is attached, so filling the row from the list neither writes back
        // nor restarts the timer.
        priceInput.setText(prices.get(position));
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change, so the timer always counts from the last keystroke and the
                // pay state is cleared each time.
                OrderConfirmActivity.Companion.setPayState(false);
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    prices.set(position, "");
                } else {
                    prices.set(position, charSequence.toString());
                }
                prices.set(position, charSequence.toString());
                ((OrderConfirmActivity) context).cancelDiscountTimer();
                ((OrderConfirmActivity) context).startDiscountTimer();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        priceInput.addTextChangedListener(watcher);
        // The watcher is kept in the tag so the next bind of this row can remove it. Without that,
        // a recycled row would also write into its old position.
        priceInput.setTag(watcher);
        // The position is captured at bind time and handed to the listener, which decides what to
        // remove.
        deleteIcon.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(position);
            }
        });
        this.view = view;
        this.parent = viewGroup;
        return view;
    }

    public interface OnDeleteClickListener {
        void onDelete(int position);
    }
}
