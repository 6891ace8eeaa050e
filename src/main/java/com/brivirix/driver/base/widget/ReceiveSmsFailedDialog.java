package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * "Can't receive the SMS code?" dialog: a message, the customer service number and a dial button.
 * Screens also reuse it as a one-button notice (hideNumber, own message and button text); what the
 * button does is up to the caller's listener, and the dialog stays open until the caller dismisses
 * it.
 */
public class ReceiveSmsFailedDialog extends Dialog {

    private TextView messageText;
    private TextView numberText;
    private Button dialButton;

    private DialClickListener dialListener;

    public ReceiveSmsFailedDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_sms_failed);

        messageText = findViewById(R.id.tv_message_receive_sms_failed);
        numberText = findViewById(R.id.tv_number_receive_sms_failed);
        dialButton = findViewById(R.id.btn_dial_receive_sms_failed);

        // The listener is read at click time. The click does not dismiss the dialog; the caller
        // does.
        dialButton.setOnClickListener((View view) -> {
            if (dialListener != null) {
                dialListener.onClick();
            }
        });
    }

    /**
     * The customer service number shown in the dialog, for the caller to dial.
     */
    public String getNumber() {
        // Read from resources, not from the view, so this works before the dialog is shown, unlike
        // the setters.
        return getContext().getString(R.string.company_phone);
    }

    // The setters below fill the views, which exist once the dialog is shown.

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * @param colorResId a colour resource id (e.g. android.R.color.holo_red_light), not a colour value
     */
    public void setMessageColor(int colorResId) {
        // The id is resolved through the resources, so a colour value such as 0xFFFF0000 passed
        // here fails the lookup.
        messageText.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setDialButtonText(String text) {
        dialButton.setText(text);
    }

    public void hideNumber() {
        // GONE rather than INVISIBLE, so the layout closes the gap. Nothing in this class shows
        // the number again.
        numberText.setVisibility(View.GONE);
    }

    public void setDialListener(DialClickListener listener) {
        this.dialListener = listener;
    }

    public interface DialClickListener {
        void onClick();
    }
}
