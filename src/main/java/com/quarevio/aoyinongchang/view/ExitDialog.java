/*
 * Builds a title-less dialog from the dialog_exit layout with a message and two buttons; each
 * button forwards its click to the optional listener and then dismisses the dialog. Subclasses
 * pass their own message through the protected constructor and can relabel the buttons once it
 * returns, because the views exist after setContentView has run.
 */
package com.quarevio.aoyinongchang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;

/**
 * Confirm dialog for leaving the payment: each button calls its callback, then closes the dialog.
 */
public class ExitDialog extends Dialog {

    public interface UpgradeCallbackDialogListener {
        void onOkClick(View v);

        void onCancelClick(View v);
    }

    public ExitDialog(Context context, UpgradeCallbackDialogListener listener) {
        this(context, "订单尚未支付，确定要放弃支付吗？", listener);
    }

    protected ExitDialog(Context context, String message, final UpgradeCallbackDialogListener listener) {
        super(context);
        // The window feature has to be requested before setContentView, which Android requires or
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.dialog_exit_message)).setText(message);
        findViewById(R.id.dialog_exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
                dismiss();
            }
        });
    }
}
