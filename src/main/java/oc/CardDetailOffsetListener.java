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
 * Recolours and fades the collapsing header as the app bar scrolls.
 */
public final class CardDetailOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final CardDetailActivity activity;

    public CardDetailOffsetListener(CardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int i2 = CardDetailActivity.DEFAULT_FLAG;
        CardDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Offset runs from 0 to minus the scroll range, so abs is the collapsed fraction and f the
        // expanded fraction, e.g. offset -150 of 300 gives f = 0.5. A zero scroll range divides by
        // zero.
        float abs = Math.abs((float) i / appBarLayout.getTotalScrollRange());
        float f = 1.0f - abs;
        // When nearly collapsed (f at most 0.1) the title and back icon take the card's own font
        // colour; otherwise they use the theme text colour.
        if (f <= 0.1f) {
            CardDetailBinding cardDetailBinding = activity.binding;
            if (cardDetailBinding != null) {
                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // parseColor throws if the card's font colour string is not a valid colour.
                    int parseColor = Color.parseColor(itemCards.getCardFontColor());
                    cardDetailBinding.titleText.setTextColor(parseColor);
                    CardDetailBinding cardDetailBinding2 = activity.binding;
                    if (cardDetailBinding2 != null) {
                        ItemCards itemCards2 = activity.itemCards;
                        if (itemCards2 != null) {
                            int parseColor2 = Color.parseColor(itemCards2.getCardFontColor());
                            cardDetailBinding2.imgBack.setColorFilter(parseColor2);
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
            CardDetailBinding cardDetailBinding3 = activity.binding;
            if (cardDetailBinding3 != null) {
                int color = ContextCompat.getColor(activity, R.color.text_primary);
                cardDetailBinding3.titleText.setTextColor(color);
                CardDetailBinding cardDetailBinding4 = activity.binding;
                if (cardDetailBinding4 != null) {
                    int color2 = ContextCompat.getColor(activity, R.color.text_primary);
                    cardDetailBinding4.imgBack.setColorFilter(color2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        // Card image scale: 1 while f is above 0.5, rising to 2.2 at full collapse, e.g. f = 0.25
        // gives 1 + 1.2 - 0.6 = 1.6.
        float f2 = f <= 0.5f ? 1.0f + (1.2f - (2.4f * f)) : 1.0f;
        CardDetailBinding cardDetailBinding5 = activity.binding;
        if (cardDetailBinding5 != null) {
            cardDetailBinding5.cardImage.setScaleX(f2);
            CardDetailBinding cardDetailBinding6 = activity.binding;
            if (cardDetailBinding6 != null) {
                cardDetailBinding6.cardImage.setScaleY(f2);
                CardDetailBinding cardDetailBinding7 = activity.binding;
                if (cardDetailBinding7 != null) {
                    // Collapsed title fades in below f = 0.3, 0 at that point up to 1.5 at f = 0,
                    // e.g. f = 0.1 gives 1.0; values over 1 are passed as they are.
                    float f3 = f <= 0.3f ? 1.5f - (5.0f * f) : 0.0f;
                    cardDetailBinding7.collapsedTitle.setAlpha(f3);
                    CardDetailBinding cardDetailBinding8 = activity.binding;
                    if (cardDetailBinding8 != null) {
                        float f4 = 0.0f;
                        if (f >= 0.3f) {
                            // Expanded content alpha reaches 1 at full expansion and about 0 at f
                            // = 0.3, e.g. f = 0.65 gives 1 - 0.35 * 1.43 = 0.4995.
                            f4 = 1.0f - ((1.0f - f) * 1.43f);
                        }
                        cardDetailBinding8.expandedContent.setAlpha(f4);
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
