package codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The talk-back upstream's audio encoder: 16-bit little-endian PCM to 4-bit IMA ADPCM (two samples
 * a byte, the first in the low nibble), the form the camera's own audio comes in. state carries the
 * predictor and step index from one packet to the next; a session starts from INITIAL_STATE.
 */
public final class BodyWriter {
    public static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    public static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60,
            66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
            408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707,
            1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132,
            7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623,
            27086, 29794, 32767};
    public static final State INITIAL_STATE = new State(0, 0);

    public State state;

    /** Predictor and step index after the last sample encoded. */
    public static final class State {
        public final int predictor;
        public final int index;

        public State(int predictor, int index) {
            this.predictor = predictor;
            this.index = index;
        }
    }

    /** Encodes pcm's bytes up to its position into out from offset; returns the bytes written. */
    public int encode(ByteBuffer pcm, byte[] out, int offset) {
        ByteBuffer samples = ByteBuffer.wrap(pcm.array(), 0, pcm.position()).order(ByteOrder.LITTLE_ENDIAN);
        int predictor = state.predictor;
        int index = state.index;
        int count = pcm.position() / 2;
        for (int i = 0; i < count; i++) {
            int diff = samples.getShort() - predictor;
            int step = STEP_TABLE[index];
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            for (int bit = 4; bit > 0; bit >>= 1) {
                if (diff >= step) {
                    code |= bit;
                    diff -= step;
                    delta += step;
                }
                step >>= 1;
            }
            predictor = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? predictor - delta : predictor + delta));
            index = Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
            if ((i & 1) == 0) {
                out[offset + i / 2] = (byte) code;
            } else {
                out[offset + i / 2] |= (byte) (code << 4);
            }
        }
        state = new State(predictor, index);
        return (count + 1) / 2;
    }
}
