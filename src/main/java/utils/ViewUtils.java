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
    public static ViewUtils loader;

    /**
     * At most one overlay at a time. It keeps the showing screen's Context until hidden.
     */
    private static Dialog dialog;

    public static ViewUtils getInstance() {
        if (instance == null) instance = new ViewUtils();
        return instance;
    }

    public static void showLoading(Context context) {
        // Any earlier overlay is closed first, so repeated calls never stack dialogs.
        hideLoading();
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ViewUtils.dialog = dialog;
    }

    public static void hideLoading() {
        // dismiss can throw once its screen is gone. The reference is cleared either way.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the screen under it is already gone
            }
        }
        dialog = null;
    }

    // The other names the screens call the overlay by.
    public static void showProgress(Context context) { showLoading(context); }
    public void showLoader(Context context) { showLoading(context); }
    public static void dismissLoader() { hideLoading(); }
    public static void onRequestFinished() { hideLoading(); }
    public void hideProgress() { hideLoading(); }
    public void hideLoader() { hideLoading(); }
    public void reset() { hideLoading(); }
    public static int dp(int dp) { return dpToPx(dp); }

    public static View findChildViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's. For example, 16 dp at density 2.75
        // gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
