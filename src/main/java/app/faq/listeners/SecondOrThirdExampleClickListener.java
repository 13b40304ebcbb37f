package app.faq.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import databinding.IncludeExampleBinding;
import databinding.FaqSearchBinding;

import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity;

// Copies the tapped example question into the search field and runs the search.
public final class SecondOrThirdExampleClickListener implements View.OnClickListener {
    /**
     * 0 uses the second example text, any other value the third.
     */
    public final int variant;
    /**
     * Shared with the code that created this listener, so the chosen text stays visible there
     * after the click.
     */
    public final Ref.ObjectRef searchText;
    public final FAQSearchActivity activity;

    public SecondOrThirdExampleClickListener(Ref.ObjectRef searchText, FAQSearchActivity activity, int variant) {
        this.variant = variant;
        this.searchText = searchText;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                Ref.ObjectRef searchTextRef = this.searchText;
                Intrinsics.checkNotNullParameter(searchTextRef, "$searchText");
                FAQSearchActivity faqSearchActivity = this.activity;
                Intrinsics.checkNotNullParameter(faqSearchActivity, "this$0");
                IncludeExampleBinding includeExampleBinding = faqSearchActivity.includeExample;
                // A null includeExample or binding means the view was not set up yet; every such
                // path throws rather than silently skipping the search.
                if (includeExampleBinding != null) {
                    searchTextRef.element = includeExampleBinding.secondExample.getText().toString();
                    FaqSearchBinding faqSearchBinding = faqSearchActivity.binding;
                    if (faqSearchBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The text is set before the selection is placed, because setSelection needs
                    // an index within the new text.
                    faqSearchBinding.searchInput.setText((String) searchTextRef.element);
                    FaqSearchBinding faqSearchBinding2 = faqSearchActivity.binding;
                    if (faqSearchBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    IncludeExampleBinding includeExampleBinding2 = faqSearchActivity.includeExample;
                    if (includeExampleBinding2 != null) {
                        // Puts the cursor at the end of the text; the length comes from the
                        // example view, which equals the text just set.
                        faqSearchBinding2.searchInput.setSelection(includeExampleBinding2.secondExample.getText().length());
                        // Search runs on the stored string, not by re-reading the input field.
                        faqSearchActivity.search((String) searchTextRef.element);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                throw null;
            default:
                Ref.ObjectRef searchTextRef2 = this.searchText;
                Intrinsics.checkNotNullParameter(searchTextRef2, "$searchText");
                FAQSearchActivity faqSearchActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(faqSearchActivity2, "this$0");
                IncludeExampleBinding includeExampleBinding3 = faqSearchActivity2.includeExample;
                if (includeExampleBinding3 != null) {
                    // Same steps as the second example, applied to the third example.
                    searchTextRef2.element = includeExampleBinding3.thirdExample.getText().toString();
                    FaqSearchBinding faqSearchBinding3 = faqSearchActivity2.binding;
                    if (faqSearchBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    faqSearchBinding3.searchInput.setText((String) searchTextRef2.element);
                    FaqSearchBinding faqSearchBinding4 = faqSearchActivity2.binding;
                    if (faqSearchBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    IncludeExampleBinding includeExampleBinding4 = faqSearchActivity2.includeExample;
                    if (includeExampleBinding4 != null) {
                        faqSearchBinding4.searchInput.setSelection(includeExampleBinding4.thirdExample.getText().length());
                        faqSearchActivity2.search((String) searchTextRef2.element);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                throw null;
        }
    }
}
