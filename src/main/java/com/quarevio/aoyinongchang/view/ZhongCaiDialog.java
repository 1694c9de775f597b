package com.quarevio.aoyinongchang.view;

import android.content.Context;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;

/**
 * Tells the user the plot is full: OK just closes, "再租一块" (the cancel callback) rents more land.
 */
public class ZhongCaiDialog extends ExitDialog {

    public interface UpgradeCallbackDialogListener extends ExitDialog.UpgradeCallbackDialogListener {
    }

    public ZhongCaiDialog(Context context, UpgradeCallbackDialogListener listener) {
        super(context, "菜地已种满", listener);
        ((TextView) findViewById(R.id.dialog_exit_cancel)).setText("再租一块");
    }
}
