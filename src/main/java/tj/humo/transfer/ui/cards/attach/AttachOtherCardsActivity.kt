package tj.humo.transfer.ui.cards.attach

import androidx.appcompat.app.AppCompatActivity

/** Attaching another bank's card (minimal stand-in; the cards area writes it in full). */
class AttachOtherCardsActivity : AppCompatActivity()
