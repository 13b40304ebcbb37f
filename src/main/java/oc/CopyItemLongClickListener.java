/*
 * Copies the value of one card info row to the clipboard on a long press, taking the text from the
 * second element of the row's pair and passing the screen's root view to copyToClipboard. It
 * returns true so the long press counts as handled. MultiActionClickListener action 0 performs the
 * same copy for a plain click.
 */
package oc;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import databinding.CardInfoBinding;
import common.ui.CommonUtilsKt;

import tj.humo.transfer.ui.cards.detail.CardInfoActivity;

public final class CopyItemLongClickListener implements View.OnLongClickListener {
    public final CardInfoActivity activity;
    public final Pair<?, ?> item;

    public CopyItemLongClickListener(CardInfoActivity cardInfoActivity, Pair<?, ?> cardInfoItem) {
        this.activity = cardInfoActivity;
        this.item = cardInfoItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        CardInfoActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Pair<?, ?> item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        // The cast requires the pair's second element to be a String or null; any other type
        // throws ClassCastException.
        String text = (String) item.getSecond();
        CardInfoBinding binding = activity.binding;
        if (binding != null) {
            CoordinatorLayout root = binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            CommonUtilsKt.copyToClipboard(activity, text, root);
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
