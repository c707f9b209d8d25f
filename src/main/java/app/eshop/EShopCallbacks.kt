package app.eshop

import androidx.recyclerview.widget.DiffUtil
import app.automation3.ItemDiffCallback
import app.ui.callbacks.DispatchingCallback

/** The e-shop list's diff rule: ItemDiffCallback's fallback kind (past 13), which compares EShopData. */
val EShopDiffCallback: DiffUtil.ItemCallback<Any> = ItemDiffCallback(14)

/** The e-shop config download's consumer: DispatchingCallback kind 17 reads the JSON into EShopData items. */
typealias EShopConfigConsumer = DispatchingCallback
