/*
 * Drives the collapsing header of the card detail screen from the app bar's scroll offset. On each
 * change it works out how far the bar is expanded, then sets the title and back icon colour, the
 * card image scale, and the alpha of both the collapsed title and the expanded content through the
 * activity's binding. It reads binding on every call, and itemCards when nearly collapsed, and
 * throws UninitializedPropertyAccessException if either is unset, so it can only run after both
 * are assigned.
 */
package oc;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;

import databinding.CardDetailBinding;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;

/**
 * Keeps nothing between calls; every visual value is recomputed from the current offset alone.
 */
public final class CardDetailOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final CardDetailActivity activity;

    public CardDetailOffsetListener(CardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        CardDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Offset runs from 0 to minus the scroll range, so collapsed is the collapsed fraction and
        // expanded the expanded one, e.g. offset -150 of 300 gives expanded = 0.5. A zero scroll
        // range divides by zero.
        float collapsed = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
        float expanded = 1.0f - collapsed;
        // When nearly collapsed (expanded at most 0.1) the title and back icon take the card's font
        // colour; otherwise they use the theme text colour.
        if (expanded <= 0.1f) {
            CardDetailBinding titleBinding = activity.binding;
            if (titleBinding != null) {
                ItemCards titleCard = activity.itemCards;
                if (titleCard != null) {
                    // Color.parseColor throws IllegalArgumentException for a font colour string it
                    // cannot parse, such as one that is not in #RRGGBB or #AARRGGBB form.
                    int titleColor = Color.parseColor(titleCard.getCardFontColor());
                    titleBinding.titleText.setTextColor(titleColor);
                    // The same font colour is parsed a second time for the back icon.
                    CardDetailBinding backBinding = activity.binding;
                    if (backBinding != null) {
                        ItemCards backCard = activity.itemCards;
                        if (backCard != null) {
                            int backColor = Color.parseColor(backCard.getCardFontColor());
                            backBinding.imgBack.setColorFilter(backColor);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            CardDetailBinding titleBinding = activity.binding;
            if (titleBinding != null) {
                // Both views return to text_primary as soon as expanded rises above 0.1, so the
                // colour switches at a single threshold with no blending.
                int titleColor = ContextCompat.getColor(activity, R.color.text_primary);
                titleBinding.titleText.setTextColor(titleColor);
                CardDetailBinding backBinding = activity.binding;
                if (backBinding != null) {
                    int backColor = ContextCompat.getColor(activity, R.color.text_primary);
                    backBinding.imgBack.setColorFilter(backColor);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        // Card image scale: 1 while expanded is above 0.5, rising to 2.2 at full collapse, e.g. 0.25
        // gives 1 + 1.2 - 0.6 = 1.6.
        float cardScale = expanded <= 0.5f ? 1.0f + (1.2f - (2.4f * expanded)) : 1.0f;
        CardDetailBinding scaleXBinding = activity.binding;
        if (scaleXBinding != null) {
            // The same factor is applied to both axes, so the card keeps its aspect ratio while it
            // grows.
            scaleXBinding.cardImage.setScaleX(cardScale);
            CardDetailBinding scaleYBinding = activity.binding;
            if (scaleYBinding != null) {
                scaleYBinding.cardImage.setScaleY(cardScale);
                CardDetailBinding collapsedTitleBinding = activity.binding;
                if (collapsedTitleBinding != null) {
                    // Collapsed title fades in below expanded = 0.3, 0 at that point up to 1.5 at 0,
                    // e.g. 0.1 gives 1.0; values over 1 are passed as they are.
                    float titleAlpha = expanded <= 0.3f ? 1.5f - (5.0f * expanded) : 0.0f;
                    collapsedTitleBinding.collapsedTitle.setAlpha(titleAlpha);
                    CardDetailBinding expandedContentBinding = activity.binding;
                    if (expandedContentBinding != null) {
                        // Below expanded 0.3 the content stays fully transparent; at exactly 0.3
                        // the title alpha is 1.5 - 1.5 = 0 and the content alpha is 1 - 0.7 * 1.43
                        // = -0.001, so both are hidden at that point.
                        float contentAlpha = 0.0f;
                        if (expanded >= 0.3f) {
                            // Expanded content alpha reaches 1 at full expansion and about 0 at
                            // expanded = 0.3, e.g. 0.65 gives 1 - 0.35 * 1.43 = 0.4995.
                            contentAlpha = 1.0f - ((1.0f - expanded) * 1.43f);
                        }
                        expandedContentBinding.expandedContent.setAlpha(contentAlpha);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
