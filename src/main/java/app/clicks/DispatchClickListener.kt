/*
 * Routes clicks from many screens through one View.OnClickListener, where the integer `kind` picks
 * a branch and `target` is the screen, sheet, fragment or view holder that branch expects. Each
 * branch casts `target` to its host type and then navigates, clears a field, or validates input
 * and hands off to a network call or to TransactionLauncher. Branches that call the network first
 * create the shared ViewUtils loader if needed, show it, sign the request fields plus the device
 * id with CryptoUtils, and then enqueue the call with a callback that receives the host. Every
 * branch returns right after starting its work, so results arrive later through those callbacks or
 * through the launched screen.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import api.ApiService
import api.ClientFactory
import api.DialogActionListener
import api.PhoneClientFactory
import mc.CardsAdapter
import app.cards.AttachCardCallback
import com.santalu.maskedittext.MaskEditText
import common.ui.floorToTwoDecimals
import common.ui.formatMoneyFixed
import common.ui.showToast
import transfer.confirm.ConfirmOtpCallback
import transfer.confirm.ConfirmOtpSheet
import transfer.confirm.ConfirmPaymentSheet
import contacts.CheckedButtonListener
import contacts.ContactsBottomSheet
import androidx.navigation.fragment.NavHostFragment
import app.payments.CryptoUtils
import app.payments.ProfileUiHelper
import app.payments.TransactionLauncher
import data.local.TokenUtil
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.data.remote.models.transfer.RequestNeedToVerify
import tj.humo.transfer.ui.auth.AuthActivity
import tj.humo.transfer.ui.auth.AuthBlockActivity
import tj.humo.transfer.ui.auth.CannotLoginActivity
import tj.humo.transfer.ui.auth.CheckOtpActivity
import tj.humo.transfer.ui.auth.OtpActivity
import tj.humo.transfer.ui.auth.PinActivity
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import tj.humo.transfer.ui.cards.attach.AttachOtherCardsActivity
import tj.humo.transfer.ui.cards.detail.CardStatementActivity
import tj.humo.transfer.ui.history.receipt.ReceiptDocumentActivity
import tj.humo.transfer.ui.home.ChooseTypeFragment
import tj.humo.transfer.ui.home.HomeFragment
import tj.humo.transfer.ui.more.MoreFragment
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.more.paymentServices.SearchActivity
import tj.humo.transfer.ui.more.settings.ChangePinActivity
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import pc.TransactionDetailSheet
import utils.ViewUtils

// Shared click listener: `kind` selects which screen's handler runs on `target`.
class DispatchClickListener(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    /**
     * The clicked view `v` is never read; only `kind` and `target` choose the behavior. The casts
     * use `as`, so pairing a kind with the wrong target type throws ClassCastException when the
     * user clicks, not when the listener is built.
     */
    override fun onClick(v: View) {
        // Kinds 0 through 20 have their own branches; any other value, including negatives, falls
        // into the last branch, which expects a VisaDirectPaymentActivity.
        when (kind) {
            0 -> {
                val activity = target
                activity as AuthActivity
                // Tokens are deleted before OtpActivity starts, so the new login flow begins
                // without stored tokens.
                TokenUtil.deleteTokens(activity)
                val intent =
                    Intent(activity, OtpActivity::class.java)
                        .apply {
                            // NEW_TASK together with CLEAR_TASK drops the current back stack, so
                            // Back from the OTP screen does not return to AuthActivity.
                            addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK,
                            )
                        }
                activity.startActivity(intent)
            }

            1 -> {
                val activity = target
                activity as AuthBlockActivity
                // The sheet's class simple name is used as the fragment tag; kind 5 handles the
                // button inside this sheet.
                SocialNetworkSheet().show(
                    activity.supportFragmentManager,
                    SocialNetworkSheet::class.java.simpleName,
                )
            }

            2 -> {
                val activity = target
                activity as CheckOtpActivity
                // Country code and phone come from fields already stored on the activity, not from
                // an input, so a resend uses the number from the earlier step.
                val countryCode = activity.countryCode
                val phone = activity.phone
                // Shared loader is created on first use
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                ViewUtils.instance!!
                // Nothing in this branch hides the loader after the call is queued, so hiding it
                // is left to the code reached from CheckOtpRequestCallback.
                ViewUtils.showLoading(activity)
                // The signed string joins the parts with no separator, for example "992" +
                // "900000000" + device id. Changing the order or adding a separator changes the
                // key. The key goes to PhoneClientFactory, not to ClientFactory.
                val key =
                    CryptoUtils.sign(countryCode + phone + TokenUtil.getDeviceId(activity))
                val phoneApi =
                    PhoneClientFactory(activity, key).createClient()
                        .create(ApiService::class.java)
                phoneApi.requestOtp(
                        RequestOtp(
                            phone,
                            countryCode,
                        ),
                    ).enqueue(CheckOtpRequestCallback(activity))
            }

            3 -> {
                val activity = target
                activity as OtpActivity
                val countryCode = activity.countryCode
                val phone =
                    activity.binding.phoneInput.rawText.toString().replace(" ", "")
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                ViewUtils.instance!!
                ViewUtils.showLoading(activity)
                // Same key layout as kind 2 (country code, phone, device id), but the phone comes
                // from the masked field with spaces removed, so "900 00 00 00" and "900000000"
                // give the same key.
                val key = CryptoUtils.sign(countryCode + phone + TokenUtil.getDeviceId(activity))
                val phoneApi =
                    PhoneClientFactory(activity, key).createClient()
                        .create(ApiService::class.java)
                // OtpCallback is given the country code directly, while kind 2's callback gets
                // only the activity.
                phoneApi.requestOtp(RequestOtp(phone, countryCode)).enqueue(OtpCallback(activity, countryCode))
            }

            4 -> {
                val activity = target
                activity as PinActivity
                // CannotLoginActivity is started without flags, so PinActivity stays below it on
                // the back stack.
                activity.startActivity(
                    Intent(
                        activity,
                        CannotLoginActivity::class.java,
                    ),
                )
            }

            5 -> {
                val sheet = target
                sheet as SocialNetworkSheet
                // The sheet is dismissed only after startActivity returns. If no app can open the
                // link and startActivity throws, the sheet stays open.
                sheet.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/example_support"),
                    ),
                )
                sheet.dismiss()
            }

            6 -> {
                val holder = target
                holder as CardsAdapter.CardViewHolder
                // The item view's context must be an Activity itself; a wrapped context fails this
                // cast. Request code 2 is the value the host's onActivityResult has to match, and
                // the card URL is sent under "card_url".
                val context = holder.itemView.context
                (context as Activity).startActivityForResult(
                    Intent(
                            holder.itemView.context,
                            AttachOtherCardsActivity::class.java,
                        )
                        .putExtra("card_url", holder.cardUrl),
                    2,
                )
            }

            7 -> {
                val activity = target
                activity as AddCardActivity
                val cardNumberInput =
                    activity.binding.tilCardNumber.editText as MaskEditText
                // rawText is the unmasked value of the masked field, so the length check below
                // counts digits only.
                val cardNumber = cardNumberInput.rawText
                // The checks run in a fixed order: number, holder name, expiry, CVV. The first
                // failure sets one error and stops. Because the length check comes first,
                // isValidCardNumber only ever sees 16-character strings.
                if (cardNumber != null && cardNumber.length == 16 && AddCardActivity.isValidCardNumber(cardNumber.toString())) {
                    // After trimming, the holder name must still contain a space. "IVAN PETROV"
                    // passes, while "IVAN" or " IVAN " fails.
                    if (!activity.binding.tilCardHolder.editText?.text.toString()
                            .trim()
                            .contains(" ")
                    ) {
                        // Card number and holder errors are set on the TextInputLayout. Expiry and
                        // CVV errors are set on the inner EditText.
                        activity.binding.tilCardHolder.isErrorEnabled = true
                        activity.binding.tilCardHolder.error =
                            activity.resources.getString(R.string.cards_error_wrong_card_pan)
                    } else {
                        val expiryLayout = activity.binding.tilExpiryDate
                        val expiryInput = expiryLayout.editText
                        // Only the length is checked here. Five characters fits the "MM/YY" form
                        // with its slash, so "12/27" passes.
                        if (expiryInput == null || expiryInput.length() != 5) {
                            expiryLayout.editText?.error =
                                activity.resources.getString(
                                    R.string.cards_error_expiration_date_incorrect,
                                )
                        } else {
                            val cvvLayout = activity.binding.tilCvv
                            val cvvInput = cvvLayout.editText
                            // The CVV must be exactly three characters long.
                            if (cvvInput == null || cvvInput.length() != 3) {
                                cvvLayout.editText?.error =
                                    activity.resources.getString(
                                        R.string.card_error_cvc_cvv2_incorrect,
                                    )
                            } else {
                                // The holder name is sent as typed, without the trim used in the
                                // check above.
                                val cardHolder = activity.binding.tilCardHolder.editText?.text.toString()
                                val expiryText =
                                    activity.binding.tilExpiryDate.editText?.text.toString()
                                // The slash is removed, so "12/27" becomes "1227", and that value
                                // is both signed and sent.
                                val expiry = expiryText.replace("/", "")
                                val cvv =
                                    activity.binding.tilCvv.editText?.text.toString()
                                // The signed string is built from the same values put into
                                // RequestAttachCard, plus the device id. Changing how any one
                                // field is prepared must be done in both places, or the key will
                                // no longer match the request.
                                val hash =
                                    CryptoUtils.sign(
                                        cardNumber + cardHolder + expiry + cvv + TokenUtil.getDeviceId(activity),
                                    )
                                val requestAttachCard = RequestAttachCard(cardHolder, cardNumber, expiry, cvv)
                                if (ViewUtils.instance == null) {
                                    ViewUtils.instance = ViewUtils()
                                }
                                ViewUtils.instance!!
                                ViewUtils.showLoading(activity)
                                val apiService =
                                    ClientFactory(activity, hash).createClient()
                                        .create(ApiService::class.java)
                                // The activity's paymentSystem is passed alongside the request
                                // body.
                                val call =
                                    apiService
                                        .attachCard(activity.paymentSystem, requestAttachCard)
                                // The callback gets the request object as well as the activity.
                                call.enqueue(AttachCardCallback(activity, requestAttachCard))
                            }
                        }
                    }
                } else {
                    activity.binding.tilCardNumber.isErrorEnabled = true
                    activity.binding.tilCardNumber.error =
                        activity.resources.getString(R.string.cards_error_wrong_card_pan)
                }
            }

            8 -> {
                val activity = target
                activity as CardStatementActivity
                activity.finish()
            }

            9 -> {
                val sheet = target
                sheet as TransactionDetailSheet
                val intent = Intent(sheet.requireContext(), ReceiptDocumentActivity::class.java)
                // The receipt screen gets the transaction id from the sheet's item under the key
                // "transaction_id".
                intent.putExtra("transaction_id", sheet.itemTransactsList.transId)
                sheet.startActivity(intent)
            }

            10 -> {
                val fragment = target
                fragment as ChooseTypeFragment
                // navigateUp returns to the previous destination in the fragment's navigation
                // graph.
                NavHostFragment.findNavController(fragment).navigateUp()
            }

            11 -> {
                val fragment = target
                fragment as HomeFragment
                fragment.loadFavorites(true)
            }

            12 -> {
                val fragment = target
                fragment as MoreFragment
                // The navigation passes an empty Bundle and no NavOptions, so the help destination
                // gets no arguments.
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_navigation_more_to_navigation_help, Bundle(), null)
            }

            13 -> {
                val activity = target
                activity as PaymentActivity
                // The payment launches only when validateInputs returns true; otherwise the user
                // gets a toast and nothing else happens.
                if (!activity.validateInputs()) {
                    showToast(activity, activity.getString(R.string.payment_error_fields))
                } else {
                    TransactionLauncher.launch(
                        activity,
                        0L,
                        "",
                        "",
                        activity.etAmount.text.toString().toDouble(),
                        activity.paymentSource,
                        activity.getIntent().getLongExtra("service_id", 0L),
                        activity.etAccount.text.toString(),
                        activity.itemPayType.cardId,
                        activity.itemPayType.cardType,
                    )
                }
            }

            14 -> {
                val activity = target
                activity as SearchActivity
                // Clearing the Editable also runs any TextWatcher attached to the search field.
                activity.binding.etSearch.text.clear()
            }

            15 -> {
                val activity = target
                activity as ChangePinActivity
                activity.finish()
            }

            16 -> {
                val sheet = target
                sheet as ConfirmPaymentSheet
                // The sheet is dismissed before onConfirm runs, so anything onConfirm shows is not
                // covered by this sheet.
                sheet.dismiss()
                sheet.onConfirm.invoke()
            }

            17 -> {
                val sheet = target
                sheet as ConfirmOtpSheet
                // The OTP code is read from the sheet when the user clicks, so the request uses
                // whatever code was entered at that moment.
                val requestNeedToVerify = RequestNeedToVerify(sheet.verifyInfo.transactionId, sheet.otpCode)
                // The string template joins id and code with no separator before the device id.
                // For example, id 42 and code "1234" give "421234" followed by the device id.
                val key =
                    CryptoUtils.sign(
                        "${requestNeedToVerify.transactionId}${requestNeedToVerify.verificationCode}" +
                            TokenUtil.getDeviceId(sheet.requireContext()),
                    )
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                ViewUtils.instance!!
                ViewUtils.showLoading(sheet.requireActivity())
                val apiService =
                    ClientFactory(sheet.requireActivity(), key).createClient()
                        .create(ApiService::class.java)
                val call = apiService.verifyTransfer(requestNeedToVerify)
                // The host activity is taken now and passed to the callback. requireActivity
                // throws if the sheet is no longer attached when the user clicks.
                val hostActivity = sheet.requireActivity()
                call.enqueue(ConfirmOtpCallback(sheet, hostActivity))
            }

            18 -> {
                val sheet = target
                sheet as ContactsBottomSheet
                // The dialog asks for contact access. Continue is handled by
                // DialogActionListener(3, sheet), and Cancel by DismissDialogListener(1).
                val dialogBuilder =
                    AlertDialog.Builder(sheet.requireContext(), R.style.customAlertDialogTheme)
                dialogBuilder.setMessage(
                    sheet.resources.getString(R.string.access_to_contact_information),
                )
                dialogBuilder.setPositiveButton(
                    sheet.resources.getString(R.string.all_continue),
                    DialogActionListener(3, sheet),
                )
                dialogBuilder.setNegativeButton(
                    sheet.resources.getString(R.string.title_cancel),
                    DismissDialogListener(1),
                )
                // The layout is inflated with no parent, so its root gets no layout params from a
                // container.
                val view =
                    sheet.requireActivity()
                        .layoutInflater
                        .inflate(
                            R.layout.permission_contacts_view_dialog,
                            null,
                            false,
                        )
                // missingId records which lookup failed for the exception at the end. It starts as
                // the checkbox and switches to tvOfferOtp once the checkbox is found.
                var missingId = R.id.checkbox
                val checkBox = ViewUtils.findChildViewById(view, R.id.checkbox) as AppCompatCheckBox?
                if (checkBox != null) {
                    missingId = R.id.tvOfferOtp
                    val tvOfferOtp = ViewUtils.findChildViewById(view, R.id.tvOfferOtp) as TextView?
                    if (tvOfferOtp != null) {
                        val layout = view as LinearLayout
                        // LinkMovementMethod makes links in the legal text respond to taps.
                        tvOfferOtp.text = ProfileUiHelper.createLegalText(sheet.requireContext())
                        tvOfferOtp.movementMethod = LinkMovementMethod.getInstance()
                        dialogBuilder.setView(layout)
                        // The dialog cannot be cancelled, so it closes only through its buttons.
                        dialogBuilder.setCancelable(false)
                        val dialog = dialogBuilder.create()
                        dialog.show()
                        // getButton is called after show, because the dialog's buttons exist only
                        // once it has been shown.
                        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        // Continue starts disabled and grey; from here on CheckedButtonListener
                        // reacts to the checkbox changing.
                        button.isEnabled = false
                        button.setTextColor(
                            ContextCompat.getColor(
                                sheet.requireContext(),
                                R.color.grey400,
                            ),
                        )
                        checkBox.setOnCheckedChangeListener(CheckedButtonListener(button, sheet))
                        // Returning here skips the exception, which is reached only when one of
                        // the two views is missing from the layout.
                        return
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            19 -> {
                val activity = target
                activity as TransferToRussiaActivity
                // The checks run in order: precheck, then amount range, then chosen sender card.
                // Only the first failing one shows a toast.
                if (!activity.isPrecheckPassed) {
                    showToast(activity, activity.resources.getString(R.string.cards_error_wrong_card_pan))
                } else if (!activity.isAmountValid) {
                    // The message reads as "from" text, the minimum, "before" text, then the
                    // maximum. The minimum is formatted with an empty currency code, and only the
                    // maximum carries currentFee.curIso.
                    var message =
                        activity.resources.getString(R.string.the_amount_must_be_from) +
                            " " +
                            formatMoneyFixed("", activity.currentFee.minSum) +
                            " " +
                            activity.resources.getString(R.string.before) +
                            " "
                    val maxSum = activity.currentFee.maxSum
                    message += formatMoneyFixed(activity.currentFee.curIso, maxSum)
                    activity.showToast(message)
                } else if (activity.selectedCard == null) {
                    activity.showToast(
                        activity.resources.getString(R.string.choose_card_sender),
                    )
                } else {
                    // The typed amount is parsed and passed through floorToTwoDecimals before
                    // launch.
                    val amount = activity.etAmount.text.toString().toDouble().floorToTwoDecimals()
                    val account = activity.etAccount.rawText.toString()
                    val card = activity.selectedCard
                    // The transfer type is the fixed string "transfer_to_russia" and the service
                    // id is 0. Kind 20 takes its transfer type from the activity instead.
                    TransactionLauncher.launch(
                        activity,
                        0L,
                        "",
                        "",
                        amount,
                        "transfer_to_russia",
                        0L,
                        account,
                        card!!.cardId,
                        activity.selectedCard!!.cardType,
                    )
                }
            }

            20 -> {
                val activity = target
                activity as TransferToTJActivity
                // Unlike kind 19, there is no sender-card null check; `selectedPayType` is read
                // directly when the transfer is launched.
                if (!activity.isPrecheckPassed) {
                    showToast(activity, activity.resources.getString(R.string.cards_error_wrong_card_pan))
                } else if (!activity.isAmountValid) {
                    var message =
                        activity.resources.getString(R.string.the_amount_must_be_from) +
                            " " +
                            formatMoneyFixed("", activity.currentFee.minSum) +
                            " " +
                            activity.resources.getString(R.string.before) +
                            " "
                    val maxSum = activity.currentFee.maxSum
                    message += formatMoneyFixed(activity.currentFee.curIso, maxSum)
                    showToast(activity, message)
                } else {
                    // The same parsing and floorToTwoDecimals step as kind 19 is applied here.
                    val amount = floorToTwoDecimals(activity.etAmount.text.toString().toDouble())
                    val account = activity.etAccount.rawText.toString()
                    // The card id and card type come from selectedPayType, and the transfer type
                    // comes from the activity's transferType.
                    TransactionLauncher.launch(
                        activity,
                        0L,
                        "",
                        "",
                        amount,
                        activity.transferType,
                        0L,
                        account,
                        activity.selectedPayType.cardId,
                        activity.selectedPayType.cardType,
                    )
                }
            }

            else -> {
                val activity = target
                activity as VisaDirectPaymentActivity
                // Nothing launches unless validateFields returns true; otherwise the user gets a
                // toast.
                if (!activity.validateFields()) {
                    showToast(activity, activity.getString(R.string.payment_error_fields))
                } else {
                    // This is the only branch that passes a card embossed name and a recipient
                    // name; the other launches pass empty strings in those two positions.
                    val embName = activity.itemPayType.embName
                    val recipientName =
                        activity.binding.textFieldReceiverInfo.editText?.text.toString()
                    val amount = activity.binding.textFieldAmount.editText?.text.toString().toDouble()
                    val paymentSource = activity.paymentSource
                    // If the intent has no "service_id" extra, the service id sent is 0.
                    val serviceId = activity.getIntent().getLongExtra("service_id", 0L)
                    // The account field must be a MaskEditText; its rawText is passed without the
                    // mask characters.
                    val cardNumber =
                        (activity.binding.textFieldAccount.editText as MaskEditText).rawText.toString()
                    TransactionLauncher.launch(
                        activity,
                        0L,
                        embName,
                        recipientName,
                        amount,
                        paymentSource,
                        serviceId,
                        cardNumber,
                        activity.itemPayType.cardId,
                        activity.itemPayType.cardType,
                    )
                }
            }
        }
    }
}
