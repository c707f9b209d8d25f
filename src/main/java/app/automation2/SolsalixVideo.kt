package app.automation2

/**
 * Adds video and thumbnail paths; flags stays 0 from SolsalixNoHolder.
 */
class SolsalixVideo(solsalixNo: String, val videoPath: String, val thumbnailPath: String) :
    SolsalixNoHolder(solsalixNo)
