/*
 * Callback interface that receives a player id and an integer status code.
 */
package com.solsalix.rtsp;

public interface ReportStatus {
    void report_status_function(int player_id, int status);
}
