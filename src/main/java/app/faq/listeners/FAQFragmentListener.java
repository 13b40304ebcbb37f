/*
 * Passes a FAQ fragment's pull-to-refresh and scroll events to that fragment: a refresh reloads
 * the FAQ list, and each scroll turns the refresh gesture on or off by position. One instance can
 * be registered for both events, because both methods work only through the fragment's binding.
 * That binding must be non-null whenever either method fires, or checkNotNull throws.
 */
package app.faq.listeners;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.ui.more.help.faq.FAQFragment;

import databinding.FaqFragmentBinding;

public final class FAQFragmentListener implements NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener {
    public final FAQFragment fragment;

    public FAQFragmentListener(FAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        FAQFragment faqFragment = this.fragment;
        Intrinsics.checkNotNullParameter(faqFragment, "this$0");
        FaqFragmentBinding faqFragmentBinding = faqFragment.binding;
        Intrinsics.checkNotNull(faqFragmentBinding);
        // The spinner is switched off before loadFaqs is called, so this method does not leave the
        // indicator running.
        faqFragmentBinding.swipeRefresh.setRefreshing(false);
        faqFragment.loadFaqs();
    }

    // Pull-to-refresh is only allowed while the content is scrolled to the top.
    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        FAQFragment faqFragment = this.fragment;
        Intrinsics.checkNotNullParameter(faqFragment, "this$0");
        Intrinsics.checkNotNullParameter(nestedScrollView, "v");
        FaqFragmentBinding faqFragmentBinding = faqFragment.binding;
        Intrinsics.checkNotNull(faqFragmentBinding);
        // A scrollY of 0 enables the gesture; any other offset, such as 48, disables it until the
        // view is scrolled back to 0.
        faqFragmentBinding.swipeRefresh.setEnabled(scrollY == 0);
    }
}
