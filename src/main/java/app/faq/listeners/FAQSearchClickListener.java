/*
 * Serves two buttons on the FAQ search screen with a single click listener class, the variant
 * choosing between closing the screen and opening the support chat screen.
 */
package app.faq.listeners;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.ui.more.help.ChatWebViewActivity;
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity;

public final class FAQSearchClickListener implements View.OnClickListener {
    // 0 closes the search screen, any other value opens the support chat.
    public final int variant;
    public final FAQSearchActivity activity;

    public FAQSearchClickListener(FAQSearchActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.finish();
                return;
            default:
                FAQSearchActivity faqSearchActivity = this.activity;
                Intrinsics.checkNotNullParameter(faqSearchActivity, "this$0");
                // Uses an explicit intent for ChatWebViewActivity with no extras; the search
                // activity is not finished, so it remains beneath the chat screen.
                faqSearchActivity.startActivity(new Intent(faqSearchActivity, ChatWebViewActivity.class));
                return;
        }
    }
}
