// Written here, as no registry serves it: the reader of .alz archives (stored, deflated and bzip2 entries).
package org.test.flashtest.lib.alz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * A small reader of ALZ (ALZip, ".alz") archives, written for this project from the format
 * because no registry serves one. Layout, all numbers little-endian:
 * "ALZ\1" and 4 bytes; then per entry "BLZ\1", name length (2), attributes (1, 0x10 = folder),
 * DOS time (4), descriptor (1: bit 0 encrypted, high nibble = width of the size fields), 1 byte;
 * when the width is not 0: method (1: 0 stored, 1 bzip2, 2 deflate), 1 byte, CRC-32 (4), packed
 * and unpacked size (width bytes each); the name (code page 949); 12 bytes of password check when
 * encrypted; the packed data. "CLZ" records (the directory and its end) close the list.
 * bzip2 data is read as a bzip2 stream through commons-compress. Encrypted entries are not
 * extracted.
 */
public class AlzArchive {
	private static final int SIG_ALZ = 0x015a4c41;
	private static final int SIG_LOCAL = 0x015a4c42;
	private static final int SIG_DIRECTORY = 0x015a4c43;
	private static final int SIG_DIRECTORY_END = 0x025a4c43;
	private static final Charset NAMES = Charset.forName(Charset.isSupported("MS949") ? "MS949" : "EUC-KR");

	public String outputPath;
	public List entries = new ArrayList();
	public String password = "";
	private AlzError error = AlzError.ERR_NONE;
	private String errorMessage = "";

	/**
	 * Reads the entry list. Returns false with ERR_CORRUPTED_FILE when the list breaks off; the
	 * entries read before the break stay in entries.
	 */
	public boolean open(AlzFile file) {
		entries.clear();
		RandomAccessFile in = file.file;
		try {
			in.seek(0);
			if ((int) readNumber(in, 4) != SIG_ALZ) {
				return fail(AlzError.ERR_NOT_ALZ_FILE, "not an ALZ archive");
			}
			in.skipBytes(4);
			while (true) {
				int signature = (int) readNumber(in, 4);
				if (signature == SIG_DIRECTORY || signature == SIG_DIRECTORY_END) {
					return true;
				}
				if (signature != SIG_LOCAL) {
					return fail(AlzError.ERR_CORRUPTED_FILE, "bad entry signature");
				}
				AlzEntry entry = new AlzEntry();
				int nameLength = (int) readNumber(in, 2);
				entry.attributes = in.readUnsignedByte();
				in.skipBytes(4);
				int descriptor = in.readUnsignedByte();
				in.skipBytes(1);
				entry.encrypted = (descriptor & 1) != 0;
				int width = descriptor >> 4;
				if (width != 0) {
					entry.method = in.readUnsignedByte();
					in.skipBytes(1);
					entry.crc = readNumber(in, 4);
					entry.packedSize = readNumber(in, width);
					entry.size = readNumber(in, width);
				}
				byte[] name = new byte[nameLength];
				in.readFully(name);
				entry.name = new String(name, NAMES).replace('\\', '/');
				if (entry.encrypted) {
					in.skipBytes(12);
				}
				entry.dataPosition = in.getFilePointer();
				if (entry.dataPosition + entry.packedSize > in.length()) {
					return fail(AlzError.ERR_CORRUPTED_FILE, "truncated entry " + entry.name);
				}
				in.seek(entry.dataPosition + entry.packedSize);
				entries.add(entry);
			}
		} catch (IOException e) {
			return fail(AlzError.ERR_CORRUPTED_FILE, String.valueOf(e.getMessage()));
		}
	}

	private static long readNumber(RandomAccessFile in, int width) throws IOException {
		long value = 0;
		for (int i = 0; i < width; i++) {
			value |= (long) in.readUnsignedByte() << (8 * i);
		}
		return value;
	}

	private boolean fail(AlzError error, String message) {
		this.error = error;
		this.errorMessage = message;
		return false;
	}

	public AlzError getError() {
		return error;
	}

	public int getErrorCode() {
		return error.ordinal();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isPasswordProtected() {
		for (Object entry : entries) {
			if (((AlzEntry) entry).encrypted) {
				return true;
			}
		}
		return false;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Writes one entry below outDir and checks its CRC-32. */
	public boolean extract(AlzFile file, String outDir, AlzEntry entry) {
		File target = new File(outDir, entry.name);
		if ((entry.attributes & 0x10) != 0) {
			return target.isDirectory() || target.mkdirs();
		}
		if (entry.encrypted) {
			return fail(AlzError.ERR_EXTRACT_FAILED, "encrypted entry " + entry.name);
		}
		target.getParentFile().mkdirs();
		try {
			InputStream in = Channels.newInputStream(file.file.getChannel().position(entry.dataPosition));
			if (entry.method == 1) {
				in = new BZip2CompressorInputStream(in);
			} else if (entry.method == 2) {
				in = new InflaterInputStream(in, new Inflater(true));
			} else if (entry.method != 0) {
				return fail(AlzError.ERR_EXTRACT_FAILED, "unknown method " + entry.method);
			}
			CRC32 crc = new CRC32();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long left = entry.size;
				int n;
				while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
					out.write(buffer, 0, n);
					crc.update(buffer, 0, n);
					left -= n;
				}
			} finally {
				out.close();
			}
			if (crc.getValue() != entry.crc) {
				return fail(AlzError.ERR_EXTRACT_FAILED, "CRC error in " + entry.name);
			}
			return true;
		} catch (IOException e) {
			return fail(AlzError.ERR_EXTRACT_FAILED, String.valueOf(e.getMessage()));
		}
	}
}
