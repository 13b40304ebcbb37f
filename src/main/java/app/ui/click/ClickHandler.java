/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs an action
 * code with a target object, and onClick switches on the code, casts the target to the type that
 * branch expects and runs that screen's step. The pairing must be consistent: a target of the
 * wrong type for its code fails with ClassCastException, and any code outside 1 to 21 falls to the
 * default branch, which treats the target as a Dialog. Branches open activities, post results,
 * navigate back, show sheets or dialogs, and in branch 14 check PIN fields before sending a signed
 * change request. No state is kept between clicks beyond the two final fields.
 */
package app.ui.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import api.ApiService;
import api.ClientFactory;

import databinding.ChangeLanguageBinding;

import callbacks.ChangePinCallback;

import cards.picker.AddCardSheet;

import contacts.ContactsBottomSheet;

import app.clicks.DismissDialogListener;
import app.clicks.SocialNetworkSheet;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.transfer.lahza.ConfirmLahzaDialog;

import oc.ConfirmDialogListener;

import androidx.navigation.fragment.NavHostFragment;

import transfer.confirm.ConfirmOtpSheet;
import transfer.confirm.ConfirmPaymentSheet;

import data.local.TokenUtil;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.ItemTransactsList;
import tj.humo.transfer.data.remote.models.auth.RequestChangePinCode;
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog;
import tj.humo.transfer.ui.auth.AuthActivity;
import tj.humo.transfer.ui.auth.CannotLoginActivity;
import tj.humo.transfer.ui.auth.CheckOtpActivity;
import tj.humo.transfer.ui.auth.CountryPickerFragment;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.cards.attach.AddCardActivity;
import tj.humo.transfer.ui.history.HistoryFragment;
import tj.humo.transfer.ui.home.ChooseCountryFragment;
import tj.humo.transfer.ui.home.HomeFragment;
import tj.humo.transfer.ui.more.help.faq.FAQFragment;
import tj.humo.transfer.ui.more.other.OtherFragment;
import tj.humo.transfer.ui.more.paymentServices.ServiceCategoriesFragment;
import tj.humo.transfer.ui.more.settings.ChangePinActivity;
import tj.humo.transfer.ui.more.settings.lang.ChangeLanguageFragment;
import tj.humo.transfer.ui.payments.lahza.LahzaActivity;
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;

import pc.TransactionDetailSheet;

import app.payments.CryptoUtils;
import app.payments.TransactionLauncher;

import databinding.ChangePinBinding;
import utils.ViewUtils;

/**
 * Shared click listener; the action code selects which handler runs for the given target.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. It is fixed at construction, so one instance always
     * performs the same step on every click.
     */
    public final int action;
    /**
     * The object the chosen branch acts on. Its runtime type must match what that branch casts to;
     * for example, code 8 needs a HistoryFragment and code 21 a TransferToTJActivity.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so a mismatched pair surfaces only on the first
     * click, as a cast or null failure.
     */
    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Runs the branch for action once per click. The view argument is never read; every branch
     * works only from target.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 1:
                final AuthActivity authActivity = (AuthActivity) target;
                // checkNotNullParameter throws NullPointerException for a null target, so each
                // branch stops at its first step rather than later on a field access.
                Intrinsics.checkNotNullParameter(authActivity, "this$0");
                // Opens CannotLoginActivity on top of the auth screen without finishing it, so
                // back returns to the auth screen.
                authActivity.startActivity(new Intent(authActivity, CannotLoginActivity.class));
                break;
            case 2:
                final CannotLoginActivity cannotLoginActivity = (CannotLoginActivity) target;
                Intrinsics.checkNotNullParameter(cannotLoginActivity, "this$0");
                // getLaunchIntentForPackage returns null when the named package has no launchable
                // activity. The web link is used only when that app can open it; otherwise the
                // dialer opens.
                if (cannotLoginActivity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+10000000000");
                    cannotLoginActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                } else {
                    // ACTION_DIAL only fills the number into the dialer and the user still places
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+10000000001"));
                    cannotLoginActivity.startActivity(intent);
                    break;
                }
            case 3:
                final CheckOtpActivity checkOtpActivity = (CheckOtpActivity) target;
                Intrinsics.checkNotNullParameter(checkOtpActivity, "this$0");
                Intent resultIntent = new Intent();
                // The caller receives a success result with an empty intent.
                checkOtpActivity.setResult(Activity.RESULT_OK, resultIntent);
                // setResult must come before finish for the result to reach the caller.
                checkOtpActivity.finish();
                break;
            case 4:
                final OtpActivity otpActivity = (OtpActivity) target;
                Intrinsics.checkNotNullParameter(otpActivity, "this$0");
                // Closes the OTP screen; no result is set in this branch.
                otpActivity.finish();
                break;
            case 5:
                final CountryPickerFragment countryPicker = (CountryPickerFragment) target;
                Intrinsics.checkNotNullParameter(countryPicker, "this$0");
                CountryPickerFragment.CountrySelectListener countrySelectListener = countryPicker.countrySelectListener;
                // throwUninitializedPropertyAccessException throws when the field was never set, so
                // the throw null after it is never reached.
                if (countrySelectListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("countrySelectListener");
                    throw null;
                }
                // Passes one fixed country entry: dial code, flag drawable, the number 9, a hint
                // and a mask. The 9 equals the count of # characters in the mask "## ### ## ##".
                countrySelectListener.onCountrySelected("+992", R.drawable.ic_oval_flag_tj, 9, "00 000 00 00", "## ### ## ##");
                // Dismissed after the callback, so the listener receives the choice before the
                // picker closes.
                countryPicker.dismiss();
                break;
            case 6:
                final SocialNetworkSheet socialNetworkSheet = (SocialNetworkSheet) target;
                Intrinsics.checkNotNullParameter(socialNetworkSheet, "this$0");
                Uri whatsAppUri = Uri.parse("https://api.whatsapp.com/send?phone=+10000000000");
                // Starts the link through the sheet's host, then dismisses the sheet so it is gone
                // when the user comes back.
                socialNetworkSheet.startActivity(new Intent(Intent.ACTION_VIEW, whatsAppUri));
                socialNetworkSheet.dismiss();
                break;
            case 7:
                final TransactionDetailSheet transactionDetailSheet = (TransactionDetailSheet) target;
                Intrinsics.checkNotNullParameter(transactionDetailSheet, "this$0");
                FragmentActivity detailActivity = transactionDetailSheet.requireActivity();
                // itemTransactsList must be set before the sheet can be clicked. Each read below
                // throws UninitializedPropertyAccessException if it is null.
                ItemTransactsList itemTransactsList = transactionDetailSheet.itemTransactsList;
                if (itemTransactsList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                long transId = itemTransactsList.getTransId();
                ItemTransactsList senderItem = transactionDetailSheet.itemTransactsList;
                if (senderItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                String sender = senderItem.getSender();
                ItemTransactsList receiverItem = transactionDetailSheet.itemTransactsList;
                if (receiverItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                String receiver = receiverItem.getReceiver();
                ItemTransactsList amountItem = transactionDetailSheet.itemTransactsList;
                if (amountItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                double amount = amountItem.getAmount();
                ItemTransactsList operTypeItem = transactionDetailSheet.itemTransactsList;
                if (operTypeItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                String operType = operTypeItem.getOperType();
                ItemTransactsList serviceIdItem = transactionDetailSheet.itemTransactsList;
                if (serviceIdItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                long serviceId = serviceIdItem.getServiceId();
                ItemTransactsList accountItem = transactionDetailSheet.itemTransactsList;
                if (accountItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                String account = accountItem.getAccount();
                ItemTransactsList fromCardIdItem = transactionDetailSheet.itemTransactsList;
                if (fromCardIdItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                long fromCardId = fromCardIdItem.getFromCardId();
                ItemTransactsList fromCardTypeItem = transactionDetailSheet.itemTransactsList;
                if (fromCardTypeItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemTransactsList");
                    throw null;
                }
                // Hands the host activity and eight fields of the shown transaction to
                // TransactionLauncher. The argument order must match launch's parameter list, for
                // example sender before receiver and the card id before the card type.
                TransactionLauncher.launch(detailActivity, transId, sender, receiver, amount, operType, serviceId, account, fromCardId, fromCardTypeItem.getFromCardType());
                break;
            case 8:
                final HistoryFragment historyFragment = (HistoryFragment) target;
                Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                Context historyContext = historyFragment.requireContext();
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the click arrives.
                Intent otpIntent = new Intent(historyContext, OtpActivity.class);
                historyFragment.startActivity(otpIntent);
                break;
            case 9:
                final ChooseCountryFragment chooseCountryFragment = (ChooseCountryFragment) target;
                Intrinsics.checkNotNullParameter(chooseCountryFragment, "this$0");
                // Delegates to the fragment's loadCountries; nothing else runs in this branch.
                chooseCountryFragment.loadCountries();
                break;
            case 10:
                final HomeFragment homeFragment = (HomeFragment) target;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // Passes true to loadPopular; what the flag changes is decided inside
                // HomeFragment.
                homeFragment.loadPopular(true);
                break;
            case 11:
                final FAQFragment faqFragment = (FAQFragment) target;
                Intrinsics.checkNotNullParameter(faqFragment, "this$0");
                // navigateUp moves to the parent destination in the navigation graph, and it does
                // nothing when there is no parent to return to.
                NavHostFragment.findNavController(faqFragment).navigateUp();
                break;
            case 12:
                final OtherFragment otherFragment = (OtherFragment) target;
                Intrinsics.checkNotNullParameter(otherFragment, "this$0");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // ACTION_SEND with type text/plain offers the link to any app that accepts plain
                // text. createChooser with a null title shows the system picker even when a
                // default handler exists.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/transfer-app");
                shareIntent.setType("text/plain");
                otherFragment.startActivity(Intent.createChooser(shareIntent, null));
                break;
            case 13:
                final ServiceCategoriesFragment serviceCategoriesFragment = (ServiceCategoriesFragment) target;
                Intrinsics.checkNotNullParameter(serviceCategoriesFragment, "this$0");
                // Same back navigation as branch 11, applied to the service categories screen.
                NavHostFragment.findNavController(serviceCategoriesFragment).navigateUp();
                break;
            case 14:
                final ChangePinActivity changePinActivity = (ChangePinActivity) target;
                Intrinsics.checkNotNullParameter(changePinActivity, "this$0");
                ChangePinBinding oldPinBinding = changePinActivity.binding;
                if (oldPinBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The old PIN is checked first. Unless it has exactly 4 characters, the branch
                // shows the enter-PIN toast and sends nothing.
                CharSequence oldPinText = oldPinBinding.oldPinInput.getText();
                if (oldPinText != null && oldPinText.length() == 4) {
                    ChangePinBinding newPinBinding = changePinActivity.binding;
                    if (newPinBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String newPin = String.valueOf(newPinBinding.newPinInput.getText());
                    ChangePinBinding confirmPinBinding = changePinActivity.binding;
                    if (confirmPinBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // New and confirm fields are compared as strings. String.valueOf turns a null
                    // text into "null", so two null fields compare equal here and are then
                    // rejected by the length check below.
                    if (Intrinsics.areEqual(newPin, String.valueOf(confirmPinBinding.confirmPinInput.getText()))) {
                        ChangePinBinding newPinLengthBinding = changePinActivity.binding;
                        if (newPinLengthBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        CharSequence newPinText = newPinLengthBinding.newPinInput.getText();
                        // Only a 4-character new PIN that matches its confirmation reaches the
                        // request. A matching pair of any other length falls through to the
                        // mismatch toast; for example, new and confirm both "123" show that toast.
                        if (newPinText != null && newPinText.length() == 4) {
                            ChangePinBinding requestOldPinBinding = changePinActivity.binding;
                            if (requestOldPinBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            String oldPin = String.valueOf(requestOldPinBinding.oldPinInput.getText());
                            ChangePinBinding requestNewPinBinding = changePinActivity.binding;
                            if (requestNewPinBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            String requestNewPin = String.valueOf(requestNewPinBinding.newPinInput.getText());
                            // Creates the shared ViewUtils instance on first use if nothing else
                            // has done so yet.
                            if (ViewUtils.instance == null) {
                                ViewUtils.instance = new ViewUtils();
                            }
                            ViewUtils viewUtils = ViewUtils.instance;
                            Intrinsics.checkNotNull(viewUtils);
                            // The loading indicator is shown before the request is queued, while
                            // the activity is still in the foreground.
                            ViewUtils.showLoading(changePinActivity);
                            String deviceId = TokenUtil.getDeviceId(changePinActivity);
                            // The signed input joins old PIN, new PIN and device id with no
                            // separator. For example, old 1234 and new 5678 give 12345678 followed
                            // by the device id. Changing the order changes the signature passed to
                            // ClientFactory.
                            String hashInput = oldPin + requestNewPin + deviceId;
                            String hash = CryptoUtils.sign(hashInput);
                            ClientFactory clientFactory = new ClientFactory(changePinActivity, hash);
                            ApiService apiService = clientFactory.createClient().create(ApiService.class);
                            RequestChangePinCode requestChangePinCode = new RequestChangePinCode(oldPin, requestNewPin);
                            // Retrofit's enqueue sends the call asynchronously, so onClick returns
                            // at once and the outcome arrives later in ChangePinCallback, which
                            // holds the activity.
                            apiService.changePinCode(requestChangePinCode).enqueue(new ChangePinCallback(changePinActivity));
                            break;
                        }
                    }
                    // Reached when the confirmation differs from the new PIN, or when the new PIN
                    // is not 4 characters long.
                    String mismatchText = changePinActivity.getResources().getString(R.string.settings_pin_do_not_match);
                    Toast.makeText(changePinActivity, mismatchText, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    String enterPinText = changePinActivity.getResources().getString(R.string.settings_enter_pin);
                    Toast.makeText(changePinActivity, enterPinText, Toast.LENGTH_SHORT).show();
                    break;
                }
            case 15:
                final ChangeLanguageFragment changeLanguageFragment = (ChangeLanguageFragment) target;
                Intrinsics.checkNotNullParameter(changeLanguageFragment, "this$0");
                ChangeLanguageBinding changeLanguageBinding = changeLanguageFragment.binding;
                Intrinsics.checkNotNull(changeLanguageBinding);
                // Forwards the click to languageButton so that button's own listener does the
                // work. The binding must be non-null, and checkNotNull throws if it is not.
                changeLanguageBinding.languageButton.performClick();
                break;
            case 16:
                final ConfirmPaymentSheet confirmPaymentSheet = (ConfirmPaymentSheet) target;
                Intrinsics.checkNotNullParameter(confirmPaymentSheet, "this$0");
                // Closes the confirmation sheet without calling any result callback.
                confirmPaymentSheet.dismiss();
                break;
            case 17:
                final ConfirmOtpSheet confirmOtpSheet = (ConfirmOtpSheet) target;
                Intrinsics.checkNotNullParameter(confirmOtpSheet, "this$0");
                // Reports false to onResult before dismissing, so the caller learns the outcome
                // while the sheet still exists.
                confirmOtpSheet.getOnResult().invoke(Boolean.FALSE);
                confirmOtpSheet.dismiss();
                break;
            case 18:
                final ConfirmLahzaDialog confirmLahzaDialog = (ConfirmLahzaDialog) target;
                Intrinsics.checkNotNullParameter(confirmLahzaDialog, "this$0");
                Context appContext = confirmLahzaDialog.getMContext();
                // The same preference file and key are read again in branch 20.
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE);
                // A missing key yields null here.
                String lahzaToken = sharedPreferences.getString("dh_acces_token_value", null);
                if (lahzaToken != null) {
                    // Any stored value gets the prefix, even an empty one, so only a missing key
                    // leads to the unknown-user path below.
                    lahzaToken = "Auth19 ".concat(lahzaToken);
                }
                if (lahzaToken == null) {
                    lahzaToken = "";
                }
                // A stored token means the user is registered
                if (lahzaToken.length() > 0) {
                    // getMContext must return a LahzaActivity or the cast throws; both paths pass
                    // true to the call they make.
                    LahzaActivity lahzaActivity = (LahzaActivity) confirmLahzaDialog.getMContext();
                    lahzaActivity.sendTransferLahza(true);
                } else {
                    LahzaActivity lahzaActivity = (LahzaActivity) confirmLahzaDialog.getMContext();
                    lahzaActivity.sendTransferLahzaUnknown(true);
                }
                break;
            case 19:
                final ContactsBottomSheet contactsBottomSheet = (ContactsBottomSheet) target;
                Intrinsics.checkNotNullParameter(contactsBottomSheet, "this$0");
                Context contactsContext = contactsBottomSheet.requireContext();
                // Opens LahzaActivity from the contacts sheet, then dismisses the sheet so it is
                // not on screen when the user returns.
                Intent lahzaIntent = new Intent(contactsContext, LahzaActivity.class);
                contactsBottomSheet.startActivity(lahzaIntent);
                contactsBottomSheet.dismiss();
                break;
            case 20:
                final PayTypeDialog payTypeDialog = (PayTypeDialog) target;
                Intrinsics.checkNotNullParameter(payTypeDialog, "this$0");
                Context payTypeContext = payTypeDialog.requireContext();
                SharedPreferences payTypePreferences = payTypeContext.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE);
                String payTypeToken = payTypePreferences.getString("dh_acces_token_value", null);
                if (payTypeToken != null) {
                    payTypeToken = "Auth19 ".concat(payTypeToken);
                }
                if (payTypeToken == null) {
                    payTypeToken = "";
                }
                // The token is empty only when the key was missing. In that case an alert is shown
                // in place of any card-binding screen.
                if (Intrinsics.areEqual(payTypeToken, "")) {
                    Context dialogContext = payTypeDialog.requireContext();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext);
                    String text = payTypeDialog.getResources().getString(R.string.text_for_bind_card);
                    alertDialog.setMessage(text);
                    String registerText = payTypeDialog.getResources().getString(R.string.register_now);
                    // The positive button gets a ConfirmDialogListener built with code 2 and this
                    // dialog as its target. The negative button gets a DismissDialogListener built
                    // with code 5.
                    ConfirmDialogListener registerListener = new ConfirmDialogListener(2, payTypeDialog);
                    alertDialog.setPositiveButton(registerText, registerListener);
                    String cancelText = payTypeDialog.getResources().getString(R.string.title_cancel);
                    DismissDialogListener cancelListener = new DismissDialogListener(5);
                    alertDialog.setNegativeButton(cancelText, cancelListener);
                    alertDialog.show();
                } else {
                    String transferType = payTypeDialog.transferType;
                    // For transfer_to_russia, card binding opens AddCardActivity as a full screen.
                    // Any other transfer type, including null, shows AddCardSheet inside this
                    // dialog instead.
                    if (Intrinsics.areEqual(transferType, "transfer_to_russia")) {
                        Context context = payTypeDialog.mContext;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        // mContext must be an Activity here, or the cast throws
                        // ClassCastException.
                        Activity activity = (Activity) context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        Intent addCardIntent = AddCardActivity.newIntent(context);
                        activity.startActivity(addCardIntent);
                    } else {
                        FragmentActivity payTypeActivity = payTypeDialog.requireActivity();
                        AddCardSheet addCardSheet = new AddCardSheet(payTypeActivity);
                        FragmentManager childFragmentManager = payTypeDialog.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                        // The sheet is shown through this dialog's child fragment manager under a
                        // fixed tag, which ties it to the dialog's lifecycle.
                        addCardSheet.getSheet().show(childFragmentManager, "AddCardBottomSheet");
                    }
                }
                break;
            case 21:
                final TransferToTJActivity transferToTJActivity = (TransferToTJActivity) target;
                Intrinsics.checkNotNullParameter(transferToTJActivity, "this$0");
                // selectedPayType must be set before the click, or this branch throws before any
                // dialog is built.
                ArrayList payTypes = transferToTJActivity.payTypes;
                ItemPayTypeDialog itemPayType = transferToTJActivity.selectedPayType;
                if (itemPayType == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemPayType");
                    throw null;
                }
                // The new dialog receives the activity's full list of pay types together with the
                // current selection.
                PayTypeDialog payTypeSheet = new PayTypeDialog(payTypes, itemPayType);
                FragmentManager supportFragmentManager = transferToTJActivity.getSupportFragmentManager();
                // Shown through the activity's support fragment manager under a fixed tag; each
                // click creates and shows a new dialog instance.
                payTypeSheet.show(supportFragmentManager, "showing PayTypeFragmentDialog");
                break;
            default:
                // Every code outside 1 to 21 lands here, so the target for any such code must be a
                // Dialog.
                final Dialog dialogAddPay = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialogAddPay, "$dialogAddPay");
                // return ends onClick just as break would, since nothing follows the switch.
                dialogAddPay.dismiss();
                return;
        }
    }
}
