package ui.click;

import android.widget.EditText;

/** A clearable text field's end icon (ClickDispatcher kind 0); refresh runs after the text is cleared. */
public abstract class InputFieldHolder {
    /**
     * The field the clear icon empties. Set it before the first tap.
     */
    public EditText editText;

    public abstract void refresh();
}
