/*
 * Routes clicks to one of many screen actions, choosing the action by an integer kind and applying
 * it to a target object, both fixed when the listener is built. One listener class serves many
 * buttons: each instance carries the branch to run and the screen, sheet, dialog or data item it
 * acts on, and onClick casts that target to the type its branch expects. Most branches close a
 * screen, dismiss a sheet or dialog, or move through the navigation graph. A few do more: repeat a
 * past transaction with prefilled extras, build a fee and currency summary before payment
 * confirmation, or request a new verification code over the network.
 */
package ui.click;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import app.clicks.DismissDialogListener;
import app.clicks.PinDialogListener;
import app.payments.CryptoUtils;
import app.transfer.lahza.ConfirmLahzaDialog;
import app.transfer.lahza.ConfirmListener;
import api.ApiService;
import api.ClientFactory;
import common.ui.CommonUtilsKt;
import contacts.ContactsBottomSheet;
import data.local.TokenUtil;
import transfer.confirm.ConfirmOtpSheet;
import transfer.confirm.ConfirmPaymentSheet;
import transfer.confirm.VerifyOtpCallback;
import databinding.FaqSearchBinding;
import databinding.PaymentActivityBinding;
import pc.TransactionDetailSheet;
import utils.ViewUtils;
import kotlin.collections.MapsKt;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.ItemTransactsList;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.service.RateInfo;
import tj.humo.transfer.data.remote.models.transfer.RequestNeedToVerify;
import tj.humo.transfer.ui.auth.AuthBlockActivity;
import tj.humo.transfer.ui.auth.CheckOtpActivity;
import tj.humo.transfer.ui.auth.CountryPickerFragment;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.auth.PinActivity;
import tj.humo.transfer.ui.cards.attach.AddCardActivity;
import tj.humo.transfer.ui.cards.attach.AttachOtherCardsActivity;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.cards.detail.CardInfoActivity;
import tj.humo.transfer.ui.history.HistoryFragment;
import tj.humo.transfer.ui.history.receipt.ReceiptDocumentActivity;
import tj.humo.transfer.ui.home.ChooseCountryFragment;
import tj.humo.transfer.ui.home.ChooseTypeFragment;
import tj.humo.transfer.ui.home.notification.NotificationsActivity;
import tj.humo.transfer.ui.more.MoreFragment;
import tj.humo.transfer.ui.more.help.ChatWebViewActivity;
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity;
import tj.humo.transfer.ui.more.help.faq.FAQSublistFragment;
import tj.humo.transfer.ui.more.other.OtherFragment;
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity;
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity.TransferSubmitTask;
import tj.humo.transfer.ui.more.paymentServices.SearchActivity;
import tj.humo.transfer.ui.payments.lahza.LahzaBottomSheet;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity;

/**
 * Instances are immutable once built, so one listener can be attached to a view and reused for
 * every click; the pairing of kind and target is not checked when it is built, only when a click
 * arrives.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 through 28 have their own cases and any other value
     * falls to the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its runtime type must match what that branch casts to,
     * or the click throws ClassCastException.
     */
    public final Object target;

    /**
     * No validation happens here, so a mismatched kind and target pair is only discovered on the
     * first click.
     */
    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every branch returns right after its work, so no case falls through into the next one.
        switch (kind) {
            case 0:
                // Both the clearing and the refresh are skipped when the holder has no edit text,
                // so the holder is refreshed only after a real clear.
                EditText editText = ((InputFieldHolder) target).editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    ((InputFieldHolder) target).refresh();
                }
                return;
            case 1:
                ((ActionHolder) target).performAction();
                return;
            case 2:
                PasswordFieldHolder passwordFieldHolder = (PasswordFieldHolder) target;
                TextView textView = passwordFieldHolder.input;
                if (textView != null) {
                    // The caret position is read before the transformation changes and restored
                    // afterwards, so toggling visibility leaves the cursor where the user had it;
                    // for example, a caret after the fifth character stays at 5.
                    int selectionEnd = textView.getSelectionEnd();
                    // Acts as a toggle: masked text becomes plain, and any other state, including
                    // no transformation at all, becomes masked.
                    if (passwordFieldHolder.input.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordFieldHolder.input.setTransformationMethod(null);
                    } else {
                        passwordFieldHolder.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd returns -1 when the view has no selection, and setSelection
                    // is skipped in that case.
                    if (selectionEnd >= 0) {
                        passwordFieldHolder.input.setSelection(selectionEnd);
                    }
                    ((PasswordFieldHolder) target).refresh();
                    return;
                }
                return;
            case 3:
                AuthBlockActivity authBlockActivity = (AuthBlockActivity) target;
                // Opens the chat screen on top of the blocked-auth screen rather than replacing
                // it.
                authBlockActivity.startActivity(new Intent(authBlockActivity, ChatWebViewActivity.class));
                return;
            case 4:
                CheckOtpActivity checkOtpActivity = (CheckOtpActivity) target;
                checkOtpActivity.finish();
                return;
            case 5:
                FragmentActivity otpActivity = (OtpActivity) target;
                // The tag names this dialog instance in the fragment manager, so other code can
                // look it up by the same string.
                new CountryPickerFragment().show(otpActivity.getSupportFragmentManager(), "select_country_fragment_dialog");
                return;
            case 6:
                PinActivity pinActivity = (PinActivity) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(pinActivity);
                builder.setTitle(pinActivity.getResources().getString(R.string.title_attention));
                builder.setMessage(pinActivity.getResources().getString(R.string.settings_quit_the_application_on_this_device));
                // Both buttons get listeners from the clicks package, built with different
                // arguments; the activity is passed only to the positive one.
                builder.setNegativeButton(pinActivity.getResources().getString(R.string.title_cancel), new DismissDialogListener(0));
                builder.setPositiveButton(pinActivity.getResources().getString(R.string.title_ok), new PinDialogListener(pinActivity, 1));
                builder.show();
                return;
            case 7:
                CountryPickerFragment countryPickerFragment = (CountryPickerFragment) target;
                CountryPickerFragment.CountrySelectListener countrySelectListener = countryPickerFragment.countryListener;
                // Reports a fixed set of values (a prefix, a drawable, a number and two format
                // patterns) to the picker's listener, then closes the picker. The listener field
                // is used without a null check.
                countrySelectListener.onCountrySelected("+7", R.drawable.ic_oval_flag_ru, 10, "000 000 00 00", "### ### ## ##");
                countryPickerFragment.dismiss();
                return;
            case 8:
                ItemCards itemCards = (ItemCards) target;
                // Both contexts come from the clicked view, so the detail screen is started from
                // whatever context hosts that view.
                Context context = view.getContext();
                Context intentContext = view.getContext();
                Intent intent = new Intent(intentContext, CardDetailActivity.class);
                // The whole card item travels to the detail screen under the "card_item" key.
                intent.putExtra("card_item", itemCards);
                context.startActivity(intent);
                return;
            case 9:
                AddCardActivity addCardActivity = (AddCardActivity) target;
                addCardActivity.finish();
                return;
            case 10:
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                return;
            case 11:
                AttachOtherCardsActivity attachOtherCardsActivity = (AttachOtherCardsActivity) target;
                attachOtherCardsActivity.finish();
                return;
            case 12:
                CardInfoActivity cardInfoActivity = (CardInfoActivity) target;
                cardInfoActivity.finish();
                return;
            case 13:
                TransactionDetailSheet detailSheet = (TransactionDetailSheet) target;
                ItemTransactsList itemTransactsList = detailSheet.getItemTransactsList();
                // A switch on a String throws NullPointerException when the operation type is
                // null, so every transaction shown here needs a type.
                String operType = itemTransactsList.getOperType();
                // This starts as "transfer_to_uz" and changes for korti_milli and transfer_to_km,
                // so only transfer_to_uz operations repeat with "transfer_to_uz".
                String transferType = "transfer_to_uz";
                // The three transfer types break out to the shared TransferToTJActivity launch
                // below. The service, visadirect and Russia types each start their own screen and
                // return. Any other type returns without doing anything.
                switch (operType) {
                    case "korti_milli":
                    case "transfer_to_km":
                    case "transfer_to_uz":
                        break;
                    case "service_payment":
                        Context serviceContext = detailSheet.requireContext();
                        // Prefills the payment screen from the stored transaction, with an empty
                        // service name and is_from_model set to true.
                        Intent serviceIntent = new Intent(serviceContext, PaymentActivity.class)
                                .putExtra("service_id", detailSheet.getItemTransactsList().getServiceId())
                                .putExtra("service_name", "")
                                .putExtra("account", detailSheet.getItemTransactsList().getAccount())
                                .putExtra("amount", detailSheet.getItemTransactsList().getAmount())
                                .putExtra("is_from_model", true)
                                .putExtra("from_card_id", detailSheet.getItemTransactsList().getFromCardId())
                                .putExtra("from_card_type", detailSheet.getItemTransactsList().getFromCardType());
                        detailSheet.startActivity(serviceIntent);
                        return;
                    case "visadirect":
                        FragmentActivity visaActivity = detailSheet.requireActivity();
                        // Built like the service payment intent, but it also carries the sender
                        // and receiver, and it uses the hosting activity as context.
                        Intent visaIntent = new Intent(visaActivity, VisaDirectPaymentActivity.class)
                                .putExtra("service_id", detailSheet.getItemTransactsList().getServiceId())
                                .putExtra("sender", detailSheet.getItemTransactsList().getSender())
                                .putExtra("receiver", detailSheet.getItemTransactsList().getReceiver())
                                .putExtra("account", detailSheet.getItemTransactsList().getAccount())
                                .putExtra("amount", detailSheet.getItemTransactsList().getAmount())
                                .putExtra("is_from_model", true)
                                .putExtra("from_card_id", detailSheet.getItemTransactsList().getFromCardId())
                                .putExtra("from_card_type", detailSheet.getItemTransactsList().getFromCardType());
                        detailSheet.startActivity(visaIntent);
                        return;
                    case "transfer_to_russia":
                        Context russiaContext = detailSheet.requireContext();
                        // Unlike the service and visadirect screens, the Russia transfer gets
                        // is_prechecked false and no service id.
                        Intent russiaIntent = new Intent(russiaContext, TransferToRussiaActivity.class)
                                .putExtra("account", detailSheet.getItemTransactsList().getAccount())
                                .putExtra("amount", detailSheet.getItemTransactsList().getAmount())
                                .putExtra("is_prechecked", false)
                                .putExtra("from_card_id", detailSheet.getItemTransactsList().getFromCardId())
                                .putExtra("from_card_type", detailSheet.getItemTransactsList().getFromCardType());
                        detailSheet.startActivity(russiaIntent);
                        return;
                    default:
                        return;
                }
                // korti_milli and transfer_to_km operations are repeated with the transfer_to_km type
                if ("korti_milli".equals(operType) || "transfer_to_km".equals(operType)) {
                    transferType = "transfer_to_km";
                }
                Context transferContext = detailSheet.requireContext();
                // Worked cases: operType "korti_milli" or "transfer_to_km" gives transfer_type
                // "transfer_to_km", and "transfer_to_uz" keeps the initial "transfer_to_uz". Every
                // other extra is the same for all three.
                Intent transferIntent = new Intent(transferContext, TransferToTJActivity.class)
                        .putExtra("account", detailSheet.getItemTransactsList().getAccount())
                        .putExtra("amount", detailSheet.getItemTransactsList().getAmount())
                        .putExtra("is_prechecked", false)
                        .putExtra("from_card_id", detailSheet.getItemTransactsList().getFromCardId())
                        .putExtra("from_card_type", detailSheet.getItemTransactsList().getFromCardType())
                        .putExtra("transfer_type", transferType);
                detailSheet.startActivity(transferIntent);
                return;
            case 14:
                HistoryFragment historyFragment = (HistoryFragment) target;
                // Moves forward from history to the country choice destination with an empty
                // argument bundle.
                androidx.navigation.fragment.NavHostFragment.findNavController(historyFragment).navigate(R.id.action_navigation_history_to_navigation_choose_country, new Bundle());
                return;
            case 15:
                ReceiptDocumentActivity receiptDocumentActivity = (ReceiptDocumentActivity) target;
                receiptDocumentActivity.finish();
                return;
            case 16:
                ChooseCountryFragment chooseCountryFragment = (ChooseCountryFragment) target;
                // Goes back one step in the navigation graph instead of navigating to a fixed
                // destination.
                androidx.navigation.fragment.NavHostFragment.findNavController(chooseCountryFragment).navigateUp();
                return;
            case 17:
                ChooseTypeFragment chooseTypeFragment = (ChooseTypeFragment) target;
                chooseTypeFragment.dismiss();
                return;
            case 18:
                NotificationsActivity notificationsActivity = (NotificationsActivity) target;
                notificationsActivity.finish();
                return;
            case 19:
                MoreFragment moreFragment = (MoreFragment) target;
                // Follows the action from the More tab to the service categories destination, with
                // no arguments.
                androidx.navigation.fragment.NavHostFragment.findNavController(moreFragment).navigate(R.id.action_navigation_more_to_navigation_service_categories, new Bundle());
                return;
            case 20:
                ChatWebViewActivity chatWebViewActivity = (ChatWebViewActivity) target;
                chatWebViewActivity.finish();
                return;
            case 21:
                FAQSearchActivity faqSearchActivity = (FAQSearchActivity) target;
                FaqSearchBinding faqSearchBinding = faqSearchActivity.binding;
                // Only the search field's text is cleared; nothing here reruns the search.
                faqSearchBinding.searchInput.getText().clear();
                return;
            case 22:
                FAQSublistFragment faqSublistFragment = (FAQSublistFragment) target;
                androidx.navigation.fragment.NavHostFragment.findNavController(faqSublistFragment).navigateUp();
                return;
            case 23:
                OtherFragment otherFragment = (OtherFragment) target;
                try {
                    // Tries the store app link for this app's own package first. Only when no
                    // activity can handle that link is ActivityNotFoundException raised, and then
                    // a web page for the same package is opened instead. A failure of the fallback
                    // is not caught.
                    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + otherFragment.requireActivity().getPackageName()));
                    otherFragment.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + otherFragment.requireActivity().getPackageName()));
                    otherFragment.startActivity(storeIntent);
                }
                return;
            case 24:
                PaymentActivity paymentActivity = (PaymentActivity) target;
                PaymentActivityBinding paymentActivityBinding = paymentActivity.binding;
                EditText amountEditText = paymentActivityBinding.textFieldAmount.getEditText();
                // The amount must be numeric text: an empty field, or a missing edit text (which
                // String.valueOf turns into "null"), makes Double.parseDouble throw
                // NumberFormatException, which this method does not catch.
                double parseDouble = Double.parseDouble(String.valueOf(amountEditText != null ? amountEditText.getText() : null));
                String commissionTXT;
                String receiveTXT;
                // Special services take their rate and currencies from RateInfo; other services
                // use the fee's buy rate and ISO codes. Within each group there are three fee
                // rules: percentage plus fixed fee when takeBoth is set, percentage only when the
                // amount reaches fixedAmount, and fixed fee only below it.
                if (paymentActivity.isSpecialService()) {
                    if (paymentActivity.getFee().getTakeBoth()) {
                        String percentTXT = CommonUtilsKt.formatMoneyFixed("", paymentActivity.getFee().getPercentage());
                        double fixedFee = paymentActivity.getFee().getFixedFee();
                        RateInfo rateInfo = paymentActivity.getRateInfo();
                        String currencySender;
                        // A missing RateInfo or a missing sender currency leaves the currency
                        // label empty rather than failing.
                        if (rateInfo == null || (currencySender = rateInfo.getCurrencySender()) == null) {
                            currencySender = "";
                        }
                        commissionTXT = percentTXT + "% + " + CommonUtilsKt.formatMoneyFixed(currencySender, fixedFee);
                        // Worked example: amount 1000, percentage 1.5 and fixed fee 10 give 1000 -
                        // 15 - 10 = 975 before conversion.
                        double netAmount = parseDouble - paymentActivity.getFee().getPercentage() * parseDouble / 100
                                - paymentActivity.getFee().getFixedFee();
                        RateInfo rateInfo1 = paymentActivity.getRateInfo();
                        // A missing RateInfo makes the rate 0.0, so the amount to be credited
                        // shows as zero instead of throwing.
                        double received = netAmount * (rateInfo1 != null ? rateInfo1.getRate() : 0.0);
                        RateInfo rateInfo2 = paymentActivity.getRateInfo();
                        String currencyReceiver;
                        if (rateInfo2 == null || (currencyReceiver = rateInfo2.getCurrencyReceiver()) == null) {
                            currencyReceiver = "";
                        }
                        receiveTXT = CommonUtilsKt.formatMoneyFixed(currencyReceiver, received);
                    } else if (parseDouble >= paymentActivity.getFee().getFixedAmount()) {
                        commissionTXT = CommonUtilsKt.formatMoneyFixed("", paymentActivity.getFee().getPercentage()) + "%";
                        // Worked example: 1000 at 1.5 percent leaves 985, which is then multiplied
                        // by the rate.
                        double netAmount = parseDouble - paymentActivity.getFee().getPercentage() * parseDouble / 100;
                        RateInfo rateInfo = paymentActivity.getRateInfo();
                        double received = netAmount * (rateInfo != null ? rateInfo.getRate() : 0.0);
                        RateInfo rateInfo1 = paymentActivity.getRateInfo();
                        String currencyReceiver;
                        if (rateInfo1 == null || (currencyReceiver = rateInfo1.getCurrencyReceiver()) == null) {
                            currencyReceiver = "";
                        }
                        receiveTXT = CommonUtilsKt.formatMoneyFixed(currencyReceiver, received);
                    } else {
                        double fixedFee = paymentActivity.getFee().getFixedFee();
                        RateInfo rateInfo = paymentActivity.getRateInfo();
                        String currencySender;
                        if (rateInfo == null || (currencySender = rateInfo.getCurrencySender()) == null) {
                            currencySender = "";
                        }
                        commissionTXT = CommonUtilsKt.formatMoneyFixed(currencySender, fixedFee);
                        // Below the threshold only the fixed fee is subtracted; for example, 300
                        // with a fixed fee of 10 leaves 290.
                        double netAmount = parseDouble - paymentActivity.getFee().getFixedFee();
                        RateInfo rateInfo1 = paymentActivity.getRateInfo();
                        double received = netAmount * (rateInfo1 != null ? rateInfo1.getRate() : 0.0);
                        RateInfo rateInfo2 = paymentActivity.getRateInfo();
                        String currencyReceiver;
                        if (rateInfo2 == null || (currencyReceiver = rateInfo2.getCurrencyReceiver()) == null) {
                            currencyReceiver = "";
                        }
                        receiveTXT = CommonUtilsKt.formatMoneyFixed(currencyReceiver, received);
                    }
                } else if (paymentActivity.getFee().getTakeBoth()) {
                    String percentTXT = CommonUtilsKt.formatMoneyFixed("", paymentActivity.getFee().getPercentage());
                    double fixedFee = paymentActivity.getFee().getFixedFee();
                    // In the non-special branches the sender currency code comes from the fee
                    // itself, so no null fallback is applied here.
                    commissionTXT = percentTXT + "% + " + CommonUtilsKt.formatMoneyFixed(paymentActivity.getFee().getFromCurIso(), fixedFee);
                    double netAmount = parseDouble - paymentActivity.getFee().getPercentage() * parseDouble / 100
                            - paymentActivity.getFee().getFixedFee();
                    // The buy value serves as the conversion rate; for example, 975 at a buy of 2
                    // shows 1950 in the receiver currency.
                    double received = paymentActivity.getFee().getBuy() * netAmount;
                    receiveTXT = CommonUtilsKt.formatMoneyFixed(paymentActivity.getFee().getToCurIso(), received);
                } else if (parseDouble >= paymentActivity.getFee().getFixedAmount()) {
                    commissionTXT = CommonUtilsKt.formatMoneyFixed("", paymentActivity.getFee().getPercentage()) + "%";
                    double netAmount = parseDouble - paymentActivity.getFee().getPercentage() * parseDouble / 100;
                    double received = paymentActivity.getFee().getBuy() * netAmount;
                    receiveTXT = CommonUtilsKt.formatMoneyFixed(paymentActivity.getFee().getToCurIso(), received);
                } else {
                    double fixedFee = paymentActivity.getFee().getFixedFee();
                    // The commission is shown as a fixed amount in the sender currency, with no
                    // percent sign.
                    commissionTXT = CommonUtilsKt.formatMoneyFixed(paymentActivity.getFee().getFromCurIso(), fixedFee);
                    double netAmount = parseDouble - paymentActivity.getFee().getFixedFee();
                    double received = paymentActivity.getFee().getBuy() * netAmount;
                    receiveTXT = CommonUtilsKt.formatMoneyFixed(paymentActivity.getFee().getToCurIso(), received);
                }
                // The four rows of the confirmation sheet: account, amount, commission and amount
                // to be credited, in that order.
                kotlin.Pair[] pairs = new kotlin.Pair[4];
                String declNameTitle = paymentActivity.getAccountField().getDeclNameTitle();
                PaymentActivityBinding paymentActivityBinding2 = paymentActivity.binding;
                EditText accountEditText = paymentActivityBinding2.textFieldAccount.getEditText();
                // A missing account edit text makes String.valueOf produce the text "null" for
                // this row.
                String accountText = String.valueOf(accountEditText != null ? accountEditText.getText() : null);
                pairs[0] = new kotlin.Pair<>(declNameTitle, accountText);
                String amountTitle = paymentActivity.getResources().getString(R.string.amount);
                String currency = "";
                // The amount row uses the same currency source as the fee branches above: RateInfo
                // for special services, otherwise the fee's sender code.
                if (paymentActivity.isSpecialService()) {
                    RateInfo senderInfo = paymentActivity.getRateInfo();
                    if (senderInfo != null) {
                        String senderCurrency = senderInfo.getCurrencySender();
                        if (senderCurrency != null) {
                            currency = senderCurrency;
                        }
                    }
                } else {
                    currency = paymentActivity.getFee().getFromCurIso();
                }
                String amountTXT = CommonUtilsKt.formatMoneyFixed(currency, parseDouble);
                pairs[1] = new kotlin.Pair<>(amountTitle, amountTXT);
                String commissionTitle = paymentActivity.getResources().getString(R.string.commission);
                pairs[2] = new kotlin.Pair<>(commissionTitle, commissionTXT);
                String creditedTitle = paymentActivity.getResources().getString(R.string.amount_to_credited);
                pairs[3] = new kotlin.Pair<>(creditedTitle, receiveTXT);
                // Kotlin's mapOf keeps insertion order, so the rows appear in the order built
                // above. Because the titles are the keys, two identical titles would collapse into
                // one row, and the later value would win.
                Map confArray = MapsKt.mapOf(pairs);
                TransferSubmitTask transferSubmitTask = new TransferSubmitTask(paymentActivity);
                // The sheet receives the summary, a null second argument and a submit task bound
                // to this payment screen; the tag identifies the sheet in the fragment manager.
                new ConfirmPaymentSheet(confArray, null, transferSubmitTask).show(paymentActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                return;
            case 25:
                SearchActivity searchActivity = (SearchActivity) target;
                searchActivity.finish();
                return;
            case 26:
                ConfirmOtpSheet otpSheet = (ConfirmOtpSheet) target;
                long transactionId = otpSheet.getVerifyInfo().getTransactionId();
                // The request is rebuilt from the transaction id of the current verification, with
                // an empty second field.
                RequestNeedToVerify info = new RequestNeedToVerify(transactionId, "");
                // The signature covers the transaction id followed by this device's id, and it is
                // handed to the client factory that builds the API client.
                String hashValue = CryptoUtils.sign(info.getTransactionId() + TokenUtil.getDeviceId(otpSheet.requireContext()));
                // Shared instance is created on first use
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // The loading indicator is shown before the request is queued, so it is already on
                // screen when the call starts.
                ViewUtils.showLoading(otpSheet.requireActivity());
                ApiService client = new ClientFactory(otpSheet.requireActivity(), hashValue).createClient().create(ApiService.class);
                retrofit2.Call<okhttp3.ResponseBody> call = client.resendVerifyCode(info);
                FragmentActivity callbackActivity = otpSheet.requireActivity();
                // enqueue queues the call asynchronously, and the result arrives in VerifyOtpCallback.
                call.enqueue(new VerifyOtpCallback(otpSheet, callbackActivity));
                return;
            case 27:
                ConfirmLahzaDialog lahzaDialog = (ConfirmLahzaDialog) target;
                // The dialog is dismissed before the listener runs, so the confirmation callback
                // always sees the dialog closed. A dialog with no listener simply closes.
                lahzaDialog.dismiss();
                ConfirmListener confirmListener = lahzaDialog.getListener();
                if (confirmListener != null) {
                    confirmListener.onConfirmed();
                }
                return;
            case 28:
                LahzaBottomSheet lahzaSheet = (LahzaBottomSheet) target;
                lahzaSheet.dismiss();
                return;
            default:
                // Every kind without its own case lands here, so the target must then be a
                // ContactsBottomSheet.
                ContactsBottomSheet contactsSheet = (ContactsBottomSheet) target;
                contactsSheet.dismiss();
                return;
        }
    }
}
