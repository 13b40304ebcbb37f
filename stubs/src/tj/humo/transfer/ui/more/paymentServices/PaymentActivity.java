// TEMPORARY stand-in (cards area) for src/main/java/tj/humo/transfer/ui/more/paymentServices/PaymentActivity.kt,
// which is still in excluded.sources: CardDetailActivity.CardPanCallback (card fill-up) opens it. DELETE
// this file when the payments area brings the real one into the build (duplicate class otherwise).
package tj.humo.transfer.ui.more.paymentServices;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentActivity extends AppCompatActivity {
}
