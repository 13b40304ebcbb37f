/*
 * Routes dialog button presses to one of six branches, chosen by the integer code given at
 * construction. The target is cast to a different type in each branch, so the caller must pair
 * each code with the matching object, or the click fails with ClassCastException. Every branch
 * dismisses the dialog first and then does its own work. The card-detach branch starts an
 * asynchronous network call whose result goes to CardRemovedCallback.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.cards.RequestDetachCard;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.auth.PinActivity;
import tj.humo.transfer.ui.cards.attach.AttachOtherCardsActivity;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity.CardRemovedCallback;
import tj.humo.transfer.ui.home.ChooseTypeFragment;
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity;
import cards.picker.AddCardSheet;
import api.ApiService;
import api.ClientFactory;
import app.payments.BiometricPromptHelper;
import app.payments.CryptoUtils;
import data.local.TokenUtil;
import databinding.PinActivityBinding;
import utils.ViewUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Held as Object and cast per branch. Its runtime type must be PinActivity for 0, AddCardSheet
     * for 1, CardDetailActivity for 2, ChooseTypeFragment for 3, CompoundButton for 4 and
     * TransferWebActivity for any other code.
     */
    public final Object target;

    public DialogActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                // Enable fingerprint login
                PinActivity activity = (PinActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                // The opt-in flag is saved before the biometric prompt is shown. apply() updates
                // memory at once and writes to disk in the background, so the click does not wait
                // on storage.
                SharedPreferences.Editor editor = activity.getSharedPreferences("dh_fingerprint_key", Context.MODE_PRIVATE).edit();
                editor.putBoolean("dh_fingerprint_use", true);
                editor.apply();
                BiometricPromptHelper.authenticate(activity, activity);
                activity.setFingerprintEnabled(true);
                PinActivityBinding binding = activity.binding;
                // binding is a late-initialised property. If it was never set, the helper below
                // throws UninitializedPropertyAccessException, so the following throw is never
                // reached.
                if (binding != null) {
                    binding.llb.setVisibility(View.VISIBLE);
                    binding.imgBtnBackFinger.setImageResource(R.drawable.ic_fingerprint);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            case 1: {
                // Open the screen for attaching another card
                AddCardSheet sheet = (AddCardSheet) target;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                dialog.dismiss();
                Activity activity = sheet.getActivity();
                activity.startActivity(new Intent(activity, AttachOtherCardsActivity.class));
                return;
            }
            case 2: {
                // Detach the card
                CardDetailActivity activity = (CardDetailActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                // Creates the shared ViewUtils instance on first use and reuses it afterwards.
                ViewUtils.instance = ViewUtils.instance == null ? new ViewUtils() : ViewUtils.instance;
                Intrinsics.checkNotNull(ViewUtils.instance);
                // Nothing in this branch hides the loading overlay again once the request is sent.
                ViewUtils.showLoading(activity);

                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // The request key is the signature of the card hash followed directly by the
                    // device id. For example, hash "abc" and device id "d1" sign the string
                    // "abcd1". ClientFactory builds the client that sends the detach call with
                    // this key.
                    String key = CryptoUtils.sign(itemCards.getCardHash() + TokenUtil.getDeviceId(activity));
                    ApiService apiService = new ClientFactory(activity, key).createClient().create(ApiService.class);
                    String cardType = activity.cardType;
                    // Both cardType and itemCards must be set before this dialog is confirmed. A
                    // missing one ends in UninitializedPropertyAccessException carrying that
                    // property's name.
                    if (cardType != null) {
                        itemCards = activity.itemCards;
                        if (itemCards != null) {
                            String cardHash = itemCards.getCardHash();
                            // enqueue returns at once. The response or failure is delivered to
                            // CardRemovedCallback, which is bound to this activity.
                            apiService.detachCard(cardType, new RequestDetachCard(cardHash)).enqueue(new CardRemovedCallback(activity));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cardType");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                throw null;
            }
            case 3: {
                // Open the OTP screen
                Fragment fragment = (ChooseTypeFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                dialog.dismiss();
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the button is pressed.
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, OtpActivity.class));
                return;
            }
            case 4: {
                // Restore the switch state
                CompoundButton button = (CompoundButton) target;
                Intrinsics.checkNotNullParameter(button, "$btn");
                dialog.dismiss();
                // Puts the switch back to checked. Any OnCheckedChangeListener on it fires again
                // if this changes its state.
                button.setChecked(true);
                return;
            }
            default: {
                // Close the payment web screen
                TransferWebActivity activity = (TransferWebActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                // The dialog is dismissed before finish, so it is not left attached to the closing
                // activity.
                activity.finish();
                return;
            }
        }
    }
}
