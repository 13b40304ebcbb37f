/*
 * Handles a tap on one contact row. A contact with at most one number goes straight to the
 * adapter's contact listener with its first number. A contact with several numbers gets a bottom
 * sheet with one row per number, and a tap on a row goes through NumberPickListener. Views are
 * looked up one by one, and the first one that is absent is named in a NullPointerException.
 */
package contacts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.BottomSheetListNumberPhoneUserBinding;
import databinding.ItemContactsBinding;
import common.ui.CommonUtilsKt;
import common.ui.ImageLoaderKt;
import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.R;
import tj.humo.transfer.data.local.entity.Contact;
import tj.humo.transfer.data.remote.models.PhoneNumber;
import utils.ViewUtils;

public final class ContactClickListener implements View.OnClickListener {
    public final Contact contact;
    public final ContactsAdapter owner;
    /**
     * Supplies the row binding whose root and context are used to inflate the sheet layout.
     */
    public final ContactsAdapter.ContactViewHolder holder;

    public ContactClickListener(Contact contact, ContactsAdapter.ContactViewHolder contactViewHolder, ContactsAdapter contactsAdapter) {
        this.contact = contact;
        this.owner = contactsAdapter;
        this.holder = contactViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ContactsAdapter contactsAdapter = owner;
        Intrinsics.checkNotNullParameter(contactsAdapter, "this$0");
        ContactsAdapter.ContactViewHolder contactViewHolder = holder;
        Intrinsics.checkNotNullParameter(contactViewHolder, "$holder");
        Contact contact = this.contact;

        // With exactly one number, that number and its country code are reported directly and no
        // sheet is shown.
        if (contact.getNumbers().size() <= 1) {
            ContactsAdapter.OnContactClickListener onContactClickListener = contactsAdapter.getContactClickListener();
            // With no listener registered on the adapter, the tap does nothing.
            if (onContactClickListener != null) {
                PhoneNumber phoneNumber = contact.getNumbers().get(0);
                onContactClickListener.onContactClick(contact, phoneNumber.getContactPhone(), phoneNumber.getContryCode());
                return;
            }
            return;
        }
        // Several numbers: let the user pick one in a bottom sheet
        BottomSheetDialog bottomDialog = new BottomSheetDialog(contactsAdapter.getContext(), R.style.AppBottomSheetDialogTheme);
        ItemContactsBinding holderBinding = contactViewHolder.getBinding();
        // The row root is passed only so layout params can be generated; attachToRoot is false, so
        // the sheet view is not added to the list row.
        View sheetView = LayoutInflater.from(holderBinding.getRoot().getContext())
                .inflate(R.layout.bottom_sheet_list_number_phone_user, holderBinding.getRoot(), false);
        // missingId always holds the view currently being checked, so a null lookup names that
        // view in the exception; for example, if imgUser is found but llItem is not, missingId is
        // already llItem.
        int missingId = R.id.imgUser;
        ImageView imgUser = (ImageView) ViewUtils.findChildViewById(sheetView, R.id.imgUser);
        if (imgUser != null) {
            missingId = R.id.llItem;
            LinearLayout llItem = (LinearLayout) ViewUtils.findChildViewById(sheetView, R.id.llItem);
            if (llItem != null) {
                missingId = R.id.rlUser;
                RelativeLayout rlUser = (RelativeLayout) ViewUtils.findChildViewById(sheetView, R.id.rlUser);
                if (rlUser != null) {
                    missingId = R.id.topLine;
                    View topLine = ViewUtils.findChildViewById(sheetView, R.id.topLine);
                    if (topLine != null) {
                        missingId = R.id.tvSelectNumber;
                        TextView tvSelectNumber = (TextView) ViewUtils.findChildViewById(sheetView, R.id.tvSelectNumber);
                        if (tvSelectNumber != null) {
                            missingId = R.id.tvUserName;
                            TextView tvUserName = (TextView) ViewUtils.findChildViewById(sheetView, R.id.tvUserName);
                            if (tvUserName != null) {
                                missingId = R.id.viewTop;
                                View viewTop = ViewUtils.findChildViewById(sheetView, R.id.viewTop);
                                if (viewTop != null) {
                                    // The binding is created only after every required child has
                                    // been found.
                                    BottomSheetListNumberPhoneUserBinding sheetBinding = BottomSheetListNumberPhoneUserBinding.bind(
                                            sheetView);
                                    // The photo is requested by contact ID, and BindAvatarAction
                                    // is given the sheet binding, adapter and contact for use when
                                    // the load completes.
                                    ImageLoaderKt.loadContactPhoto(imgUser, contact.getId(), new BindAvatarAction(sheetBinding, contactsAdapter, contact));
                                    tvUserName.setText(contact.getContactFullName());

                                    // One row is inflated per number and appended to llItem in the
                                    // list's order.
                                    for (PhoneNumber phoneNumber : contact.getNumbers()) {
                                        Context context = contactsAdapter.getContext();
                                        // With a null parent, the row's root layout attributes are
                                        // not applied; llItem supplies its default layout params
                                        // when addView attaches it.
                                        View itemView = LayoutInflater.from(context)
                                                .inflate(R.layout.item_list_number_phone_user, null, false);
                                        // Same tracking as the sheet, per row: the first of the
                                        // three row views found null is named in the exception.
                                        int missingItemId = R.id.imgHasHumoCard;
                                        ImageView imgHasHumoCard = (ImageView) ViewUtils.findChildViewById(itemView, R.id.imgHasHumoCard);
                                        if (imgHasHumoCard != null) {
                                            missingItemId = R.id.imgHasHumoOnline;
                                            ImageView imgHasHumoOnline = (ImageView) ViewUtils.findChildViewById(itemView, R.id.imgHasHumoOnline);
                                            if (imgHasHumoOnline != null) {
                                                missingItemId = R.id.tvPhoneNumber;
                                                TextView tvPhoneNumber = (TextView) ViewUtils.findChildViewById(itemView, R.id.tvPhoneNumber);
                                                if (tvPhoneNumber != null) {
                                                    // The row layout's root is cast to RelativeLayout,
                                                    // and that root receives the click listener.
                                                    RelativeLayout row = (RelativeLayout) itemView;

                                                    String contactPhone = phoneNumber.getContactPhone();
                                                    String countryCode = phoneNumber.getContryCode();
                                                    // The raw number and its country code go to the
                                                    // formatter separately, not pre-joined.
                                                    tvPhoneNumber.setText(CommonUtilsKt.formatPhoneNumber(contactPhone, countryCode));

                                                    boolean hasHumoCard = phoneNumber.getHasHumoCard();
                                                    // INVISIBLE, not GONE: the badge is hidden but still
                                                    // takes up space, so the phone numbers stay aligned
                                                    // across rows.
                                                    int cardVisibility = hasHumoCard ? View.VISIBLE : View.INVISIBLE;
                                                    imgHasHumoCard.setVisibility(cardVisibility);

                                                    boolean hasHumoOnline = phoneNumber.getHasHumoOnline();
                                                    int onlineVisibility = hasHumoOnline ? View.VISIBLE : View.INVISIBLE;
                                                    imgHasHumoOnline.setVisibility(onlineVisibility);

                                                    // Each row's listener captures its own PhoneNumber,
                                                    // so a tap reports exactly that row's number.
                                                    row.setOnClickListener(new NumberPickListener(bottomDialog, contactsAdapter, contact, phoneNumber));
                                                    sheetBinding.llItem.addView(row);
                                                    // continue moves on to the next number; falling out
                                                    // of the nested ifs means a row view was missing.
                                                    continue;
                                                }
                                            }
                                        }
                                        // Reached only when a row view is absent; the whole sheet
                                        // is abandoned before it is shown.
                                        String resourceName = itemView.getResources().getResourceName(missingItemId);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }

                                    // The no-title feature must be requested before
                                    // setContentView or the dialog throws.
                                    bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // Replaces the window's default background with a fully
                                    // transparent one, so only the sheet layout draws a
                                    // background.
                                    if (bottomDialog.getWindow() != null) {
                                        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                                        Window window = bottomDialog.getWindow();
                                        Intrinsics.checkNotNull(window);
                                        window.setBackgroundDrawable(drawable);
                                    }

                                    // Either branch yields the binding's root RelativeLayout,
                                    // which becomes the dialog content.
                                    RelativeLayout sheetRoot;
                                    switch (0) {
                                        case 1:
                                            sheetRoot = sheetBinding.getRoot();
                                            break;
                                        default:
                                            sheetRoot = sheetBinding.getRoot();
                                            break;
                                    }

                                    bottomDialog.setContentView(sheetRoot);
                                    // show returns at once; the picked number is reported later,
                                    // from NumberPickListener.
                                    bottomDialog.show();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any sheet-level view is missing; no dialog is shown.
        String resourceName = sheetView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
