/*
 * Runnable that invokes its block once per run, whatever the variant.
 */
package app.ui.base

class BlockRunnable(val variant: Int, val block: () -> Unit) : Runnable {
	override fun run() : Unit {
		when (variant) {
			0 -> block.invoke()
			1 -> block.invoke()
			else -> block.invoke()
		}
	}
}
