/*
 * Handles the delete key in input fields on three screens, using one listener class whose variant
 * number, fixed at construction, picks the screen. On the FAQ search screen it hides the clear
 * button when the search field is empty or holds only whitespace. On the two payment screens it
 * applies a color state list from resources as the stroke of the card or account input box. Every
 * path returns false, so the event is never consumed and the field still performs the deletion
 * itself.
 */
package app.faq.listeners;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.pinlock.PinLockActivity;

import databinding.FaqSearchBinding;
import databinding.TransferToRussiaBinding;
import databinding.VisaDirectPaymentBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity;

public final class BackspaceKeyListener implements View.OnKeyListener {

    // Selects which activity's key handling this instance performs.
    public final int variant;

    /**
     * Stored as PinLockActivity, but onKey casts it to the concrete activity its variant names. A
     * mismatched pair, such as variant 1 with a FAQSearchActivity, throws ClassCastException on
     * the first key event.
     */
    public final PinLockActivity activity;

    public BackspaceKeyListener(PinLockActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Variant 0 is the FAQ search screen and 1 is the transfer card field; every other value
        // goes to the account field.
        switch (this.variant) {
            case 0:
                FAQSearchActivity faqSearchActivity = (FAQSearchActivity) this.activity;
                // Throws if the held activity is null, before the key code is looked at.
                Intrinsics.checkNotNullParameter(faqSearchActivity, "this$0");
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    FaqSearchBinding faqSearchBinding = faqSearchActivity.binding;
                    // Throws UninitializedPropertyAccessException naming "binding" if the activity
                    // has not assigned its binding yet; each later use reads the binding again and
                    // checks it the same way.
                    if (faqSearchBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CharSequence text = faqSearchBinding.searchInput.getText();
                    // Starts true, so a null or zero-length field skips the inner checks and goes
                    // straight to hiding the button.
                    boolean shouldHide = true;
                    if (text != null && text.length() != 0) {
                        FaqSearchBinding blankCheckBinding = faqSearchActivity.binding;
                        if (blankCheckBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        Editable blankCheckText = blankCheckBinding.searchInput.getText();
                        // A value of three spaces is non-empty but blank, so shouldHide stays true
                        // and the button is hidden. A value like "card" sets it false, and the
                        // method returns before the button is touched.
                        if (blankCheckText != null && !StringsKt.isBlank(blankCheckText)) {
                            shouldHide = false;
                        }
                        if (!shouldHide) {
                            return false;
                        }
                    }
                    FaqSearchBinding clearButtonBinding = faqSearchActivity.binding;
                    if (clearButtonBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // GONE, so the hidden button takes no layout space.
                    clearButtonBinding.clearButton.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the view still handles it; keys
                // other than delete also end here with nothing changed.
                return false;
            case 1:
                TransferToRussiaActivity transferToRussiaActivity = (TransferToRussiaActivity) this.activity;
                Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    TransferToRussiaBinding transferToRussiaBinding = transferToRussiaActivity.binding;
                    if (transferToRussiaBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The list is loaded from the activity's resources and applied to the card
                    // field's box stroke on every delete event, whatever text the field holds.
                    ColorStateList strokeColors = ContextCompat.getColorStateList(transferToRussiaActivity, R.color.box_stroke_color);
                    transferToRussiaBinding.textFieldCard.setBoxStrokeColorStateList(strokeColors);
                }
                return false;
            default:
                // Reached for any variant other than 0 or 1, so the held activity must then be a
                // VisaDirectPaymentActivity.
                VisaDirectPaymentActivity visaDirectPaymentActivity = (VisaDirectPaymentActivity) this.activity;
                Intrinsics.checkNotNullParameter(visaDirectPaymentActivity, "this$0");
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    VisaDirectPaymentBinding visaDirectPaymentBinding = visaDirectPaymentActivity.binding;
                    if (visaDirectPaymentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Performs the same stroke update as variant 1, but on the account field
                    // rather than the card field.
                    ColorStateList accountStrokeColors = ContextCompat.getColorStateList(visaDirectPaymentActivity, R.color.box_stroke_color);
                    visaDirectPaymentBinding.textFieldAccount.setBoxStrokeColorStateList(accountStrokeColors);
                }
                return false;
        }
    }
}
