// TEMPORARY stand-in (auth area) for src/main/java/tj/humo/transfer/ui/cards/detail/CardDetailActivity.kt,
// which is still in excluded.sources: app/clicks/DialogActionListener (case 2) and DismissDialogListener
// need the class to compile. DELETE this file when the cards area brings the real one into the build.
package tj.humo.transfer.ui.cards.detail;

import androidx.appcompat.app.AppCompatActivity;

import api.ErrorToastCallback;
import okhttp3.ResponseBody;
import tj.humo.transfer.data.remote.models.cards.ItemCards;

public class CardDetailActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public ItemCards itemCards;
    public String cardType;

    public static class CardRemovedCallback extends ErrorToastCallback<ResponseBody> {
        public CardRemovedCallback(CardDetailActivity activity) {
            super(activity, true);
        }
    }
}
