/*
 * Inflates the payment-success layout into a transparent dialog and keeps the four text views it
 * fills. Clicks on the detail link and the close button go to listeners the caller registers. The
 * text setters only work once onCreate has run. The listener setters can be called at any time.
 */
package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Payment success: amount, station, pay method and goods, with a link to the bill detail and a
 * close button. What both buttons do is up to the caller's listeners.
 */
public class PayResultDialog extends Dialog {

    private TextView priceText;
    private TextView stationText;
    private TextView methodText;
    private TextView goodsText;

    private DetailClickListener detailListener;
    private CloseClickListener closeListener;

    public PayResultDialog(Context context) {
        // R.style.TransparentDialog gives this dialog the same look as the other dialogs in this
        // package.
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_result);

        priceText = findViewById(R.id.tv_price_pay_result);
        stationText = findViewById(R.id.tv_station_pay_result);
        methodText = findViewById(R.id.tv_method_pay_result);
        goodsText = findViewById(R.id.tv_goods_pay_result);
        // The listener field is read when the click happens, not when it is wired here. So a
        // listener set or replaced after show still receives the click, and a click with no
        // listener set does nothing.
        findViewById(R.id.tv_detail_pay_result).setOnClickListener((View view) -> {
            if (detailListener != null) {
                detailListener.onClick();
            }
        });
        findViewById(R.id.btn_close_pay_result).setOnClickListener((View view) -> {
            if (closeListener != null) {
                closeListener.onClick();
            }
        });
    }

    // The setters below fill the views, which exist once the dialog is shown.

    public void setPrice(String price) {
        // A null price blanks the line. Any other value is placed into the
        // account_money_text_format string, the same way PasswordInputDialog.setPrice does it.
        priceText.setText(price == null ? "" : getContext().getString(R.string.account_money_text_format, price));
    }

    public void setStation(String station) {
        // TextView.setText with null shows empty text, so a missing station, method or goods value
        // leaves its line blank.
        stationText.setText(station);
    }

    public void setMethod(String method) {
        methodText.setText(method);
    }

    public void setGoods(String goods) {
        goodsText.setText(goods);
    }

    public void setDetailListener(DetailClickListener listener) {
        this.detailListener = listener;
    }

    public void setCloseListener(CloseClickListener listener) {
        this.closeListener = listener;
    }

    public interface DetailClickListener {
        void onClick();
    }

    public interface CloseClickListener {
        void onClick();
    }
}
