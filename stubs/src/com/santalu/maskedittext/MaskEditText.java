// Stand-in for the masked text field library, which the package registries here do not serve.
// The mask comes from the layout attribute "mask" (or setMask): '#' takes one digit, any other
// character is a literal that is inserted as the user types. getRawText() is the typed digits.
package com.santalu.maskedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import com.google.android.material.textfield.TextInputEditText;

// Inside a TextInputLayout it lays out as the layout's own edit text (box padding below the label).
public class MaskEditText extends TextInputEditText {
    private String mask = "";
    private boolean formatting;

    public MaskEditText(Context context) {
        this(context, null);
    }

    public MaskEditText(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.editTextStyle);
    }

    public MaskEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("mask".equals(attrs.getAttributeName(i))) mask = attrs.getAttributeValue(i);
        }
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (formatting || mask.isEmpty()) return;
                String formatted = format(s.toString());
                if (!formatted.contentEquals(s)) {
                    formatting = true;
                    // The mask's own literals pass whatever the keyboard's filter (e.g. digits only) lets in.
                    android.text.InputFilter[] filters = s.getFilters();
                    s.setFilters(new android.text.InputFilter[0]);
                    s.replace(0, s.length(), formatted);
                    s.setFilters(filters);
                    formatting = false;
                }
            }
        });
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask == null ? "" : mask;
        setText(getText());
    }

    /** The digits the user typed, without the mask's literals; null when nothing is typed (Kotlin: String?). */
    @androidx.annotation.Nullable
    public String getRawText() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) return null;
        if (mask.isEmpty()) return text.toString();
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i < mask.length() && mask.charAt(i) != '#') continue;
            raw.append(text.charAt(i));
        }
        return raw.toString();
    }

    private String format(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i < mask.length() && mask.charAt(i) != '#' && text.charAt(i) == mask.charAt(i)) continue;
            if (Character.isDigit(text.charAt(i))) digits.append(text.charAt(i));
        }
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            out.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
        }
        return out.toString();
    }
}
