/*
 * Stand-in for the app's backend: the plain PNG images the stub API server serves in place of the
 * real pictures (catalogue, banners, avatars), and the PNG form of a QR code matrix.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds truecolour PNG files in memory. placeholder and matrix each fill raw rows of 8-bit RGB
 * pixels, with each row prefixed by filter byte 0. encode then writes the PNG signature, an IHDR
 * chunk, one zlib-deflated IDAT chunk and an IEND chunk. chunk frames each chunk with its
 * big-endian length and a CRC32 taken over the type and the data.
 */
final class Png {
    private Png() {
    }

    /** A plain picture for the name: one colour taken from the name, with a lighter band. */
    static byte[] placeholder(String name, int width, int height) {
        int hash = name.hashCode();
        int r = 64 + ((hash >>> 16) & 0x7f);
        int g = 64 + ((hash >>> 8) & 0x7f);
        int b = 64 + (hash & 0x7f);
        byte[] rows = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            rows[i++] = 0;
            boolean band = y >= height * 2 / 5 && y < height * 3 / 5;
            for (int x = 0; x < width; x++) {
                rows[i++] = (byte) (band ? (r + 255) / 2 : r);
                rows[i++] = (byte) (band ? (g + 255) / 2 : g);
                rows[i++] = (byte) (band ? (b + 255) / 2 : b);
            }
        }
        return encode(width, height, rows);
    }

    /** Black modules on white, each module scale pixels wide, with a 4-module quiet zone. */
    static byte[] matrix(boolean[][] modules, int scale) {
        int n = modules.length;
        int size = (n + 8) * scale;
        byte[] rows = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            rows[i++] = 0;
            int my = y / scale - 4;
            for (int x = 0; x < size; x++) {
                int mx = x / scale - 4;
                boolean dark = my >= 0 && my < n && mx >= 0 && mx < n && modules[my][mx];
                byte v = (byte) (dark ? 0 : 255);
                rows[i++] = v;
                rows[i++] = v;
                rows[i++] = v;
            }
        }
        return encode(size, size, rows);
    }

    private static byte[] encode(int width, int height, byte[] rows) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(data);
            deflater.write(rows);
            deflater.close();
            chunk(out, "IDAT", data.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
