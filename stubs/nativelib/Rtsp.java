/*
 * Stand-in for the work of the maker's native RTSP player library librtsp (com.solsalix.rtsp.rtsp),
 * which stubs/native/rtsp.c hands on to. A small RTSP client over TCP (RTP interleaved): a
 * downstream player reads the stream (DESCRIBE, SETUP, PLAY), puts the H.264 RTP payloads together
 * into Annex-B access units (start codes 00 00 00 01, SPS and PPS ahead of the first picture) and
 * hands each to GetVideo, the first and each one with an SPS with its size; G.711 and AAC sound goes
 * to GetAudio; the stages go to ReportStatus (RTSP_LIB_EVENT values). An upstream player (talk-back)
 * announces one L16 sound track (ANNOUNCE, SETUP, RECORD) and sends sendTwoWayAudio's samples in it.
 * Only H.264 video is put together (no H.265 here).
 */
package nativelib;

import com.solsalix.rtsp.GetAudio;
import com.solsalix.rtsp.GetVideo;
import com.solsalix.rtsp.ReportStatus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Rtsp {
    private static final Map<Object, Object[]> CALLBACKS = new WeakHashMap<>();
    private static final Map<Integer, Player> PLAYERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private Rtsp() {}

    public static void init(Object lib) {}

    public static void unInit(Object lib) {
        for (Player p : new ArrayList<>(PLAYERS.values())) if (p.lib == lib) stopPlay(lib, p.id);
    }

    public static void setCallback(Object lib, ReportStatus rs, GetVideo gv, GetAudio ga) {
        synchronized (CALLBACKS) { CALLBACKS.put(lib, new Object[] {rs, gv, ga}); }
    }

    public static int newPlayer(Object lib, String url, int type) {
        if (url == null || !url.startsWith("rtsp://") || (type != 1 && type != 2)) return -1;
        Player p = new Player(IDS.getAndIncrement(), lib, URI.create(url), type == 2);
        PLAYERS.put(p.id, p);
        return p.id;
    }

    public static void startPlay(Object lib, int id) {
        Player p = PLAYERS.get(id);
        if (p != null) new Thread(p::run, "rtsp-" + id).start();
    }

    public static void startPlayAuth(Object lib, int id, String user, String password, int transport) {
        startPlay(lib, id);
    }

    public static void stopPlay(Object lib, int id) {
        Player p = PLAYERS.remove(id);
        if (p != null) p.close();
    }

    public static void sendTwoWayAudio(Object lib, int id, byte[] pcm, long timeStamp) {
        Player p = PLAYERS.get(id);
        if (p == null || !p.upstream || p.out == null) return;
        byte[] l16 = new byte[pcm.length & ~1];  // 16-bit samples, little endian in, network order out
        for (int i = 0; i < l16.length; i += 2) { l16[i] = pcm[i + 1]; l16[i + 1] = pcm[i]; }
        try {
            p.sendRtp(97, p.sent, l16);
            p.sent += l16.length / 2;
        } catch (IOException e) {
            p.close();
        }
    }

    /** One RTSP session on its own TCP connection. */
    private static final class Player {
        final int id;
        final Object lib;
        final URI uri;
        final boolean upstream;
        Socket socket;
        DataInputStream in;
        volatile OutputStream out;
        int cseq;
        int seq;
        long sent;
        String session;
        volatile boolean closed;

        Player(int id, Object lib, URI uri, boolean upstream) {
            this.id = id;
            this.lib = lib;
            this.uri = uri;
            this.upstream = upstream;
        }

        private Object callback(int i) {
            synchronized (CALLBACKS) {
                Object[] cbs = CALLBACKS.get(lib);
                return cbs == null ? null : cbs[i];
            }
        }

        private void report(int status) {
            ReportStatus rs = (ReportStatus) callback(0);
            if (rs != null && !closed) rs.report_status_function(id, status);
        }

        void run() {
            int setupFail = upstream ? 7 : 3;
            int stage = setupFail;
            try {
                socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 554 : uri.getPort());
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                List<Track> tracks;
                if (upstream) {
                    String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=talk\r\nt=0 0\r\n"
                        + "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 L16/8000/1\r\na=control:trackID=0\r\n";
                    request("ANNOUNCE", uri.toString(), "Content-Type: application/sdp\r\n", sdp);
                    tracks = List.of(new Track("audio", "trackID=0", "L16", 8000, 1, null));
                } else {
                    tracks = Track.parse(new String(request("DESCRIBE", uri.toString(),
                        "Accept: application/sdp\r\n", null), StandardCharsets.UTF_8));
                }
                int channel = 0;
                for (Track t : tracks) {
                    t.channel = channel;
                    request("SETUP", t.url(uri.toString()), "Transport: RTP/AVP/TCP;unicast;interleaved="
                        + channel + "-" + (channel + 1) + (upstream ? ";mode=record" : "") + "\r\n", null);
                    channel += 2;
                }
                report(upstream ? 6 : 2);
                stage = upstream ? 9 : 5;
                request(upstream ? "RECORD" : "PLAY", uri.toString(), "Range: npt=0.000-\r\n", null);
                report(upstream ? 8 : 4);
                stage = -1;
                if (upstream) {
                    while (!closed && in.read() >= 0) { /* the device sends nothing more */ }
                } else {
                    receive(tracks);
                }
            } catch (IOException e) {
                if (stage > 0) report(stage);
            } finally {
                close();
                if (stage < 0 && PLAYERS.remove(id) != null) report(0x0e);
            }
        }

        /** Sends a request and returns the answer's body; an answer other than 2xx throws. */
        private byte[] request(String method, String url, String headers, String body) throws IOException {
            StringBuilder req = new StringBuilder(method).append(' ').append(url).append(" RTSP/1.0\r\nCSeq: ")
                .append(++cseq).append("\r\nUser-Agent: rtsp\r\n").append(headers);
            if (session != null) req.append("Session: ").append(session).append("\r\n");
            byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            if (body != null) req.append("Content-Length: ").append(content.length).append("\r\n");
            req.append("\r\n");
            synchronized (this) {
                out.write(req.toString().getBytes(StandardCharsets.UTF_8));
                out.write(content);
                out.flush();
            }
            int b;
            while ((b = in.read()) == '$') skipInterleaved();
            String status = (char) b + line();
            Map<String, String> h = new HashMap<>();
            for (String l = line(); !l.isEmpty(); l = line()) {
                int c = l.indexOf(':');
                if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
            }
            byte[] answer = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
            in.readFully(answer);
            String[] parts = status.split(" ");
            if (parts.length < 2 || !parts[1].startsWith("2")) throw new IOException(method + ": " + status);
            if (h.containsKey("session")) session = h.get("session").split(";")[0];
            return answer;
        }

        private String line() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) throw new IOException("closed");
                if (c != '\r') b.write(c);
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        private void skipInterleaved() throws IOException {
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedShort()]);
        }

        /** Reads the interleaved RTP packets and hands on what they carry. */
        private void receive(List<Track> tracks) throws IOException {
            GetVideo video = (GetVideo) callback(1);
            GetAudio audio = (GetAudio) callback(2);
            List<byte[]> nals = new ArrayList<>();
            ByteArrayOutputStream fu = null;
            boolean first = true;
            while (!closed) {
                int b = in.read();
                if (b < 0) return;
                if (b != '$') {  // an RTSP answer in between (a keep-alive): skip its head and body
                    int length = 0;
                    for (String l = line(); !l.isEmpty(); l = line()) {
                        if (l.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(l.substring(15).trim());
                    }
                    in.readFully(new byte[length]);
                    continue;
                }
                int channel = in.readUnsignedByte();
                byte[] pkt = new byte[in.readUnsignedShort()];
                in.readFully(pkt);
                Track t = null;
                for (Track x : tracks) if (x.channel == channel) t = x;
                if (t == null || pkt.length < 12 || (pkt[0] & 0xC0) != 0x80) continue;
                int start = 12 + 4 * (pkt[0] & 0x0F);
                if ((pkt[0] & 0x10) != 0) start += 4 + 4 * (((pkt[start + 2] & 0xFF) << 8) | (pkt[start + 3] & 0xFF));
                int end = pkt.length - ((pkt[0] & 0x20) != 0 ? pkt[pkt.length - 1] & 0xFF : 0);
                if (start >= end) continue;
                boolean marker = (pkt[1] & 0x80) != 0;
                long rtpTime = ((pkt[4] & 0xFFL) << 24) | ((pkt[5] & 0xFF) << 16) | ((pkt[6] & 0xFF) << 8) | (pkt[7] & 0xFF);
                long us = rtpTime * 1_000_000L / t.clock;
                if (t.media.equals("audio")) {
                    int type = t.codec.equals("PCMU") ? 5 : t.codec.equals("PCMA") ? 4 : t.codec.startsWith("MPEG4") ? 3 : 0;
                    byte[] data = java.util.Arrays.copyOfRange(pkt, start, end);
                    if (type == 3 && data.length > 4) data = java.util.Arrays.copyOfRange(data, 4, data.length);  // AU headers
                    if (audio != null && type != 0) audio.get_audio_function(id, data, data.length, type, t.clock, t.channels, us);
                    continue;
                }
                if (!t.codec.equals("H264")) continue;
                int type = pkt[start] & 0x1F;
                if (type >= 1 && type <= 23) {
                    nals.add(java.util.Arrays.copyOfRange(pkt, start, end));
                } else if (type == 24) {  // STAP-A: NAL units, each after its 16-bit size
                    for (int i = start + 1; i + 2 <= end; ) {
                        int size = ((pkt[i] & 0xFF) << 8) | (pkt[i + 1] & 0xFF);
                        nals.add(java.util.Arrays.copyOfRange(pkt, i + 2, Math.min(end, i + 2 + size)));
                        i += 2 + size;
                    }
                } else if (type == 28 && end - start > 2) {  // FU-A: one NAL unit in pieces
                    if ((pkt[start + 1] & 0x80) != 0) {
                        fu = new ByteArrayOutputStream();
                        fu.write((pkt[start] & 0xE0) | (pkt[start + 1] & 0x1F));
                    }
                    if (fu != null) fu.write(pkt, start + 2, end - start - 2);
                    if (fu != null && (pkt[start + 1] & 0x40) != 0) {
                        nals.add(fu.toByteArray());
                        fu = null;
                    }
                }
                if (!marker || nals.isEmpty()) continue;
                byte[] sps = null;
                for (byte[] n : nals) if ((n[0] & 0x1F) == 7) sps = n;
                if (first && sps == null && t.sprop != null) {  // the SDP's parameter sets lead the first picture
                    nals.addAll(0, t.sprop);
                    sps = t.sprop.get(0);
                }
                ByteArrayOutputStream au = new ByteArrayOutputStream();
                for (byte[] n : nals) {
                    au.write(new byte[] {0, 0, 0, 1});
                    au.write(n);
                }
                nals.clear();
                int[] size = sps == null ? new int[2] : Sps.size(sps);
                first = false;
                byte[] frame = au.toByteArray();
                if (video != null) video.get_video_function(id, frame, frame.length, sps != null, size[0], size[1], "video/avc", us);
            }
        }

        void sendRtp(int payloadType, long time, byte[] payload) throws IOException {
            byte[] pkt = new byte[4 + 12 + payload.length];
            pkt[0] = '$';
            pkt[2] = (byte) ((pkt.length - 4) >> 8);
            pkt[3] = (byte) (pkt.length - 4);
            pkt[4] = (byte) 0x80;
            pkt[5] = (byte) (0x80 | payloadType);
            pkt[6] = (byte) (seq >> 8);
            pkt[7] = (byte) seq++;
            for (int i = 0; i < 4; i++) pkt[8 + i] = (byte) (time >> (24 - 8 * i));
            pkt[12] = 0x54;  // SSRC "TALK"
            pkt[13] = 0x41;
            pkt[14] = 0x4C;
            pkt[15] = 0x4B;
            System.arraycopy(payload, 0, pkt, 16, payload.length);
            synchronized (this) {
                out.write(pkt);
                out.flush();
            }
        }

        void close() {
            if (closed) return;
            closed = true;
            try {
                if (out != null && session != null) {
                    synchronized (this) {
                        out.write(("TEARDOWN " + uri + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\nSession: " + session + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException ignored) {
                // the connection is going anyway
            }
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** One media section of the SDP. */
    private static final class Track {
        final String media;
        final String control;
        final String codec;
        final int clock;
        final int channels;
        final List<byte[]> sprop;
        int channel;

        Track(String media, String control, String codec, int clock, int channels, List<byte[]> sprop) {
            this.media = media;
            this.control = control;
            this.codec = codec;
            this.clock = clock;
            this.channels = channels;
            this.sprop = sprop;
        }

        String url(String base) {
            if (control == null || control.equals("*")) return base;
            if (control.startsWith("rtsp://")) return control;
            return base.endsWith("/") ? base + control : base + "/" + control;
        }

        static List<Track> parse(String sdp) {
            List<Track> tracks = new ArrayList<>();
            List<Map<String, String>> sections = new ArrayList<>();
            for (String l : sdp.split("\r?\n")) {
                if (l.startsWith("m=")) sections.add(new HashMap<>(Map.of("m", l.substring(2))));
                else if (!sections.isEmpty() && l.startsWith("a=")) {
                    int c = l.indexOf(':');
                    if (c > 0) sections.get(sections.size() - 1).put(l.substring(2, c), l.substring(c + 1));
                }
            }
            for (Map<String, String> s : sections) {
                String[] m = s.get("m").split(" ");
                String[] map = s.getOrDefault("rtpmap", m.length > 3 ? m[3] + " PCMU/8000" : "0 PCMU/8000").split("[ /]");
                List<byte[]> sprop = null;
                for (Entry<String, String> e : s.entrySet()) {
                    int i = e.getKey().equals("fmtp") ? e.getValue().indexOf("sprop-parameter-sets=") : -1;
                    if (i < 0) continue;
                    sprop = new ArrayList<>();
                    for (String p : e.getValue().substring(i + 21).split(";")[0].trim().split(",")) sprop.add(Base64.getDecoder().decode(p));
                }
                tracks.add(new Track(m[0], s.get("control"), map[1].toUpperCase(), Integer.parseInt(map[2]),
                    map.length > 3 ? Integer.parseInt(map[3]) : 1, sprop));
            }
            return tracks;
        }
    }

    /** Reads a picture's size from an H.264 sequence parameter set. */
    private static final class Sps {
        private final byte[] rbsp;
        private int bit = 8;  // past the NAL header

        private Sps(byte[] nal) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0, zeros = 0; i < nal.length; i++) {  // drops the emulation prevention bytes
                if (zeros >= 2 && nal[i] == 3) { zeros = 0; continue; }
                zeros = nal[i] == 0 ? zeros + 1 : 0;
                b.write(nal[i]);
            }
            rbsp = b.toByteArray();
        }

        private int u(int n) {
            int v = 0;
            for (int i = 0; i < n; i++, bit++) v = (v << 1) | (bit / 8 < rbsp.length ? (rbsp[bit / 8] >> (7 - bit % 8)) & 1 : 0);
            return v;
        }

        private int ue() {
            int zeros = 0;
            while (u(1) == 0 && zeros < 32) zeros++;
            return (1 << zeros) - 1 + u(zeros);
        }

        static int[] size(byte[] nal) {
            Sps s = new Sps(nal);
            int profile = s.u(8);
            s.u(16);
            s.ue();
            int chroma = 1;
            if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                || profile == 83 || profile == 86 || profile == 118 || profile == 128) {
                chroma = s.ue();
                if (chroma == 3) s.u(1);
                s.ue();
                s.ue();
                s.u(1);
                if (s.u(1) == 1) {
                    for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                        if (s.u(1) == 0) continue;
                        for (int j = 0, last = 8, next = 8; j < (i < 6 ? 16 : 64) && next != 0; j++) {
                            int d = s.ue();
                            int delta = (d & 1) == 1 ? (d + 1) / 2 : -(d / 2);
                            next = (last + delta + 256) % 256;
                            last = next == 0 ? last : next;
                        }
                    }
                }
            }
            s.ue();
            int pocType = s.ue();
            if (pocType == 0) {
                s.ue();
            } else if (pocType == 1) {
                s.u(1);
                s.ue();
                s.ue();
                for (int i = s.ue(); i > 0; i--) s.ue();
            }
            s.ue();
            s.u(1);
            int width = (s.ue() + 1) * 16;
            int frameMbsOnly;
            int height = s.ue() + 1;
            frameMbsOnly = s.u(1);
            height *= (2 - frameMbsOnly) * 16;
            if (frameMbsOnly == 0) s.u(1);
            s.u(1);
            if (s.u(1) == 1) {
                int cropX = chroma == 3 ? 1 : 2;
                int cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
                width -= (s.ue() + s.ue()) * cropX;
                height -= (s.ue() + s.ue()) * cropY;
            }
            return new int[] {width, height};
        }
    }
}
