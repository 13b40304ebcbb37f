package ui.click;

import android.widget.EditText;

/** A password field's visibility toggle (ClickDispatcher kind 2); refresh runs after each toggle. */
public abstract class PasswordFieldHolder {
    /**
     * The field whose visibility the toggle flips. Set it before the first tap.
     */
    public EditText input;

    public abstract void refresh();
}
