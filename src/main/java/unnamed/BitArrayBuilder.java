/*
 * Packs a vector of pairs of 12-bit values into one bit array, writing each value most significant
 * bit first. The first pair gives only its right value, and each later pair gives its left value
 * and then its right value when it has one.
 */
package unnamed;

import java.util.Vector;

public final class BitArrayBuilder {
    public static BitArray buildBits(Vector boundaries) {
        // Two slots per pair minus one, because the first pair's left value is skipped. For
        // example, 3 pairs give 5 values, or 4 when the last pair has no right value, which is 60
        // or 48 bits.
        int boundariesAllocation = (boundaries.size() << 1) - 1;

        if (((Pair) boundaries.lastElement()).getRight() == null) {
            --boundariesAllocation;
        }
        int size = 12 * boundariesAllocation;
        BitArray newBitArray = new BitArray(size);

        int currentUInt = ((Pair
                ) boundaries.elementAt(0)).getRight().getValue();
        int j = 0;
        // j is the running write position, shared by every loop below; bit 11 of a value lands at
        // the lowest free position.
        for (int i = 11; i >= 0; --i) {
            if ((currentUInt & 1 << i) != 0)
                newBitArray.set(j);
            ++j;
        }

        for (int k = 1; k < boundaries.size(); k++) {
            Pair codeword = (Pair) boundaries.elementAt(k);
            currentUInt = codeword.getLeft().getValue();
            for (int i = 11; i >= 0; --i) {
                if ((currentUInt & 1 << i) != 0)
                    newBitArray.set(j);
                ++j;
            }

            if (codeword.getRight() != null) {
                currentUInt = codeword.getRight().getValue();
                for (int i = 11; i >= 0; --i) {
                    if ((currentUInt & 1 << i) != 0)
                        newBitArray.set(j);
                    ++j;
                }
            }
        }


        return newBitArray;
    }
}
