package com.quarevio.aoyinongchang.view;

import android.app.Activity;

/**
 * Confirm dialog for leaving the card purchase; buttons behave as in ExitDialog.
 */
public class ExitAoYiKaDialog extends ExitDialog {

    public ExitAoYiKaDialog(Activity activity, UpgradeCallbackDialogListener listener) {
        super(activity, "确定要放弃购买奥一卡吗？", listener);
    }
}
