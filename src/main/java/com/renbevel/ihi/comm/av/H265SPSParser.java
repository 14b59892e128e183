package com.renbevel.ihi.comm.av;

/**
 * Bit reader over a private copy of H.265 SPS bytes. It drops emulation-prevention bytes (00 00 03
 * → 00 00) while reading.
 */
public class H265SPSParser {

    private static final String TAG = "hdihi.uac H265SPSParser";

    private byte[] m_data;
    private int m_len;
    private int m_idx;
    private int m_bits;
    private byte m_byte;
    private int m_zeros;

    public H265SPSParser(byte[] sps, int len) {
        Init(sps, len);
    }

    public void Init(byte[] data, int len) {
        m_data = new byte[len];
        // Copies the first len bytes, so len must not exceed data.length, and later changes to the
        // caller's array are not seen.
        System.arraycopy(data, 0, m_data, 0, len);
        m_len = len;
        m_idx = 0;
        m_bits = 0;
        m_byte = 0;
        m_zeros = 0;

    }

    // Get byte of RBSP data
    public Byte GetBYTE() {
        if (m_idx >= m_len)
            return 0;   // No more RBSP data

        Byte b = m_data[m_idx++];
        if (b == 0) {
            // Keep track of how many prior zeros for emulation prevention byte
            m_zeros++;

            // If idx not at end of data and we just received two zeros then
            // the next byte might be an emulation prevention byte, so skip it
            if (m_idx < m_len && m_zeros == 2 && m_data[m_idx] == 0x03) {
                m_idx++;
                m_zeros = 0;
            }
        } else {
            m_zeros = 0;
        }

        return b;
    }

    public int GetBit() {
        if (m_bits == 0) {
            m_byte = GetBYTE();
            m_bits = 8;
        }
        // Bits come out MSB first. The & 1 discards sign extension from the signed byte.
        return (m_byte >> --m_bits) & 1;
    }

    public int GetWord(int numbits) {
        int word = 0;
        for (int ix = numbits; ix > 0; ix--)
            word = (word << 1) | GetBit();  // MSB to LSB

        return word;
    }

    public int GetUE() {
        // Get number of leading zero bits
        int numbits = 0;
        // The index and bit checks end the zero count once all bits are consumed, so exhausted input
        // cannot loop forever.
        while ((m_idx < m_len || m_bits > 0) && 0 == GetBit())
            numbits++;

        int ret = GetWord(numbits);         // Get trailing bits
        ret += (1 << numbits) - 1;          // add base
        return ret;
    }

    public int GetSE() {
        int ue = GetUE();
        // Maps ue 1, 2, 3, 4 to 1, −1, 2, −2.
        int se = ((ue + 1) >> 1);
        if ((ue & 1) == 0)
            se = -se;

        return se;
    }
}
