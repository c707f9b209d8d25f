/*
 * Runs one of two setup actions for a fragment: any nonzero caseId retries, while 0 shows the exit
 * confirmation if setupModel enables it and proceeds otherwise.
 */
package app.setup3

class ViewModelActionLambda(val fragment: SetupStepFragment,val caseId: Int): () -> Unit {
    override fun invoke() {
        when {
            caseId != 0 -> {
                fragment.setupModel.retry()
            }
            else -> {
                if(fragment.setupModel.exitConfirmEnabled){
                    fragment.showExitConfirm()
                } else {
                    fragment.setupModel.proceed()
                }
            }
        }
    }
}
