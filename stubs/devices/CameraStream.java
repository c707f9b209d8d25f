/*
 * Device stand-in: the camera's RTSP stream server on 127.0.0.1, which the app reaches through its
 * connection library (libsa's relay, the cloud's sas_stun). It serves /live/profile.N[.uid] as H.264
 * made here, one plain solid picture (every macroblock I_PCM, so no encoder is needed) as wide as the
 * cameras' profile N (DeviceStandIn.profileWidth; 320 for a profile they do not list), five pictures
 * a second, each an IDR with its SPS and PPS, and G.711 mu-law sound (silence) over RTP interleaved in
 * the RTSP connection (DESCRIBE, SETUP, PLAY, TEARDOWN). The talk-back stream (ANNOUNCE, SETUP,
 * RECORD) is received and its size logged, as the camera would play it.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class CameraStream {
    static final int WIDTH = 320, HEIGHT = 192;
    private static ServerSocket server;
    private static final java.util.Set<Socket> clients = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private CameraStream() {}

    /** Starts the server on first use (the cloud's site info names it as sas_stun) and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            ServerSocket listening = server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = listening.accept();
                        clients.add(s);
                        new Thread(() -> serve(s), "camera-rtsp").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "camera-rtsp-accept");
            t.setDaemon(true);
            t.start();
        }
        return server.getLocalPort();
    }

    /** Stops the server with the cloud stand-in: its streams end, as a camera's do when it goes off. */
    public static synchronized void stopAll() {
        try {
            if (server != null) server.close();
            for (Socket s : clients) s.close();
        } catch (IOException ignored) {
            // already closed
        }
        clients.clear();
        server = null;
    }

    private static void serve(Socket socket) {
        int[] talkBack = {0};
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Thread sender = null;
            boolean recording = false;
            while (true) {
                int b = in.read();
                if (b < 0) break;
                if (b == '$') {  // talk-back RTP from the app
                    in.readUnsignedByte();
                    byte[] pkt = new byte[in.readUnsignedShort()];
                    in.readFully(pkt);
                    talkBack[0] += Math.max(0, pkt.length - 12);
                    continue;
                }
                String request = (char) b + line(in);
                Map<String, String> h = new HashMap<>();
                for (String l = line(in); !l.isEmpty(); l = line(in)) {
                    int c = l.indexOf(':');
                    if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
                }
                in.readFully(new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))]);
                String[] r = request.split(" ");
                String path = r.length > 1 ? r[1].replaceFirst("^rtsp://[^/]*", "") : "";
                String head = "CSeq: " + h.getOrDefault("cseq", "0") + "\r\n";
                String body = "";
                boolean known = path.matches("/live/profile\\.\\d+(\\.\\d+)?(/trackID=\\d)?");
                int listed = known ? DeviceStandIn.profileWidth(Long.parseLong(path.replaceAll("/live/profile\\.(\\d+).*", "$1"))) : 0;
                int width = listed > 0 ? listed : WIDTH;
                String status = known ? "200 OK" : "404 Not Found";
                switch (r[0]) {
                    case "OPTIONS":
                        status = "200 OK";
                        head += "Public: OPTIONS, DESCRIBE, ANNOUNCE, SETUP, PLAY, RECORD, TEARDOWN\r\n";
                        break;
                    case "DESCRIBE":
                        Encoder e = new Encoder(width);
                        body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=camera\r\nt=0 0\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;sprop-parameter-sets="
                            + Base64.getEncoder().encodeToString(e.sps()) + "," + Base64.getEncoder().encodeToString(e.pps())
                            + "\r\na=control:trackID=0\r\nm=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000/1\r\na=control:trackID=1\r\n";
                        head += "Content-Type: application/sdp\r\nContent-Base: " + r[1] + "/\r\n";
                        break;
                    case "SETUP":
                        head += "Transport: " + h.getOrDefault("transport", "") + "\r\n";
                        break;
                    case "ANNOUNCE":
                        recording = true;
                        break;
                    case "PLAY":
                    case "RECORD":
                        if (r[0].equals("PLAY") && sender == null && known) {
                            sender = new Thread(() -> send(out, width), "camera-stream");
                            sender.start();
                        }
                        break;
                    case "TEARDOWN":
                        break;
                    default:
                        status = "501 Not Implemented";
                }
                if (!r[0].equals("OPTIONS") && !r[0].equals("DESCRIBE") && !r[0].equals("ANNOUNCE")) head += "Session: 5e55107;timeout=60\r\n";
                byte[] content = body.getBytes(StandardCharsets.UTF_8);
                synchronized (out) {
                    out.write(("RTSP/1.0 " + status + "\r\n" + head + "Content-Length: " + content.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                    out.write(content);
                    out.flush();
                }
                if (Boolean.getBoolean("cloud.trace")) System.out.println("[device] RTSP " + r[0] + " " + path + " -> " + status
                        + (r[0].equals("DESCRIBE") ? " " + width + "x" + width * HEIGHT / WIDTH : ""));
                if (r[0].equals("TEARDOWN")) break;
            }
            if (sender != null) sender.interrupt();
            if (recording) System.out.println("[device] talk-back audio received: " + talkBack[0] + " bytes");
        } catch (IOException ignored) {
            // the app closed the stream
        }
    }

    private static String line(DataInputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Five pictures a second, each after its 200 ms of sound. */
    private static void send(OutputStream out, int width) {
        Encoder e = new Encoder(width);
        byte[] silence = new byte[160];
        java.util.Arrays.fill(silence, (byte) 0xFF);
        int[] seq = new int[2];
        try {
            for (int frame = 0; !Thread.currentThread().isInterrupted(); frame++) {
                for (int i = 0; i < 10; i++) rtp(out, 2, 0, seq, false, frame * 1600L + i * 160, silence, 0, silence.length, null);
                long time = frame * 18000L;
                rtp(out, 0, 96, seq, false, time, e.sps(), 0, e.sps().length, null);
                rtp(out, 0, 96, seq, false, time, e.pps(), 0, e.pps().length, null);
                byte[] idr = e.idr(frame & 0xFFFF);
                for (int off = 1; off < idr.length; off += 1400) {  // FU-A pieces
                    int n = Math.min(1400, idr.length - off);
                    byte[] fu = {(byte) ((idr[0] & 0xE0) | 28),
                        (byte) ((off == 1 ? 0x80 : 0) | (off + n == idr.length ? 0x40 : 0) | (idr[0] & 0x1F))};
                    rtp(out, 0, 96, seq, off + n == idr.length, time, idr, off, n, fu);
                }
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException ignored) {
            // the app stopped playing
        }
    }

    private static void rtp(OutputStream out, int channel, int pt, int[] seq, boolean marker, long time,
                            byte[] data, int off, int len, byte[] prefix) throws IOException {
        int p = prefix == null ? 0 : prefix.length;
        int s = seq[channel / 2]++;
        byte[] pkt = new byte[16 + p + len];
        pkt[0] = '$';
        pkt[1] = (byte) channel;
        pkt[2] = (byte) ((12 + p + len) >> 8);
        pkt[3] = (byte) (12 + p + len);
        pkt[4] = (byte) 0x80;
        pkt[5] = (byte) ((marker ? 0x80 : 0) | pt);
        pkt[6] = (byte) (s >> 8);
        pkt[7] = (byte) s;
        for (int i = 0; i < 4; i++) pkt[8 + i] = (byte) (time >> (24 - 8 * i));
        pkt[12 + 3] = (byte) (channel + 1);  // SSRC
        if (prefix != null) System.arraycopy(prefix, 0, pkt, 16, p);
        System.arraycopy(data, off, pkt, 16 + p, len);
        synchronized (out) {
            out.write(pkt);
            out.flush();
        }
    }

    /** H.264 (Baseline) of one solid picture: SPS, PPS and IDR slices of I_PCM macroblocks. */
    public static final class Encoder {
        private static final int Y = 105, CB = 212, CR = 234;  // a plain blue
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final int width, height;  // 5:3, in whole macroblocks cropped to size
        private int cur, bits;

        public Encoder() {
            this(WIDTH);
        }

        public Encoder(int width) {
            this.width = width;
            this.height = width * HEIGHT / WIDTH;
        }

        private void u(int n, int v) {
            for (int i = n - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++bits == 8) {
                    bytes.write(cur);
                    cur = 0;
                    bits = 0;
                }
            }
        }

        private void ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            u(len - 1, 0);
            u(len, v + 1);
        }

        /** Ends the RBSP and returns the NAL unit with the given header, emulation prevention added. */
        private byte[] nal(int header) {
            u(1, 1);
            while (bits != 0) u(1, 0);
            byte[] rbsp = bytes.toByteArray();
            bytes.reset();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(header);
            for (int i = 0, zeros = 0; i < rbsp.length; i++) {
                if (zeros >= 2 && (rbsp[i] & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                zeros = rbsp[i] == 0 ? zeros + 1 : 0;
                nal.write(rbsp[i]);
            }
            return nal.toByteArray();
        }

        public byte[] sps() {
            u(8, 66);      // Baseline
            u(8, 0xC0);    // constraint_set0/1
            u(8, 30);      // level 3.0
            ue(0);         // seq_parameter_set_id
            ue(0);         // log2_max_frame_num - 4
            ue(2);         // pic_order_cnt_type
            ue(1);         // max_num_ref_frames
            u(1, 0);       // gaps_in_frame_num_value_allowed
            ue((width + 15) / 16 - 1);
            ue((height + 15) / 16 - 1);
            u(1, 1);       // frame_mbs_only
            u(1, 1);       // direct_8x8_inference
            boolean crop = width % 16 != 0 || height % 16 != 0;
            u(1, crop ? 1 : 0);  // frame_cropping, in two-pixel units: right and bottom
            if (crop) {
                ue(0);
                ue((-width & 15) / 2);
                ue(0);
                ue((-height & 15) / 2);
            }
            u(1, 0);       // vui_parameters_present
            return nal(0x67);
        }

        public byte[] pps() {
            ue(0);         // pic_parameter_set_id
            ue(0);         // seq_parameter_set_id
            u(1, 0);       // CAVLC
            u(1, 0);       // bottom_field_pic_order_in_frame_present
            ue(0);         // num_slice_groups - 1
            ue(0);         // num_ref_idx_l0_default_active - 1
            ue(0);         // num_ref_idx_l1_default_active - 1
            u(1, 0);       // weighted_pred
            u(2, 0);       // weighted_bipred_idc
            ue(0);         // pic_init_qp - 26 (se 0)
            ue(0);         // pic_init_qs - 26 (se 0)
            ue(0);         // chroma_qp_index_offset (se 0)
            u(1, 0);       // deblocking_filter_control_present
            u(1, 0);       // constrained_intra_pred
            u(1, 0);       // redundant_pic_cnt_present
            return nal(0x68);
        }

        public byte[] idr(int idrPicId) {
            ue(0);         // first_mb_in_slice
            ue(7);         // slice_type: I, all slices
            ue(0);         // pic_parameter_set_id
            u(4, 0);       // frame_num
            ue(idrPicId);
            u(1, 0);       // no_output_of_prior_pics
            u(1, 0);       // long_term_reference
            ue(0);         // slice_qp_delta (se 0)
            for (int mb = 0; mb < ((width + 15) / 16) * ((height + 15) / 16); mb++) {
                ue(25);    // I_PCM
                while (bits != 0) u(1, 0);
                for (int i = 0; i < 256; i++) u(8, Y);
                for (int i = 0; i < 64; i++) u(8, CB);
                for (int i = 0; i < 64; i++) u(8, CR);
            }
            return nal(0x65);
        }
    }
}
