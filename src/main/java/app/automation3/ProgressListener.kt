package app.automation3

/**
 * What a CircleWaveView tells the control it stands for (talk, siren, strobe, spotlight, the
 * dashboard's loading wave): whether a press may start filling the wave, that the fill started,
 * that it reached 100 %, and that the press ended or the full wave was reset.
 */
interface ProgressListener {
    fun canStart(): Boolean
    fun onProgressStart()
    fun onStart()
    fun onComplete()
}
