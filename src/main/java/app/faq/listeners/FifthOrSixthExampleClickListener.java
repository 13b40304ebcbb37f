/*
 * Turns a tap on the fifth or sixth example question of the FAQ search screen into a search for
 * that question's text. The variant picks the example view, and its text goes into a shared
 * Ref.ObjectRef holder. That text is then written into the search input, the cursor is placed at
 * its end, and the text is passed to the activity's search method. Both the activity's binding and
 * its includeExample binding must already be set; if either is null, an
 * UninitializedPropertyAccessException is thrown.
 */
package app.faq.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import databinding.IncludeExampleBinding;
import databinding.FaqSearchBinding;

import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity;

// Copies the tapped example question into the search field and runs the search.
public final class FifthOrSixthExampleClickListener implements View.OnClickListener {
    /**
     * 0 reads the fifth example; any other value reads the sixth.
     */
    public final int variant;
    /**
     * A mutable holder passed in by the creator of the listener, so any code holding the same
     * reference sees the last example text tapped.
     */
    public final Ref.ObjectRef searchText;
    public final FAQSearchActivity activity;

    public FifthOrSixthExampleClickListener(Ref.ObjectRef searchText, FAQSearchActivity activity, int variant) {
        this.variant = variant;
        this.searchText = searchText;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0: {
                Ref.ObjectRef searchTextRef = this.searchText;
                Intrinsics.checkNotNullParameter(searchTextRef, "$searchText");
                FAQSearchActivity faqSearchActivity = this.activity;
                Intrinsics.checkNotNullParameter(faqSearchActivity, "this$0");
                IncludeExampleBinding includeExampleBinding = faqSearchActivity.includeExample;
                // If includeExample is null, execution falls to the throw at the end of this block
                // and nothing changes: no text is stored and no search runs.
                if (includeExampleBinding != null) {
                    // The holder is filled first; the field text, the cursor position and the
                    // search below all use this one string.
                    searchTextRef.element = includeExampleBinding.fifthExample.getText().toString();
                    FaqSearchBinding faqSearchBinding = faqSearchActivity.binding;
                    if (faqSearchBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The text must be set before setSelection, because a selection index beyond
                    // the field's current length throws IndexOutOfBoundsException.
                    faqSearchBinding.searchInput.setText((String) searchTextRef.element);
                    FaqSearchBinding selectionBinding = faqSearchActivity.binding;
                    if (selectionBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    IncludeExampleBinding selectionExamples = faqSearchActivity.includeExample;
                    if (selectionExamples != null) {
                        // The cursor index is the example's length, read again from the view: for
                        // a 14-character question it lands at 14, just after the last character.
                        selectionBinding.searchInput.setSelection(selectionExamples.fifthExample.getText().length());
                        // The search receives the holder's string, the same text just placed in
                        // the field, so the field and the results match.
                        faqSearchActivity.search((String) searchTextRef.element);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("includeExample");
                throw null;
            }
            default: {
                Ref.ObjectRef searchTextRef = this.searchText;
                Intrinsics.checkNotNullParameter(searchTextRef, "$searchText");
                FAQSearchActivity faqSearchActivity = this.activity;
                Intrinsics.checkNotNullParameter(faqSearchActivity, "this$0");
                IncludeExampleBinding includeExampleBinding = faqSearchActivity.includeExample;
                if (includeExampleBinding != null) {
                    // Follows the same order as variant 0: holder, field text, cursor, then
                    // search, all taken from the sixth example view.
                    searchTextRef.element = includeExampleBinding.sixthExample.getText().toString();
                    FaqSearchBinding faqSearchBinding = faqSearchActivity.binding;
                    if (faqSearchBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    faqSearchBinding.searchInput.setText((String) searchTextRef.element);
                    FaqSearchBinding selectionBinding = faqSearchActivity.binding;
                    if (selectionBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    IncludeExampleBinding selectionExamples = faqSearchActivity.includeExample;
                    if (selectionExamples != null) {
                        // The index equals the length of the text just set, so it stays within
                        // range as long as the example view's text has not changed in between.
                        selectionBinding.searchInput.setSelection(selectionExamples.sixthExample.getText().length());
                        faqSearchActivity.search((String) searchTextRef.element);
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
}
