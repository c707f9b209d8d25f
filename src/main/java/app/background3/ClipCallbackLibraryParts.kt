package app.background3

import app.liveview3.SdCardClipFragment

/**
 * ClipCallback's kind 1, a reflection library's value-parameter lookup, and its default kind,
 * another version's SD-card clip pause (its view model's pauseSignal, not in the tree). Nothing in
 * the app creates a ClipCallback of these kinds, so they stay out of the build.
 */
fun ClipCallback.invokeLibraryParts(kind: Int, owner: Any, index: Int): Any {
        when (kind) {
            // Only this kind returns a value; all others return Unit.
            1 -> return (owner as Ra.b_2).valueParameters[index]
            else -> {
                (owner as SdCardClipFragment).viewModel.pauseSignal.value = index
                return Unit
            }
        }
}
