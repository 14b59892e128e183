/*
 * Extracts the picture width and height from an H.264 sequence parameter set. parseVideoSize finds
 * the SPS unit in an Annex B byte stream and passes a copy to parseSPS. parseSPS finds the 4-byte
 * start code with goToPrefix, checks the NAL type, then walks the SPS syntax with BitBufferLite
 * and getGolombUE. It keeps only the fields that steer later parsing or give the size. The result
 * is stored in the static mWidth and mHeight, so getWidth and getHeight report whatever the last
 * successful parse wrote.
 */
package com.renbevel.ihi.comm.av;

import android.util.Log;

import com.renbevel.ihi.comm.av.bean.VideoSize;

import java.nio.ByteBuffer;

/**
 * 解析 H.264 SPS，获取视频宽高
 */
public class H264SPSParser {

    private static final String TAG = "hdihi.uac H264SPSParser";

    public static final int START_PREFIX_CODE = 1;

    public static final int NAL_TYPE_SPS = 7;

    /**
     * Written only by parseSPS and shared by all callers. A parse that returns false, for example
     * for pic_order_cnt_type 1, leaves the previous values in place.
     */
    private static int mWidth;
    private static int mHeight;

    public static int getWidth() {
        return mWidth;
    }

    public static int getHeight() {
        return mHeight;
    }

    /**
     * @return 返回当前是否是nal header情况
     */
    public static boolean goToPrefix(ByteBuffer buffer) {
        // Starting at -1 fills the int with ones, so it can equal 1 only after four bytes have
        // been shifted in. After 00 00 01 it holds 0xFF000001, and only 00 00 00 01 makes it
        // 0x00000001. On true the buffer sits just past the 01, on the NAL header byte.
        int bytes = -1;

        while (buffer.hasRemaining()) {
            bytes = (bytes << 8) | (buffer.get() & 0xFF);

            if (bytes == START_PREFIX_CODE) {
                return true;
            }
        }
        // With no start code the buffer is left fully consumed.
        return false;
    }

    /**
     * @return 返回 NAL 对齐的nal单元类型
     */
    public static int getNalType(ByteBuffer buffer) {
        // Advances past the header byte and keeps its low five bits, the nal_unit_type: 0x67 gives
        // 7, an SPS.
        return (buffer.get() & 0x1F);
    }

    /**
     * MSB-first bit reader that pulls whole bytes from the ByteBuffer only as needed and carries
     * leftover bits between calls. Reading past the end throws BufferUnderflowException from
     * ByteBuffer.get.
     */
    public static class BitBufferLite {
        private final ByteBuffer mBuffer;
        /**
         * Between calls mAvailableBits is 0 to 7, and mRestBits holds those leftover bits
         * right-aligned.
         */
        private int mAvailableBits;
        private int mRestBits;

        public BitBufferLite(ByteBuffer buffer) {
            mBuffer = buffer;
            mAvailableBits = 0;
            mRestBits = 0;
        }

        public boolean getBit() {
            return getBits(1) != 0;
        }

        public int getBits(int N) {
            if (N < 0 || N > 32) {
                throw new IllegalArgumentException();
            }
            if (N == 0) {
                return 0;
            }

            long bitBuf = mRestBits;
            // The accumulator holds at most N + 7 = 39 bits, so a long never overflows for N up to
            // 32.
            for (; mAvailableBits < N; mAvailableBits += 8) {
                bitBuf = (bitBuf << 8) | (mBuffer.get() & 0xFF);
            }

            mAvailableBits -= N;
            // keep the bits not consumed yet for the next call
            mRestBits = (int)(bitBuf & ((1 << mAvailableBits) - 1));
            // Example with no leftovers: getBits(3) reads 0xB5, leaves 5 bits, stores 0x15 and
            // returns binary 101, which is 5.
            return (int)(bitBuf >> mAvailableBits);
        }
    }

    /**
     * Parse exp-Golomb code
     */
    public static int getGolombUE(BitBufferLite reader) {
        // Decodes unsigned Exp-Golomb ue(v): n zero bits, a 1, then n more bits, giving 2^n - 1
        // plus those bits. The bits 00111 give n = 2 and a suffix of 3, so 3 + 3 = 6; a lone 1
        // gives 0.
        int bits = 0;
        boolean read = false;

        /**
         * leadingZeroBits 中从头开始，记录0的个数，leadingZeroBits用来判定该部分编码结束，剩下leadingZeroBits位代表实际值
         */
        while (!reader.getBit()) {
            bits++;
            read = true;
        }

        if (read) {
            /**
             *((1<<bits)-1)中剩下bits个1
             * reader.getBits(bits) 获得这bits个值
             */
            return ((1 << bits) - 1) + reader.getBits(bits);
        }
        return 0;
    }

    public static void skipScalingList(BitBufferLite reader, int sizeOfScalingList) {
        // Reads a scaling list only to advance the reader, and drops the values. Deltas arrive as
        // ue(v) and map to signed values: 1, 2 and 3 become +1, -1 and +2.
        int lastScale = 8;
        int nextScale = 8;

        for (int i = 0; i < sizeOfScalingList; i++) {
            if (nextScale != 0) {
                int delta = getGolombUE(reader);

                if ((delta & 1) == 1) {
                    // Odd values are Positive.
                    delta = delta / 2 + 1;
                } else {
                    // Even values are Negative.
                    delta = -(delta / 2);
                }

                // Wraps into 0..255. From lastScale 8, a delta of -8 gives 0, and then no further
                // deltas are read for the rest of the list.
                nextScale = (lastScale + delta + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    public static boolean parseSPS(byte[] sps) {
        ByteBuffer buffer = ByteBuffer.wrap(sps);

        // The array must contain a 4-byte start code followed by an SPS header. Otherwise it
        // returns false without touching the stored size.
        if (!goToPrefix(buffer) || NAL_TYPE_SPS != getNalType(buffer)) {
            return false;
        }

        BitBufferLite reader = new BitBufferLite(buffer);
        int profile_idc = reader.getBits(8);

        // Skips the constraint flags and level_idc, then seq_parameter_set_id.
        reader.getBits(16);
        getGolombUE(reader);

        Log.d(TAG, "profile_idc=" + profile_idc);

        // These profiles carry chroma, bit-depth and scaling fields before log2_max_frame_num.
        // They must be consumed to keep every later field aligned.
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244 ||
                profile_idc == 44 || profile_idc == 83 || profile_idc == 86 || profile_idc == 118
                || profile_idc == 128) {
            Log.e(TAG, "SPS parsing do not support such profile idc, " + profile_idc);
            int chroma_format_idc = getGolombUE(reader);

            if (chroma_format_idc == 3) {
                reader.getBits(1);
            }

            // Skips bit_depth_luma_minus8, bit_depth_chroma_minus8, then
            // qpprime_y_zero_transform_bypass_flag.
            getGolombUE(reader);
            getGolombUE(reader);

            reader.getBits(1);

            boolean seq_scaling_matrix_present_flag = reader.getBit();

            if (seq_scaling_matrix_present_flag) {
                // There are six 4x4 lists of 16 entries, then 8x8 lists of 64. Formats other than
                // 3 have two 8x8 lists and format 3 has six.
                final int iQtab_nums = (3 != chroma_format_idc) ? 8 : 12;
                for (int i = 0; i < iQtab_nums; i++) {
                    boolean seq_scaling_list_present_flag = reader.getBit();

                    if (seq_scaling_list_present_flag) {
                        if (i < 6) {
                            skipScalingList(reader, 16);
                        } else {
                            skipScalingList(reader, 64);
                        }
                    }
                }
            }
        }

        // Skips log2_max_frame_num_minus4.
        getGolombUE(reader);

        int pic_order_cnt_type = getGolombUE(reader);

        // Type 0 has one extra ue field and type 2 has none. Type 1 has a variable-length list, so
        // it returns false before any size is written.
        if (pic_order_cnt_type == 0) {
            getGolombUE(reader);
        } else if (pic_order_cnt_type == 1) {
            Log.e("AvcUtils", "SPS parsing do not support such pic_order_cnt_type, "
                    + pic_order_cnt_type);
            return false;
        }

        // Skips max_num_ref_frames, then gaps_in_frame_num_value_allowed_flag.
        getGolombUE(reader);

        reader.getBits(1);

        int pic_width_in_mbs_minus1 = getGolombUE(reader);
        int pic_height_in_map_units_minus1 = getGolombUE(reader);
        boolean frame_mbs_only_flag = reader.getBit();

        if (!frame_mbs_only_flag) {
            // Skips mb_adaptive_frame_field_flag.
            reader.getBit();
        }

        // Example: width 119 and height 67 give 120*16 = 1920 by 68*16 = 1088. Without
        // frame_mbs_only_flag the map units are field rows, so the height doubles.
        mWidth = (pic_width_in_mbs_minus1 + 1) * 16;
        mHeight = (pic_height_in_map_units_minus1 + 1) * 16 * (frame_mbs_only_flag ? 1 : 2);

        // Skips direct_8x8_inference_flag.
        reader.getBit();

        boolean frame_cropping_flag = reader.getBit();

        if (frame_cropping_flag) {
            int frame_crop_left_offset = getGolombUE(reader);
            int frame_crop_right_offset = getGolombUE(reader);
            int frame_crop_top_offset = getGolombUE(reader);
            int frame_crop_bottom_offset = getGolombUE(reader);
            // Crop offsets count 2 pixels horizontally and 2 vertically, or 4 for field coding. A
            // bottom offset of 4 turns 1088 into 1080.
            mWidth = mWidth - 2 * (frame_crop_left_offset + frame_crop_right_offset);
            mHeight = mHeight - 2 * (frame_crop_top_offset + frame_crop_bottom_offset) * (frame_mbs_only_flag ? 1 : 2);
        }
        return true;
    }

    public static VideoSize parseVideoSize(byte[] data) {
        int start = -1, end = -1;

        // Keeps the last SPS start code that comes before the first non-SPS start code after it.
        // Only the form 00 00 00 01 is matched, and the i + 4 bound keeps the header read inside
        // the array.
        for (int i = 0; i < data.length; i++) {
            if (i + 4 >= data.length) break;

            if (data[i] == 0x00 && data[i+1] == 0x00 && data[i+2] == 0x00 && data[i+3] == 0x01) {
                if ((data[i+4] & 0x1F) == 7) {
                    start = i;
                } else {
                    if (start >= 0) {
                        end = i;
                        break;
                    }
                }
            }
        }

        VideoSize videoSize = new VideoSize(0.0F, 0.0F, 0, 0);

        // If no SPS is found, or nothing follows it, end stays -1 and the size stays 0 by 0. A
        // failed parse also leaves it at 0 by 0. The copy keeps its start code, which goToPrefix
        // skips.
        if (end > start) {
            byte[] sps = new byte[end - start];
            System.arraycopy(data, start, sps, 0, sps.length);
            if (H264SPSParser.parseSPS(sps)) {
                videoSize.setWidth(((int) H264SPSParser.getWidth()));
                videoSize.setHeight(((int) H264SPSParser.getHeight()));
            }
        }

        return videoSize;
    }
}
