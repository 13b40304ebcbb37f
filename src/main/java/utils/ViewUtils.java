package utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The loading overlay the screens share while a request runs (one non-cancelable dialog with a
 * spinner over the current screen), and small view helpers.
 */
public class ViewUtils {
    public static ViewUtils instance;

    private Dialog dialog;

    public static ViewUtils getInstance() {
        if (instance == null) instance = new ViewUtils();
        return instance;
    }

    public static void showLoading(Context context) {
        hideLoading();
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        getInstance().dialog = dialog;
    }

    public static void hideLoading() {
        ViewUtils utils = getInstance();
        if (utils.dialog != null && utils.dialog.isShowing()) {
            try {
                utils.dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the screen under it is already gone
            }
        }
        utils.dialog = null;
    }

    public static View findChildViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
