/*
 * Routes several unrelated UI callbacks through one class: a network-state observer for the
 * notifications screen, pull-to-refresh handlers, a scroll listener and an input-method content
 * commit handler. Each callback casts target to the type it needs, so a dispatcher built with the
 * wrong target throws ClassCastException when that callback fires. Bindings are read at call time,
 * so callbacks must fire only while the target's view binding exists; a null binding raises an
 * exception instead of being skipped. ContentInputConnection calls performCommitContent, which
 * turns an input-method commit into a ContentInfoCompat handed to the view.
 */
package inputcontent;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import databinding.ActivityNotificationsBinding;
import databinding.ChooseTypeBinding;
import databinding.FragmentChooseCountryBinding;
import databinding.HomeBinding;

import tj.humo.transfer.data.remote.models.enums.NetworkState;
import tj.humo.transfer.ui.home.ChooseCountryFragment;
import tj.humo.transfer.ui.home.ChooseTypeFragment;
import tj.humo.transfer.ui.home.HomeFragment;
import tj.humo.transfer.ui.home.notification.NotificationsActivity;

/**
 * Shared callback implementation; {@link #kind} selects which callback body runs
 * and {@link #target} is the object the callback works on.
 */
public final class CallbackDispatcher implements NestedScrollView.OnScrollChangeListener,
        SwipeRefreshLayout.OnRefreshListener, Observer<NetworkState> {
    /**
     * Only onRefresh switches on this value; every other callback ignores it and casts target to
     * the one type it expects.
     */
    public final int kind;
    /**
     * Object the callbacks act on. Its required type depends on which callback fires:
     * NotificationsActivity, ChooseTypeFragment, HomeFragment, ChooseCountryFragment or View.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Network-state observer for a NotificationsActivity target. The progress bar is visible
     * only while LOADING and gone otherwise.
     */
    @Override
    public final void onChanged(NetworkState networkState) {
        NotificationsActivity notificationsActivity = (NotificationsActivity) this.target;
        Intrinsics.checkNotNullParameter(notificationsActivity, "this$0");
        ActivityNotificationsBinding binding = notificationsActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.progressBar.setVisibility(networkState == NetworkState.LOADING ? View.VISIBLE : View.GONE);
        // An EMPTY state shows the empty placeholder and returns early. Every other state, LOADING
        // included, hides it with INVISIBLE, so it keeps its layout space, unlike the progress
        // bar, which becomes GONE.
        if (networkState == NetworkState.EMPTY) {
            ActivityNotificationsBinding emptyBinding = notificationsActivity.binding;
            if (emptyBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            emptyBinding.emptyState.setVisibility(View.VISIBLE);
            return;
        }
        ActivityNotificationsBinding listBinding = notificationsActivity.binding;
        if (listBinding != null) {
            listBinding.emptyState.setVisibility(View.INVISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Returns true when the view consumed the content, which makes ContentInputConnection skip the
     * wrapped connection's commitContent. Returns false on a permission failure or when content is
     * left over.
     */
    public final boolean performCommitContent(InputContent inputContent, int flags, Bundle bundle) {
        View view = (View) this.target;
        ContentInfoCompat.Builder builder;
        // The grant flag asks for read permission on the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContent.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // On API 25 and up, the platform InputContentInfo is placed in the extras under the
            // androidx key, so the receiving view can reach the original info object.
            InputContentInfo inputContentInfo = (InputContentInfo) inputContent.impl.getInputContentInfo();
            // The incoming bundle is copied rather than modified, so the caller's opts stay
            // unchanged; a null bundle becomes an empty one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContent.ContentInfo contentInfo = inputContent.impl;
        // The clip holds a single item, the content URI, labelled with the content's description;
        // the link URI travels separately on the builder.
        ClipData clipData = new ClipData(inputContent.impl.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        // API 31 and up uses one builder and older levels another (ContentInfoCompat picks); the
        // clip's source is the input method.
        builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // Reports the content as handled only when performReceiveContent returns null.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    /**
     * Kind 15 refreshes a ChooseTypeFragment target; any other kind a HomeFragment.
     */
    @Override
    public final void onRefresh() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 15:
                ChooseTypeFragment chooseTypeFragment = (ChooseTypeFragment) target;
                Intrinsics.checkNotNullParameter(chooseTypeFragment, "this$0");
                ChooseTypeBinding chooseTypeBinding = chooseTypeFragment.binding;
                Intrinsics.checkNotNull(chooseTypeBinding);
                // Both branches stop the spinner at once and then reload, so the indicator does
                // not wait for the load to finish.
                chooseTypeBinding.swipeRefresh.setRefreshing(false);
                chooseTypeFragment.loadData();
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) target;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                HomeBinding homeBinding = homeFragment.getBinding();
                Intrinsics.checkNotNull(homeBinding);
                homeBinding.srlRefreshHome.setRefreshing(false);
                homeFragment.refreshSections(true);
                return;
        }
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ChooseCountryFragment chooseCountryFragment = (ChooseCountryFragment) this.target;
        Intrinsics.checkNotNullParameter(chooseCountryFragment, "this$0");
        Intrinsics.checkNotNullParameter(nestedScrollView, "v");
        FragmentChooseCountryBinding binding = chooseCountryFragment.getBinding();
        Intrinsics.checkNotNull(binding);
        // Pull-to-refresh is enabled only while the scroll view sits at the top. For example,
        // scrollY 0 enables it and a scrolled position such as 120 disables it, so a downward drag
        // mid-list scrolls instead of refreshing.
        binding.swipeRefresh.setEnabled(scrollY == 0);
    }
}
