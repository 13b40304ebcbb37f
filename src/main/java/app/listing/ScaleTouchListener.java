/*
 * Scales a view toward a given factor while it is pressed and turns a release inside the touched
 * view into a click. ACTION_DOWN starts the shrink animation, while ACTION_UP and ACTION_CANCEL
 * both call scaleIn with the same view and factor. Only UP can trigger performClick, and any other
 * action is reported as unhandled.
 */
package app.listing;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class ScaleTouchListener implements View.OnTouchListener {
    public final View scaleView;

    public final float scale;

    public ScaleTouchListener(View scaleView, float scale) {
        this.scaleView = scaleView;
        this.scale = scale;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Returning true for ACTION_DOWN is what lets Android deliver the later UP or CANCEL to
        // this listener.
        boolean handled = true;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    handled = false;
                } else {
                    ViewExtensionsKt.scaleIn(scaleView, scale);
                }
            } else {
                ViewExtensionsKt.scaleIn(scaleView, scale);
                // A release only counts as a click while the pointer is still inside the view
                if (!(event.getX() < 0.0F) && !(event.getY() < 0.0F) && !(event.getX() > view.getMeasuredWidth())
                        && !(event.getY() > view.getMeasuredHeight())) {
                    view.performClick();
                }
            }
        } else {
            // The animation runs from full size to the factor, pivoting on the view's centre, so a
            // factor of 0.9 shrinks it to 90% around its middle; fill-after keeps it shrunk until
            // release.
            Animation animation = new ScaleAnimation(1.0F, scale, 1.0F, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setFillAfter(true);
            animation.setDuration(100L);
            scaleView.startAnimation(animation);
        }
        return handled;
    }
}
