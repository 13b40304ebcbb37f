/*
 * Handles clicks on the "other" settings screen, with the action id fixed at construction choosing
 * the behaviour. Id 0 navigates up through the fragment's navigation controller. Any other id
 * builds a picker sheet of three legal documents, each a localized title paired with a document
 * link, and shows it from the fragment. The sheet gets LinkTextMapper for item text, a style using
 * the primary text colour with a medium font, and a selection listener bound to the sheet itself.
 */
package app.ui.settings;

import androidx.navigation.fragment.NavHostFragment;

import android.view.View;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import tj.humo.phoenix.widget.DefaultListItemView;
import tj.humo.phoenix.widget.DefaultPickerSheet;
import tj.humo.transfer.R;
import tj.humo.transfer.ui.more.other.OtherFragment;

public final class OtherClickListener implements View.OnClickListener {
    /**
     * Only 0 means back navigation; every other value, negatives included, opens the
     * legal-document sheet.
     */
    public final int actionId;

    public final OtherFragment fragment;

    public OtherClickListener(OtherFragment otherFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = otherFragment;
    }

    @Override
    public final void onClick(View view) {
        OtherFragment otherFragment = this.fragment;
        switch (actionId) {
            case 0:
                // The fragment is checked for null before use, so a null fragment throws here
                // instead of failing inside navigation.
                Intrinsics.checkNotNullParameter(otherFragment, "this$0");
                NavHostFragment.findNavController(otherFragment).navigateUp();
                return;
            default:
                Intrinsics.checkNotNullParameter(otherFragment, "this$0");
                // The array is sized for exactly three entries, and asList keeps them in slot
                // order, so the sheet lists the licence agreement, then the privacy policy, then
                // the public offer.
                OtherFragment.LegalDocument[] legalDocuments = new OtherFragment.LegalDocument[3];
                String licenceTitle = otherFragment.getString(R.string.other_licence_agreement);
                Intrinsics.checkNotNullExpressionValue(licenceTitle, "getString(R.string.other_licence_agreement)");
                legalDocuments[0] = new OtherFragment.LegalDocument(licenceTitle, "https://docs.example/legal/license-agreement.pdf");
                String privacyTitle = otherFragment.getString(R.string.other_privacy_policy);
                Intrinsics.checkNotNullExpressionValue(privacyTitle, "getString(R.string.other_privacy_policy)");
                legalDocuments[1] = new OtherFragment.LegalDocument(privacyTitle, "https://docs.example/legal/privacy-policy.pdf");
                String offerTitle = otherFragment.getString(R.string.other_public_offer);
                Intrinsics.checkNotNullExpressionValue(offerTitle, "getString(R.string.other_public_offer)");
                legalDocuments[2] = new OtherFragment.LegalDocument(offerTitle, "https://docs.example/legal/public-offer.pdf");
                List legalDocumentList = ArraysKt.asList(legalDocuments);
                DefaultListItemView.StyleItem styleItem = new DefaultListItemView.StyleItem(R.color.text_primary, R.font.inter_medium);
                // The sheet is created with an empty title string, so no heading text is passed
                // in.
                DefaultPickerSheet defaultPickerSheet = new DefaultPickerSheet("", legalDocumentList, new OtherFragment.LinkTextMapper(), new DefaultListItemView.StyleSettings(styleItem));
                // The listener is given the sheet it is attached to so it can act on that same
                // sheet when a document is picked.
                defaultPickerSheet.setSelectionListener(new OtherFragment.SheetSelectionListener(defaultPickerSheet));
                // The sheet is shown through the fragment's child manager under the tag
                // "DefaultListBottomSheet"; code that looks the sheet up by tag must use the same
                // string.
                defaultPickerSheet.show(otherFragment.getChildFragmentManager(), "DefaultListBottomSheet");
                return;
        }
    }
}
