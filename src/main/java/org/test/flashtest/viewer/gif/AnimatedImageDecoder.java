/*
 * Decodes a GIF stream into a list of full-canvas bitmaps with their delays. read wraps the
 * stream, parses the header and the optional global colour table, then loops over blocks. A
 * graphic control extension sets disposal, delay and transparency for the next image. Each image
 * descriptor is LZW-decoded and drawn onto a shared int canvas after the previous frame is undone,
 * then snapshotted into a Bitmap. The frame and delay lists are guarded by the object's lock, so
 * another thread can query them while decoding continues.
 */
package org.test.flashtest.viewer.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a whole GIF (87a/89a) into full-size frames, each composited over the ones before it
 * as the frames' disposal methods say, with its delay in milliseconds.
 */
public class AnimatedImageDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** Logical screen size; 0 when the data is not a GIF. */
	public int width, height;
	/** Cleared from another thread to stop decoding after the current frame. */
	public volatile boolean active = true;
	/**
	 * Checked together with active before each block. Clearing either flag ends the loop, and read
	 * then returns STATUS_OK.
	 */
	public volatile boolean running = true;

	/**
	 * Frames and delays grow in step, one entry each per image, and are only touched while holding
	 * the object's lock.
	 */
	private final ArrayList frames = new ArrayList();
	private final ArrayList delays = new ArrayList();

	private InputStream in;
	private int[] globalTable;
	/**
	 * Full logical-screen ARGB pixels that every image is drawn onto. Each frame is a Bitmap built
	 * from the canvas as it stands at that moment.
	 */
	private int[] canvas;
	/**
	 * The canvas as it was before an image with disposal 3; it is restored before the next image
	 * is drawn.
	 */
	private int[] savedCanvas;
	// graphic control extension of the next image
	private int dispose, delay, transIndex;
	private boolean transparent;
	// the previous image's rectangle and disposal
	private int lastDispose, lastX, lastY, lastW, lastH;

	/** Same as read. */
	public int load(InputStream is) {
		return read(is);
	}

	/**
	 * Reads every frame of the stream and closes it. A null stream gives STATUS_OPEN_ERROR.
	 */
	public int read(InputStream is) {
		// Size is reset before the null check, so a call that fails leaves width and height at 0.
		width = height = 0;
		synchronized (this) {
			frames.clear();
			delays.clear();
		}
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		in = new BufferedInputStream(is);
		try {
			return readContents();
		} catch (IOException e) {
			return STATUS_FORMAT_ERROR;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
			in = null;
			// Clearing these after every call drops the per-decode arrays; the frames already hold
			// their own pixels.
			canvas = savedCanvas = null;
		}
	}

	private int readContents() throws IOException {
		byte[] head = new byte[6];
		// Six bytes hold the GIF signature and version. Only the first three are checked, so any
		// version is accepted.
		readFully(head);
		if (head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		if (w <= 0 || h <= 0) {
			return STATUS_FORMAT_ERROR;
		}
		// The low three bits give a table of 2 to the power n+1 entries, so a value of 7 gives
		// 2<<7 = 256 entries.
		globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		width = w;
		height = h;
		canvas = new int[w * h];
		// Extension state starts clear, so the first image has no disposal or transparency unless
		// an extension sets them.
		dispose = delay = transIndex = lastDispose = 0;
		transparent = false;

		while (active && running) {
			// Zero bytes between blocks are skipped. 0x2C starts an image and 0x21 an extension;
			// the 0x3B trailer or the end of the stream ends the loop.
			int code = in.read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					readByte(); // block size, always 4
					int flags = readByte();
					// Disposal is bits 2 to 4 of the flags and transparency is bit 0. The delay is
					// in hundredths of a second, so 5 becomes 50 ms.
					dispose = (flags & 0x1C) >> 2;
					transparent = (flags & 1) != 0;
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // block terminator
				} else {
					// Other extensions, such as comments or application data, are skipped one
					// sub-block at a time.
					skipBlocks();
				}
			} else if (code == 0x3B || code == -1) {
				break;
			} else if (code != 0) {
				// Any other byte is not a block introducer. It ends decoding with a format error,
				// but frames already read stay available.
				return STATUS_FORMAT_ERROR;
			}
		}
		return STATUS_OK;
	}

	private void readImage() throws IOException {
		// The image's position and size within the logical screen, each read little-endian.
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no colour table");
		}
		if (transparent && transIndex < table.length) {
			// The table is cloned before its transparent entry is zeroed, so the global table,
			// which later images share, keeps its real colour.
			table = table.clone();
			table[transIndex] = 0;
		}
		// Pixels are decoded before any disposal takes place, so a decoding failure leaves the
		// canvas as the previous frame left it.
		byte[] pixels = decodePixels(iw * ih);

		// undo the previous image as its disposal asks
		if (lastDispose == 2) {
			fillRect(lastX, lastY, lastW, lastH);
		} else if (lastDispose == 3 && savedCanvas != null) {
			System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
		}
		if (dispose == 3) {
			// Saved before drawing, so disposal 3 on this image returns the canvas to how it
			// looked before the image was drawn.
			savedCanvas = canvas.clone();
		}

		// interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th
		// from 2, every 2nd from 1
		int pass = 0, step = 8, row = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlaced) {
				// When a pass runs past the image height, the next pass starts. For an 8-row
				// image, rows come out in the order 0, 4, 2, 6, 1, 3, 5, 7.
				while (row >= ih && pass < 3) {
					pass++;
					row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int y = iy + line;
			// Rows and columns beyond the logical screen are clipped rather than written out of
			// bounds.
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				// Masking with table.length-1 keeps an out-of-range index inside the table, since
				// table sizes are always powers of two: index 300 in a 256-entry table reads entry
				// 44.
				int c = table[pixels[i * iw + x] & 0xFF & (table.length - 1)];
				// Colours from readColorTable always carry full alpha, so only the zeroed
				// transparent entry is 0, and it leaves the canvas pixel beneath showing through.
				if (c != 0) {
					canvas[y * width + ix + x] = c;
				}
			}
		}
		Bitmap frame = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		synchronized (this) {
			frames.add(frame);
			delays.add(Integer.valueOf(delay));
		}
		// This image's rectangle and disposal are remembered so they can be undone before the next
		// image. Delay and disposal are reset so they apply to this image only.
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		dispose = delay = 0;
		transparent = false;
	}

	/**
	 * LZW-decodes one image's colour indices from its data sub-blocks, up to the end marker.
	 */
	private byte[] decodePixels(int count) throws IOException {
		byte[] pixels = new byte[count];
		// Codes start one bit wider than the minimum size, and the clear and end codes follow the
		// literal codes. A size of 8 gives clear 256, end 257, first new code 258 and 9-bit codes.
		int minCodeSize = readByte();
		if (minCodeSize < 1 || minCodeSize > 11) {
			throw new IOException("bad LZW code size");
		}
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int next = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		// The dictionary holds up to 4096 codes, each stored as a prefix code plus a last byte.
		// The stack receives a code's bytes in reverse order.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		byte[] block = new byte[256];
		int blockLen = 0, blockPos = 0, datum = 0, bits = 0, top = 0, first = 0, old = -1, pos = 0;
		boolean blocksEnded = false;

		decode:
		while (pos < count) {
			// A new code is read only once the previous one's stack is used up; its bytes are then
			// popped one pixel at a time.
			if (top == 0) {
				while (bits < codeSize) {
					// Bits are gathered low-first from the data sub-blocks. Running out of
					// sub-blocks ends the image, and the remaining pixels stay 0.
					if (blockPos == blockLen) {
						blockLen = readBlock(block);
						blockPos = 0;
						if (blockLen <= 0) {
							blocksEnded = true;
							break decode;
						}
					}
					datum |= (block[blockPos++] & 0xFF) << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// The end code, or a code beyond the next free slot, stops decoding, and the rest
				// of the sub-blocks are skipped afterwards.
				if (code == end || code > next) {
					break;
				}
				// Clear resets the dictionary size and the code width, and the next code is then
				// taken as a literal.
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					next = clear + 2;
					old = -1;
					continue;
				}
				if (old == -1) {
					stack[top++] = suffix[code];
					old = first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table (the KwKwK case) decodes as the previous string
				// followed by that string's own first byte.
				if (code == next) {
					stack[top++] = (byte) first;
					code = old;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				// New entries stop at 4096. After that, codes keep their 12-bit width and the
				// table stays fixed until a clear code.
				if (next < 4096) {
					prefix[next] = (short) old;
					suffix[next] = (byte) first;
					next++;
					// The width grows when next reaches a power of two: at next 512 with 9-bit
					// codes it becomes 10 bits, with mask 511 + 512 = 1023.
					if ((next & codeMask) == 0 && next < 4096) {
						codeSize++;
						codeMask += next;
					}
				}
				old = inCode;
			}
			pixels[pos++] = stack[--top];
		}
		// When decoding stopped before the terminator, the remaining sub-blocks are consumed, so
		// the stream is left at the next block.
		if (!blocksEnded) {
			skipBlocks();
		}
		return pixels;
	}

	private void fillRect(int x, int y, int w, int h) {
		// Clears the rectangle to transparent, clipped to the logical screen.
		for (int row = y; row < y + h && row < height; row++) {
			for (int col = x; col < x + w && col < width; col++) {
				canvas[row * width + col] = 0;
			}
		}
	}

	private int[] readColorTable(int size) throws IOException {
		byte[] rgb = new byte[size * 3];
		readFully(rgb);
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is packed as opaque ARGB from three bytes: red, green, then blue.
			table[i] = 0xFF000000 | (rgb[i * 3] & 0xFF) << 16 | (rgb[i * 3 + 1] & 0xFF) << 8 | (rgb[i * 3 + 2] & 0xFF);
		}
		return table;
	}

	/** Reads one data sub-block; returns its length, 0 at the terminator. */
	private int readBlock(byte[] block) throws IOException {
		// A length of -1 at end of stream is returned as is, and callers treat it like the
		// terminator since they only continue on lengths above 0.
		int len = in.read();
		if (len > 0) {
			readFully(block, len);
		}
		return len;
	}

	private void skipBlocks() throws IOException {
		byte[] block = new byte[256];
		while (readBlock(block) > 0) {
		}
	}

	private void readFully(byte[] b) throws IOException {
		readFully(b, b.length);
	}

	private void readFully(byte[] b, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int r = in.read(b, n, len - n);
			if (r < 0) {
				throw new IOException("unexpected end of GIF data");
			}
			n += r;
		}
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("unexpected end of GIF data");
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: the bytes 0x10 then 0x02 give 0x0210, which is 528.
		return readByte() | readByte() << 8;
	}

	public synchronized int getFrameCount() {
		return frames.size();
	}

	/** Delay of frame n in milliseconds, 0 when there is no such frame. */
	public synchronized int getDelay(int n) {
		return n >= 0 && n < delays.size() ? ((Integer) delays.get(n)).intValue() : 0;
	}

	public int getFrameDuration(int n) {
		return getDelay(n);
	}

	/** Frame n, composited to the full logical screen; null when there is no such frame. */
	public synchronized Bitmap getFrame(int n) {
		// Returns the stored Bitmap itself, not a copy.
		return n >= 0 && n < frames.size() ? (Bitmap) frames.get(n) : null;
	}

	/**
	 * Drops the frames. They are not recycled, since a view may still draw the first of them.
	 */
	public synchronized void recycle() {
		frames.clear();
	}
}
