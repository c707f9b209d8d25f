/*
 * Connection event codes returned by getValue. Apart from the small values 0 to 6, events are
 * grouped by tens: connecting, ready, failed, local RTSP, closed and STUN. The member ending in
 * _1ST (or _1st) holds the lowest value of its group, for example 10 for connecting.
 */
package com.solsalix.sa;

public enum SA_EVENT {
    SA_EVENT_NONE(0x00),
    SA_EVENT_PEER_MESSAGE(0x01),
    SA_EVENT_QUERY_INFO(0x02),
    SA_EVENT_UNEXPECTED_MESSAGE(0x03),
    SA_EVENT_INVALID_TOKEN(0x04),
    SA_EVENT_PEER_OFFLINE(0x05),
    SA_EVENT_MAX_CONN_REACHED(0x06),

    SA_EVENT_CONNECTION_1ST(10),
    SA_EVENT_CONNECTING(11),
    SA_EVENT_CONNECTING_LOCAL(12),
    SA_EVENT_CONNECTING_REMOTE(13),
    SA_EVENT_CONNECTING_RELAY(14),

    SA_EVENT_CONNECTION_READY_1ST(20),
    SA_EVENT_CONNECTION_READY_LOCAL(21),
    SA_EVENT_CONNECTION_READY_REMOTE(22),
    SA_EVENT_CONNECTION_READY_RELAY(23),
    SA_EVENT_CONNECTION_READY(24),

    SA_EVENT_CONNECTION_FAILED_1ST(30),
    SA_EVENT_CONNECTION_FAILED_LOCAL(31),
    SA_EVENT_CONNECTION_FAILED_REMOTE(32),
    SA_EVENT_CONNECTION_FAILED_RELAY(33),
    SA_EVENT_CONNECTION_FAILED(34),

    SA_EVENT_LOCAL_RTSP_1ST(40),
    /**
     * saObj cancels the pending readiness timeout for a connection when an event with this value
     * (41) arrives.
     */
    SA_EVENT_LOCAL_RTSP_READY(41),
    SA_EVENT_LOCAL_RTSP_CONNECTED(42),
    SA_EVENT_LOCAL_RTSP_SESSION_START(43),
    SA_EVENT_LOCAL_RTSP_SESSION_STOP(44),
    SA_EVENT_LOCAL_RTSP_DISCONNECTED(45),
    SA_EVENT_LOCAL_RTSP_NOT_FOUND(46),
    SA_EVENT_CONNECTION_CLIENT_FAIL(47),
    SA_EVENT_LOCAL_RTSP_SERVER_FAIL(48),

    SA_EVENT_CONNECTION_CLOSED_1ST(50),
    SA_EVENT_CONNECTION_LOCAL_CLOSED(51),
    SA_EVENT_CONNECTION_REMOTE_CLOSED(52),
    SA_EVENT_CONNECTION_RELAY_CLOSED(53),
    SA_EVENT_CONNECTION_CLOSED(54),

    SA_EVENT_STUN_1st(60),
    SA_EVENT_STUN_READY(61),
    SA_EVENT_STUN_FAILED(62),

    /**
     * saObj raises this itself when a connection's timer fires before LOCAL_RTSP_READY arrives,
     * passing null for both objects.
     */
    SA_EVENT_RTSP_READY_TIMEOUT(999);

    private final int value;

    SA_EVENT(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
