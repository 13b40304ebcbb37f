package inputcontent;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.a0;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c3.s_2;

import c7.h0_2;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;

import kotlin.jvm.internal.Intrinsics;

import homebinding.ChooseTypeBinding;
import homebinding.HomeBinding;

import i3.n_2;
import i3.p_2;

import j3.r_2;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import inputcontent.g_2;

import tj.humo.phoenix.widget.EmptyStateView;
import tj.humo.transfer.data.remote.models.enums.NetworkState;
import tj.humo.transfer.ui.home.ChooseCountryFragment;
import tj.humo.transfer.ui.home.ChooseTypeFragment;
import tj.humo.transfer.ui.home.HomeFragment;
import tj.humo.transfer.ui.home.notification.NotificationsActivity;

import databinding.CheckOtpBinding;
import databinding.ChangePinBinding;

/**
 * Shared callback implementation; {@link #kind} selects which callback body runs
 * and {@link #target} is the object the callback works on.
 */
public final class CallbackDispatcher implements g_2, k5.g_2.b_2, k3.a_2.a_3,
        r_2.a_2, n0.d,
        BreadcrumbSource, p4.a_2, p4.c_2, NestedScrollView.c_2, SwipeRefreshLayout.f_2, a0 {
    /**
     * Only d, g and then switch on this value; every other callback ignores it and casts target to
     * the one type it expects.
     */
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Network-state observer for a NotificationsActivity target. The progress bar is VISIBLE (0)
     * only while LOADING and GONE (8) otherwise.
     */
    @Override
    public final void a(Object obj) {
        NotificationsActivity notificationsActivity = (NotificationsActivity) this.target;
        NetworkState networkState = (NetworkState) obj;
        RecyclerView recyclerView = NotificationsActivity.recyclerView;
        Intrinsics.checkNotNullParameter(notificationsActivity, "this$0");
        CheckOtpBinding checkOtpBinding = notificationsActivity.binding;
        // The binding must be set before any state arrives; each null branch ends in a throw.
        if (checkOtpBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ProgressBar) checkOtpBinding.progressBar).setVisibility(networkState == NetworkState.LOADING ? 0 : 8);
        // EMPTY shows the empty state and returns early.
        if (networkState == NetworkState.EMPTY) {
            CheckOtpBinding checkOtpBinding2 = notificationsActivity.binding;
            if (checkOtpBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((EmptyStateView) checkOtpBinding2.emptyState).setVisibility(0);
            return;
        }
        CheckOtpBinding checkOtpBinding3 = notificationsActivity.binding;
        if (checkOtpBinding3 != null) {
            ((EmptyStateView) checkOtpBinding3.emptyState).setVisibility(4);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final Object apply(Object obj) {
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) obj;
        z2.b_2 staticValue = r_2.t;
        // Groups the (column 1, column 2) pairs of each row by the id in column 0.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Rows sharing an id add to one set, so the map is filled in place and nothing is
            // returned.
            Set set = (Set) map.get(Long.valueOf(id));
            if (set == null) {
                set = new HashSet();
                map.put(Long.valueOf(id), set);
            }
            set.add(new r_2.b_2(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    /**
     * The target must be a View. Returns false when this call does not take the content, so the
     * caller can fall back.
     */
    public final boolean performCommitContent(InputContent inputContent, int flags, Bundle bundle) {
        View view = (View) this.target;
        m0.c_2.b_2 builder;
        // Bit 1 of the flags asks for read permission on the content URI.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            // Permission is requested before the content is handed on; if that fails, false is
            // returned and nothing is inserted.
            try {
                inputContent.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContent.impl.getInputContentInfo();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContent.ContentInfo contentInfo = inputContent.impl;
        ClipData clipData = new ClipData(inputContent.impl.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        int sdkInt = Build.VERSION.SDK_INT;
        // API 31 and up uses one builder and older levels another; both get the same clip and the
        // value 2.
        if (sdkInt >= 31) {
            builder = new m0.c_2.a_2(clipData, 2);
        } else {
            builder = new m0.c_2.c_3(clipData, 2);
        }
        builder.a(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // Reports the content as handled only when m0.a0.k returns null.
        return m0.a0.k(view, builder.build()) == null;
    }

    /**
     * The target must be an Intent.
     */
    @Override
    public final void c(p4.g_2 task) {
        h0_2.b((Intent) this.target);
    }

    /**
     * Swipe-to-refresh: kind 15 drives a ChooseTypeFragment, and any other kind a HomeFragment.
     * The spinner is stopped first, then data is reloaded.
     */
    @Override
    public final void d() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 15:
                ChooseTypeFragment chooseTypeFragment = (ChooseTypeFragment) obj;
                int typeInitState = ChooseTypeFragment.initState;
                Intrinsics.checkNotNullParameter(chooseTypeFragment, "this$0");
                ChooseTypeBinding chooseTypeBinding = chooseTypeFragment.binding;
                Intrinsics.checkNotNull(chooseTypeBinding);
                ((SwipeRefreshLayout) chooseTypeBinding.swipeRefresh).setRefreshing(false);
                chooseTypeFragment.loadData();
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) obj;
                int homeInitState = HomeFragment.initState;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                HomeBinding homeBinding = homeFragment.binding;
                Intrinsics.checkNotNull(homeBinding);
                homeBinding.swipeRefresh.setRefreshing(false);
                homeFragment.loadData(true);
                return;
        }
    }

    /**
     * Pull-to-refresh is allowed only at the very top (scrollY 0), so a downward swipe in scrolled
     * content scrolls instead of refreshing.
     */
    @Override
    public final void e(NestedScrollView nestedScrollView, int scrollY) {
        ChooseCountryFragment chooseCountryFragment = (ChooseCountryFragment) this.target;
        int countryInitState = ChooseCountryFragment.initState;
        Intrinsics.checkNotNullParameter(chooseCountryFragment, "this$0");
        Intrinsics.checkNotNullParameter(nestedScrollView, "v");
        ChangePinBinding changePinBinding = chooseCountryFragment.binding;
        Intrinsics.checkNotNull(changePinBinding);
        ((SwipeRefreshLayout) changePinBinding.swipeRefresh).setEnabled(scrollY == 0);
    }

    /**
     * Kind 2 and 3 use their own target types; any other kind treats the target as p_2 and passes
     * each entry to c.b with 1.
     */
    @Override
    public final Object g() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 2:
                ((n_2) obj).i.h();
                return null;
            case 3:
                return ((j3.c_2) obj).c();
            default:
                p_2 holder = (p_2) obj;
                for (s_2 entry : holder.b.G()) {
                    holder.c.b(entry, 1);
                }
                return null;
        }
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        AnalyticsDeferredProxy.c((AnalyticsDeferredProxy) this.target, breadcrumbHandler);
    }

    /**
     * Kind 9 and 10 delegate; any other kind turns a token response bundle into a string or an
     * IOException.
     */
    @Override
    public final Object then(p4.g_2 task) throws IOException {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 9:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) obj, task);
            case 10:
                return Utils.a((p4.h_2) obj, task);
            default:
                // Reads the registration token from the response bundle.
                BaseBundle bundle = (Bundle) task.j();
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // Checked in order: registration_id, then unregistered (its value is returned as
                // the token), then error.
                String token = bundle.getString("registration_id");
                if (token == null) {
                    token = bundle.getString("unregistered");
                    if (token == null) {
                        String error = bundle.getString("error");
                        // An error of "RST" maps to INSTANCE_ID_RESET, and any other error text
                        // becomes the exception message.
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        // A bundle with none of the three keys is logged with a stack trace and
                        // reported as SERVICE_NOT_AVAILABLE.
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return token;
        }
    }
}
