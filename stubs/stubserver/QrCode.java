/*
 * Stand-in for the app's backend: draws the QR code of an exhibition sign-up (its text is what the
 * app's scanner reads back, "2,<sign-up id>"). Byte mode, error correction level M, versions 1-10.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

final class QrCode {
    private static final int[] TOTAL_CODEWORDS = {0, 26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    private static final int[] ECC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26};
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5};

    private final int mVersion;
    private final int mSize;
    private final boolean[][] mModules;
    private final boolean[][] mFunction;

    private QrCode(int version) {
        mVersion = version;
        mSize = version * 4 + 17;
        mModules = new boolean[mSize][mSize];
        mFunction = new boolean[mSize][mSize];
    }

    /** The module matrix (true = dark) of the text. */
    static boolean[][] encode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        int version = 1;
        while (version <= 10 && 4 + (version <= 9 ? 8 : 16) + bytes.length * 8 > dataCodewords(version) * 8) {
            version++;
        }
        if (version > 10) {
            throw new IllegalArgumentException("text too long for a QR code here");
        }
        QrCode qr = new QrCode(version);
        qr.drawFunctionPatterns();
        qr.drawCodewords(qr.addEcc(qr.dataCodewords(bytes)));
        int best = 0;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            qr.applyMask(mask);
            qr.drawFormatBits(mask);
            int penalty = qr.penalty();
            if (penalty < bestPenalty) {
                best = mask;
                bestPenalty = penalty;
            }
            qr.applyMask(mask);
        }
        qr.applyMask(best);
        qr.drawFormatBits(best);
        return qr.mModules;
    }

    private static int dataCodewords(int version) {
        return TOTAL_CODEWORDS[version] - BLOCKS[version] * ECC_PER_BLOCK[version];
    }

    private byte[] dataCodewords(byte[] bytes) {
        int capacity = dataCodewords(mVersion) * 8;
        boolean[] bits = new boolean[capacity];
        int n = 0;
        n = appendBits(bits, n, 0x4, 4);
        n = appendBits(bits, n, bytes.length, mVersion <= 9 ? 8 : 16);
        for (byte b : bytes) {
            n = appendBits(bits, n, b & 0xff, 8);
        }
        n += Math.min(4, capacity - n);
        n = (n + 7) / 8 * 8;
        for (int pad = 0xec; n < capacity; pad ^= 0xec ^ 0x11) {
            n = appendBits(bits, n, pad, 8);
        }
        byte[] result = new byte[capacity / 8];
        for (int i = 0; i < capacity; i++) {
            if (bits[i]) {
                result[i >>> 3] |= 1 << (7 - (i & 7));
            }
        }
        return result;
    }

    private static int appendBits(boolean[] bits, int n, int value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            bits[n++] = ((value >>> i) & 1) != 0;
        }
        return n;
    }

    private byte[] addEcc(byte[] data) {
        int numBlocks = BLOCKS[mVersion];
        int eccLen = ECC_PER_BLOCK[mVersion];
        int raw = TOTAL_CODEWORDS[mVersion];
        int numShort = numBlocks - raw % numBlocks;
        int shortLen = raw / numBlocks;
        byte[] divisor = rsDivisor(eccLen);
        byte[][] blocks = new byte[numBlocks][];
        for (int i = 0, k = 0; i < numBlocks; i++) {
            byte[] dat = Arrays.copyOfRange(data, k, k + shortLen - eccLen + (i < numShort ? 0 : 1));
            k += dat.length;
            byte[] block = Arrays.copyOf(dat, shortLen + 1);
            byte[] ecc = rsRemainder(dat, divisor);
            System.arraycopy(ecc, 0, block, block.length - eccLen, ecc.length);
            blocks[i] = block;
        }
        byte[] result = new byte[raw];
        for (int i = 0, k = 0; i < blocks[0].length; i++) {
            for (int j = 0; j < numBlocks; j++) {
                if (i != shortLen - eccLen || j >= numShort) {
                    result[k++] = blocks[j][i];
                }
            }
        }
        return result;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xff, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= gfMultiply(divisor[i] & 0xff, factor);
            }
        }
        return result;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11d);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private void setFunction(int x, int y, boolean dark) {
        mModules[y][x] = dark;
        mFunction[y][x] = true;
    }

    private void drawFunctionPatterns() {
        for (int i = 0; i < mSize; i++) {
            setFunction(6, i, i % 2 == 0);
            setFunction(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(mSize - 4, 3);
        drawFinder(3, mSize - 4);
        int[] align = alignmentPositions();
        int n = align.length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (!(i == 0 && j == 0 || i == 0 && j == n - 1 || i == n - 1 && j == 0)) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            setFunction(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        drawFormatBits(0);
        drawVersion();
    }

    private void drawFinder(int x, int y) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (xx >= 0 && xx < mSize && yy >= 0 && yy < mSize) {
                    setFunction(xx, yy, dist != 2 && dist != 4);
                }
            }
        }
    }

    private int[] alignmentPositions() {
        if (mVersion == 1) {
            return new int[0];
        }
        int n = mVersion / 7 + 2;
        int step = (mVersion * 4 + n * 2 + 1) / (n * 2 - 2) * 2;
        int[] result = new int[n];
        result[0] = 6;
        for (int i = n - 1, pos = mSize - 7; i >= 1; i--, pos -= step) {
            result[i] = pos;
        }
        return result;
    }

    /** Format information for level M (format bits 00) and the mask. */
    private void drawFormatBits(int mask) {
        int data = mask;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            setFunction(8, i, bit(bits, i));
        }
        setFunction(8, 7, bit(bits, 6));
        setFunction(8, 8, bit(bits, 7));
        setFunction(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            setFunction(14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            setFunction(mSize - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            setFunction(8, mSize - 15 + i, bit(bits, i));
        }
        setFunction(8, mSize - 8, true);
    }

    private void drawVersion() {
        if (mVersion < 7) {
            return;
        }
        int rem = mVersion;
        for (int i = 0; i < 12; i++) {
            rem = (rem << 1) ^ ((rem >>> 11) * 0x1f25);
        }
        int bits = mVersion << 12 | rem;
        for (int i = 0; i < 18; i++) {
            boolean b = bit(bits, i);
            int a = mSize - 11 + i % 3;
            int c = i / 3;
            setFunction(a, c, b);
            setFunction(c, a, b);
        }
    }

    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = mSize - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < mSize; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? mSize - 1 - vert : vert;
                    if (!mFunction[y][x] && i < data.length * 8) {
                        mModules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyMask(int mask) {
        for (int y = 0; y < mSize; y++) {
            for (int x = 0; x < mSize; x++) {
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                if (invert && !mFunction[y][x]) {
                    mModules[y][x] = !mModules[y][x];
                }
            }
        }
    }

    /** Runs of five or more, 2x2 blocks and the dark/light balance (enough to pick a mask). */
    private int penalty() {
        // Unlike the QR code standard, which also adds a penalty of 40 for each 1:1:3:1:1
        // finder-like pattern in a row or column, this score leaves that rule out, so the mask
        // picked here can differ from the one a full encoder picks; a reader still decodes the
        // symbol, because the format bits name the mask used.
        int result = 0;
        for (int y = 0; y < mSize; y++) {
            int runX = 1;
            int runY = 1;
            for (int x = 1; x < mSize; x++) {
                if (mModules[y][x] == mModules[y][x - 1]) {
                    runX++;
                    if (runX == 5) {
                        result += 3;
                    } else if (runX > 5) {
                        result++;
                    }
                } else {
                    runX = 1;
                }
                if (mModules[x][y] == mModules[x - 1][y]) {
                    runY++;
                    if (runY == 5) {
                        result += 3;
                    } else if (runY > 5) {
                        result++;
                    }
                } else {
                    runY = 1;
                }
            }
        }
        int dark = 0;
        for (int y = 0; y < mSize; y++) {
            for (int x = 0; x < mSize; x++) {
                if (mModules[y][x]) {
                    dark++;
                }
                if (x > 0 && y > 0) {
                    boolean c = mModules[y][x];
                    if (c == mModules[y][x - 1] && c == mModules[y - 1][x] && c == mModules[y - 1][x - 1]) {
                        result += 3;
                    }
                }
            }
        }
        int total = mSize * mSize;
        result += (Math.abs(dark * 20 - total * 10) + total - 1) / total * 10;
        return result;
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }
}
