// TEMPORARY stand-in (auth area) for src/main/java/cards/picker/AddCardSheet.kt, which is still in
// excluded.sources: app/clicks/DialogActionListener (case 1) needs the class to compile. DELETE this
// file when the cards area brings the real AddCardSheet into the build (duplicate class otherwise).
package cards.picker;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

public class AddCardSheet {
    private final Activity activity;

    public AddCardSheet(FragmentActivity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
