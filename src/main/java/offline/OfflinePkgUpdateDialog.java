/*
 * Shows a dialog telling the user an offline package update needs a restart, and ends the app
 * process when the user confirms. A static flag shared by all instances keeps a second dialog from
 * opening while one is visible. show sets the flag and dismiss clears it.
 */
package offline;

import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.dalveren.sc.web.databinding.DialogOfflinePkgUpdateBinding;

import dialog.LayoutDialog;

import logcore.Logger2;

import res.LayoutRes2;
import res.StringRes;

import app.json.UiUtils;

/**
 * 离线包更新提示
 */
public class OfflinePkgUpdateDialog extends LayoutDialog {

    /**
     * Static, so it is shared by every instance in the process, not just this one.
     */
    public static boolean dialogShowing = false;

    public OfflinePkgUpdateDialog(Context context) {
        super(context, LayoutRes2.dialogTheme, 0);
        // Binds to the view the superclass constructor already set up, rather than inflating a new
        // one.
        DialogOfflinePkgUpdateBinding binding = DialogOfflinePkgUpdateBinding.bind(getContentView());
        setMessage(binding.tvMessage);
        binding.btnConfirm.setOnClickListener(OfflinePkgUpdateDialog::restartApp);
    }

    public static void restartApp(View v) {
        Logger2.debug("OfflinePkgUpdateDialog", "confirm to restart application!");
        try {
            // Ends the current process immediately, so nothing after this line runs on success.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            Logger2.debug("OfflinePkgUpdateDialog", "exception :" + e);
        }
    }

    @Override
    public void dismiss() {
        // Clears the flag only when this dialog was actually showing, so dismissing a hidden
        // dialog leaves another visible one tracked.
        if (isShowing()) {
            super.dismiss();
            dialogShowing = false;
        }
    }

    @Override
    public void show() {
        // Checked before showing, so a second instance returns without appearing.
        if (dialogShowing) {
            Logger2.debug("OfflinePkgUpdateDialog", "already show offline pkg update dialog!");
            return;
        }
        super.show();
        dialogShowing = true;
    }

    public final void setMessage(TextView textView) {
        String target = getContext().getString(StringRes.offlineUpdateHighlight);
        // The highlight text is inserted into the message as its format argument, and that same
        // text is then highlighted within the full message.
        String source = getContext().getString(StringRes.offlineUpdateMessage, target);

        UiUtils.highlightMatchDefault(textView, source, target);
    }
}
