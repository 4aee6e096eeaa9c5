package com.alderen.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alderen.R;

import java.util.Map;

/**
 * State and dialogs shared by the screens. features holds the organization's settings from the
 * database, the section passwords among them; SplashActivity loads it.
 */
public class Commons {

    public static Map<String, String> features;

    /**
     * Asks for the password of what "which" names: MainMenuFragment's section constants 0-5, or 6
     * for the app itself. The listeners decide what OK and Cancel do.
     */
    public static Dialog getPasswordDialog(Context context, int which, View.OnClickListener ok,
                                           View.OnClickListener cancel) {
        Dialog dialog = getDialog(context, R.layout.dialog_password);
        String protectedName = context.getResources().getStringArray(R.array.protected_sections)[which];
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText("Enter the password for " + protectedName + ".");
        dialog.findViewById(R.id.btn_ok).setOnClickListener(ok);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(cancel);
        return dialog;
    }

    public static Dialog getAllowPushDialog(Context context, String text, View.OnClickListener ok) {
        Dialog dialog = getDialog(context, R.layout.dialog_allow_push);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(text);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(ok);
        return dialog;
    }

    private static Dialog getDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        return dialog;
    }
}
