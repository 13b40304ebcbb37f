/*
 * Wraps an InputConnection so that image or file content committed by an input method goes first
 * to a CallbackDispatcher. The wrapped connection receives it only when the dispatcher does not
 * accept it.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {

    public final CallbackDispatcher dispatcher;

    public ContentInputConnection(InputConnection inputConnection, CallbackDispatcher dispatcher) {
        // Passing false makes the wrapper immutable, so the wrapped connection cannot be replaced
        // later through setTarget.
        super(inputConnection, false);
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        InputContent inputContent;
        if (inputContentInfo == null) {
            inputContent = null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            inputContent = null;
        } else {
            inputContent = new InputContent(new InputContent.PlatformInputContent(inputContentInfo));
        }
        if (this.dispatcher.performCommitContent(inputContent, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
