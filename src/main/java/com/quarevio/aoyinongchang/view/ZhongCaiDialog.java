package com.quarevio.aoyinongchang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;

/**
 * Tells the user the plot is full: OK just closes, "再租一块" (the cancel callback) rents more land.
 */
public class ZhongCaiDialog extends Dialog {

    public interface UpgradeCallbackDialogListener {
        void onOkClick(View v);

        void onCancelClick(View v);
    }

    public ZhongCaiDialog(Context context, final UpgradeCallbackDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.dialog_exit_message)).setText("菜地已种满");
        TextView ok = (TextView) findViewById(R.id.dialog_exit_ok);
        TextView cancel = (TextView) findViewById(R.id.dialog_exit_cancel);
        ok.setText("确定");
        cancel.setText("再租一块");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(v);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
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
