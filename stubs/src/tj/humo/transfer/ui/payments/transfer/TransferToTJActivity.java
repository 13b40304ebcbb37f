// TEMPORARY stand-in (cards area) for src/main/java/tj/humo/transfer/ui/payments/transfer/TransferToTJActivity.kt,
// which is still in excluded.sources: CardDetailActivity.CardPanCallback (card fill-up) opens it. DELETE
// this file when the transfers area brings the real one into the build (duplicate class otherwise).
package tj.humo.transfer.ui.payments.transfer;

import androidx.appcompat.app.AppCompatActivity;

public class TransferToTJActivity extends AppCompatActivity {
}
