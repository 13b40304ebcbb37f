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
    public final int actionId;

    public final OtherFragment fragment;

    public OtherClickListener(OtherFragment otherFragment, int i) {
        this.actionId = i;
        this.fragment = otherFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        OtherFragment otherFragment = this.fragment;
        // Case 0 goes back one screen; every other actionId opens the legal-documents sheet, so
        // ids other than 0 never fall through silently.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(otherFragment, "this$0");
                NavHostFragment.findNavController(otherFragment).navigateUp();
                return;
            default:
                Intrinsics.checkNotNullParameter(otherFragment, "this$0");
                // The array size must match the three entries filled below, or the list handed to
                // the sheet holds a null.
                OtherFragment.LegalDocument[] legalDocumentArr = new OtherFragment.LegalDocument[3];
                String r = otherFragment.getString(R.string.other_licence_agreement);
                Intrinsics.checkNotNullExpressionValue(r, "getString(R.string.other_licence_agreement)");
                legalDocumentArr[0] = new OtherFragment.LegalDocument(r, "https://docs.example/legal/license-agreement.pdf");
                String r2 = otherFragment.getString(R.string.other_privacy_policy);
                Intrinsics.checkNotNullExpressionValue(r2, "getString(R.string.other_privacy_policy)");
                legalDocumentArr[1] = new OtherFragment.LegalDocument(r2, "https://docs.example/legal/privacy-policy.pdf");
                String r3 = otherFragment.getString(R.string.other_public_offer);
                Intrinsics.checkNotNullExpressionValue(r3, "getString(R.string.other_public_offer)");
                legalDocumentArr[2] = new OtherFragment.LegalDocument(r3, "https://docs.example/legal/public-offer.pdf");
                List v0 = ArraysKt.asList(legalDocumentArr);
                // The same StyleItem is shared by all rows of the sheet.
                DefaultListItemView.StyleItem styleItem = new DefaultListItemView.StyleItem(R.color.text_primary, R.font.inter_medium);
                // An empty title is passed, so the sheet shows only the three document rows.
                DefaultPickerSheet defaultPickerSheet = new DefaultPickerSheet("", v0, new OtherFragment.LinkTextMapper(), new DefaultListItemView.StyleSettings(styleItem));
                // The listener is built with a reference to the sheet it belongs to, so it can
                // only be attached after construction.
                defaultPickerSheet.setSelectionListener(new OtherFragment.SheetSelectionListener(defaultPickerSheet));
                // The sheet is shown through the fragment's child manager under the tag
                // "DefaultListBottomSheet"; code that looks the sheet up by tag must use the same
                // string.
                defaultPickerSheet.show(otherFragment.getChildFragmentManager(), "DefaultListBottomSheet");
                return;
        }
    }
}
