// Written here, as no registry serves it: the SWF header summary, read from the SWF file format.
package metadata.document.parser.core.reader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Written from the SWF file format, as no registry serves a reader of it: text is the header
 * summary of a Flash movie (version, file length, frame size, frame rate, frame count), for plain
 * ("FWS") and zlib-compressed ("CWS") files. A file that is no SWF gives an empty text; an
 * LZMA-compressed ("ZWS") one only its version and length.
 */
public final class FileDescriptionReader {

	public String text = "";

	public FileDescriptionReader(File file, Context context) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] header = new byte[8];
			new DataInputStream(in).readFully(header);
			char kind = (char) header[0];
			if ((kind != 'F' && kind != 'C' && kind != 'Z') || header[1] != 'W' || header[2] != 'S') {
				return;
			}
			long length = (header[4] & 0xFFL) | (header[5] & 0xFFL) << 8 | (header[6] & 0xFFL) << 16
					| (header[7] & 0xFFL) << 24;
			StringBuilder sb = new StringBuilder();
			sb.append("version : ").append(header[3] & 0xFF).append('\n');
			sb.append("file length : ").append(length).append(" bytes\n");
			sb.append("compression : ").append(kind == 'F' ? "none" : kind == 'C' ? "zlib" : "LZMA").append('\n');
			if (kind != 'Z') {
				// RECT: 5 bits of field width, then Xmin, Xmax, Ymin, Ymax in twips; then the frame
				// rate (8.8 fixed point) and the frame count, little-endian
				InputStream body = kind == 'C' ? new InflaterInputStream(in) : in;
				byte[] rest = readUpTo(body, 2 + 17 + 4);
				int bits = (rest[0] & 0xFF) >> 3;
				int[] rect = new int[4];
				for (int i = 0; i < 4; i++) {
					rect[i] = signedBits(rest, 5 + i * bits, bits);
				}
				int pos = (5 + 4 * bits + 7) / 8;
				float frameRate = (rest[pos + 1] & 0xFF) + (rest[pos] & 0xFF) / 256f;
				int frameCount = (rest[pos + 2] & 0xFF) | (rest[pos + 3] & 0xFF) << 8;
				sb.append("frame size : ").append((rect[1] - rect[0]) / 20).append(" x ")
						.append((rect[3] - rect[2]) / 20).append('\n');
				sb.append("frame rate : ").append(frameRate).append(" fps\n");
				sb.append("frame count : ").append(frameCount).append('\n');
			}
			text = sb.toString();
		} finally {
			in.close();
		}
	}

	private static byte[] readUpTo(InputStream in, int n) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[n];
		int r;
		while (out.size() < n && (r = in.read(buf, 0, n - out.size())) > 0) {
			out.write(buf, 0, r);
		}
		return out.toByteArray();
	}

	private static int signedBits(byte[] data, int offset, int bits) {
		int v = 0;
		for (int i = 0; i < bits; i++) {
			int bit = offset + i;
			v = v << 1 | (data[bit >> 3] >> (7 - (bit & 7)) & 1);
		}
		return bits > 0 && (v >> (bits - 1) & 1) == 1 ? v - (1 << bits) : v;
	}
}
