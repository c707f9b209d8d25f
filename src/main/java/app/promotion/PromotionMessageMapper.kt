package app.promotion

/**
 * The promotion list's per-promotion step: DispatchingCallback kind 21 keeps the promotion's uuid
 * in the shared holder and fetches its content file.
 */
typealias PromotionMessageMapper = app.ui.callbacks.DispatchingCallback
