package tj.humo.transfer.ui.cards.detail

import androidx.appcompat.app.AppCompatActivity

/** A card's details (number, expiry, holder) with copy buttons. */
class CardInfoActivity : AppCompatActivity()
