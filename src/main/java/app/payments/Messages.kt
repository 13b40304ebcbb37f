/*
 * Static UI helpers for the PIN flow: closing PinActivity after a verified PIN, drawing a four-dot
 * progress row, short scale animations and a plain OK alert. onPinVerified records the unlock time
 * in shared preferences before it closes or redirects; each showStage method fills the first N
 * dots orange and can pulse the newest one.
 */
package app.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.clicks.DismissDialogListener
import tj.humo.transfer.R
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.PinActivity
import tj.humo.transfer.ui.home.notification.NotificationsActivity

object Messages {
    @JvmStatic
    fun onPinVerified(activity: PinActivity) {
        val nowMillis = System.currentTimeMillis()
        var prefs = activity.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        var editor = prefs.edit()
        // Stores the unlock time as epoch milliseconds under locked_at in dh_token_key; apply
        // writes asynchronously, so the value is readable at once but may reach disk later.
        editor.putLong("locked_at", nowMillis)
        editor.apply()
        // When activityIsLoaded is set, the PIN screen just hands RESULT_OK back to whoever
        // started it; otherwise it chooses and starts the next screen itself.
        if (activity.activityIsLoaded) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            val openPushActivity: Boolean = activity.intent.getBooleanExtra(
                    "open_push_activity",
                    false
            )
            // Removing the extra makes any later read of this intent see false, so the
            // notifications redirect happens at most once.
            activity.intent.removeExtra("open_push_activity")
            // finish only marks the activity to close, so the startActivity call after it still
            // launches the next screen.
            activity.finish()
            if (openPushActivity) {
                activity.startActivity(
                        Intent(activity, NotificationsActivity::class.java)
                )
            } else {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
        }
    }

    /**
     * All four dots are set on every call, so any stage redraws the whole row whatever came
     * before; stage two after stage four turns dots three and four back to grey.
     */
    @JvmStatic
    fun showStageOne(
            dot1: ImageView, dot2: ImageView,
            dot3: ImageView, dot4: ImageView, animate: Boolean) {
        dot1.setImageResource(R.drawable.oval_orange)
        dot2.setImageResource(R.drawable.oval_grey)
        dot3.setImageResource(R.drawable.oval_grey)
        dot4.setImageResource(R.drawable.oval_grey)
        if (animate) {
            pulseView(dot1)
        }
    }

    @JvmStatic
    fun showStageTwo(
            dot1: ImageView,
            dot2: ImageView,
            dot3: ImageView,
            dot4: ImageView,
            animate: Boolean) {
        dot1.setImageResource(R.drawable.oval_orange)
        dot2.setImageResource(R.drawable.oval_orange)
        dot3.setImageResource(R.drawable.oval_grey)
        dot4.setImageResource(R.drawable.oval_grey)
        if (animate) {
            pulseView(dot2)
        }
    }

    @JvmStatic
    fun showStageThree(
            dot1: ImageView,
            dot2: ImageView,
            dot3: ImageView,
            dot4: ImageView,
            animate: Boolean) {
        dot1.setImageResource(R.drawable.oval_orange)
        dot2.setImageResource(R.drawable.oval_orange)
        dot3.setImageResource(R.drawable.oval_orange)
        dot4.setImageResource(R.drawable.oval_grey)
        if (animate) {
            pulseView(dot3)
        }
    }

    @JvmStatic
    fun showStageFour(
            dot1: ImageView, dot2: ImageView,
            dot3: ImageView, dot4: ImageView, animate: Boolean) {
        dot1.setImageResource(R.drawable.oval_orange)
        dot2.setImageResource(R.drawable.oval_orange)
        dot3.setImageResource(R.drawable.oval_orange)
        dot4.setImageResource(R.drawable.oval_orange)
        if (animate) {
            pulseView(dot4)
        }
    }

    @JvmStatic
    fun pulseView(view: View) {
        // Grows the view to 1.5 times its size around its centre over 100 ms; the end listener
        // then scales from 1.5 back to 1, giving a 200 ms pulse.
        val animation: Animation = ScaleAnimation(
                1f,
                1.5f,
                1f,
                1.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        // fillAfter holds the enlarged size until the shrink animation starts, so the view does
        // not snap back in between.
        animation.setFillAfter(true)
        animation.setDuration(100)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val animation: Animation = ScaleAnimation(
                        1.5f,
                        1f,
                        1.5f,
                        1f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                )
                animation.setFillAfter(true)
                animation.setDuration(100)
                view.startAnimation(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(animation)
    }

    @JvmStatic
    fun pressView(view: View) {
        // Scales from 95 percent to full size around the centre in 100 ms as press feedback, with
        // no reverse step.
        val animation = ScaleAnimation(
                0.95f,
                1.0f,
                0.95f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        animation.setFillAfter(true)
        animation.setDuration(100)
        view.startAnimation(animation)
    }

    @JvmStatic
    fun showAlert(mContext: Context, message: String?) {
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(message)
        builder.setPositiveButton(
            mContext.resources.getString(R.string.title_ok),
            DismissDialogListener(6)
        )
        // mContext must be an Activity or this cast throws; while the activity is finishing, no
        // alert is shown.
        if (!(mContext as Activity).isFinishing) {
            builder.show()
        }
    }
}
