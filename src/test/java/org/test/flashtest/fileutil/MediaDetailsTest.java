/*
 * Builds small media files byte by byte with Buf and writes them to a temporary folder, making
 * very large ones sparse through largeFile. Each file goes to FileHelper.getFileInfo through
 * details with a type number, and the returned text must contain the expected "name : value"
 * lines. The helpers build each format's nesting: box and trak for MP4, asfObject and asfStream
 * for ASF, chunk, list and strh for AVI, and id3Frame for MP3 tags. Header values are picked so
 * that durations, sizes and rates work out to the expected lines, mostly 10 seconds at 320 by 240.
 */
package org.test.flashtest.fileutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The "Details" text of media and image files (FileHelper.getFileInfo), on small files each test writes.
 * The details need only a Context, so a plain Application stands in for the app's, which starts its
 * worker thread once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDetailsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** little- and big-endian writer for the test files */
	static final class Buf extends ByteArrayOutputStream {
		Buf le(long v, int n) {
			for (int i = 0; i < n; i++) {
				write((int) (v >>> (8 * i)));
			}
			return this;
		}

		Buf be(long v, int n) {
			for (int i = n - 1; i >= 0; i--) {
				write((int) (v >>> (8 * i)));
			}
			return this;
		}

		Buf add(byte[]... parts) {
			for (byte[] b : parts) {
				write(b, 0, b.length);
			}
			return this;
		}

		Buf str(String s) {
			return add(s.getBytes(StandardCharsets.ISO_8859_1));
		}

		Buf zeros(int n) {
			return add(new byte[n]);
		}
	}

	private File file(String name, byte[] data) throws IOException {
		// newFile fails if the name already exists in the folder, so each name can be used only
		// once per test.
		File f = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** a file of the given length: head, then a hole of the file system, then tail at its end */
	private File largeFile(String name, byte[] head, long length, byte[] tail) throws IOException {
		File f = tmp.newFile(name);
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			out.write(head);
			// setLength grows the file without writing the gap, and the tail then fills the last
			// tail.length bytes. An empty tail writes nothing.
			out.setLength(length);
			out.seek(length - tail.length);
			out.write(tail);
		}
		return f;
	}

	private static String details(File f, int type) {
		// The extension is the text after the last dot; a name with no dot passes the whole name.
		String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1);
		return FileHelper.getFileInfo(f, ext, type, RuntimeEnvironment.getApplication());
	}

	private static void assertLines(String text, String... lines) {
		for (String line : lines) {
			// Each line needs a newline on both sides. So "size : 40 x 30" does not match "size :
			// 40 x 300", and a line at the very start or end of the text never matches.
			assertTrue(line + " in:" + text, text.contains("\n" + line + "\n"));
		}
	}

	// ---- MP4: ISO boxes, big-endian sizes

	static byte[] box(String type, byte[]... body) {
		// The 4-byte size counts itself and the type. An empty box is 8 bytes, and ftyp with its
		// 12-byte body is 20.
		Buf content = new Buf().add(body);
		return new Buf().be(8 + content.size(), 4).str(type).add(content.toByteArray()).toByteArray();
	}

	/** a track of 10 seconds: tkhd, mdia with mdhd, hdlr, minf (media header, stbl with stsd and more) */
	static byte[] trak(int timescale, String handler, byte[] mediaHeader, byte[] sampleEntry, byte[]... tables) {
		// tkhd holds version and flags 3, track id 1 and duration 10000, then width and height in
		// 16.16 fixed point, hence the << 16. The mdhd below sets duration to timescale * 10,
		// which is ten seconds in the track's own units (250000 for the video's 25000).
		byte[] tkhd = box("tkhd", new Buf().be(3, 4).zeros(8).be(1, 4).zeros(4).be(10000, 4).zeros(16 + 36)
				.be(320 << 16, 4).be(240 << 16, 4).toByteArray());
		// language "eng" as three 5-bit letters
		byte[] mdhd = box("mdhd", new Buf().zeros(12).be(timescale, 4).be(timescale * 10, 4).be(0x15C7, 2).zeros(2)
				.toByteArray());
		byte[] hdlr = box("hdlr", new Buf().zeros(8).str(handler).zeros(12).str("Handler").zeros(1).toByteArray());
		// The 1 ahead of the sample entry is the entry count.
		byte[] stsd = box("stsd", new Buf().zeros(4).be(1, 4).add(sampleEntry).toByteArray());
		byte[] stbl = box("stbl", new Buf().add(stsd).add(tables).toByteArray());
		return box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", mediaHeader, stbl)));
	}

	static byte[] ftyp() {
		return box("ftyp", "isom\0\0\0\0isom".getBytes(StandardCharsets.ISO_8859_1));
	}

	static byte[] moov() {
		// mvhd's timescale 1000 and duration 10000 give the expected 10000 ms; 0x10000 and 0x100
		// are the rate and volume fields.
		byte[] mvhd = box("mvhd", new Buf().zeros(12).be(1000, 4).be(10000, 4).be(0x10000, 4).be(0x100, 2)
				.zeros(10 + 36 + 28).toByteArray());
		byte[] avc1 = box("avc1", new Buf().zeros(6).be(1, 2).zeros(16).be(320, 2).be(240, 2).be(0x480000, 4)
				.be(0x480000, 4).zeros(4).be(1, 2).zeros(32).be(24, 2).be(0xFFFF, 2).toByteArray());
		// 250 samples of 1000 units at 25000 units per second
		byte[] stts = box("stts", new Buf().zeros(4).be(1, 4).be(250, 4).be(1000, 4).toByteArray());
		// Its stts gives 250 * 1000 = 250000 units, which at 25000 per second is 10 seconds, so
		// 250 frames give "25.0fps".
		byte[] video = trak(25000, "vide", box("vmhd", new byte[12]), avc1, stts);
		// 2 channels of 16 bits at 44100 Hz
		byte[] mp4a = box("mp4a", new Buf().zeros(6).be(1, 2).zeros(8).be(2, 2).be(16, 2).zeros(4).be(44100, 2)
				.zeros(2).toByteArray());
		// 431 audio frames of 1024 samples: the frame count stays the video's
		byte[] audio = trak(44100, "soun", box("smhd", new byte[8]), mp4a,
				box("stts", new Buf().zeros(4).be(1, 4).be(431, 4).be(1024, 4).toByteArray()));
		// The data box holds a 4-byte 1 and a 4-byte 0 ahead of the title text.
		byte[] title = box("\u00A9nam", box("data", new Buf().be(1, 4).be(0, 4).str("My Title").toByteArray()));
		// meta begins with 4 bytes of version and flags before its hdlr and ilst children.
		byte[] meta = box("meta", new byte[4], box("hdlr", new Buf().zeros(8).str("mdirappl").zeros(9).toByteArray()),
				box("ilst", title));
		return box("moov", mvhd, video, audio, box("udta", meta));
	}

	static byte[] mp4() {
		return new Buf().add(ftyp(), moov()).toByteArray();
	}

	@Test
	public void mp4Details() throws IOException {
		String text = details(file("clip.mp4", mp4()), 64);
		assertLines(text, "play duration : 10000(ms)", "video_codec : avc1", "video_width : 320",
				"video_height : 240", "video_framerate : 25.0fps", "video_framecount : 250", "audio_sampling_rate : 44100 Hz",
				"audio_resolution : 16 bits", "Title : My Title");
	}

	@Test
	public void mp4WithLargeMediaDataBeforeMovieDetails() throws IOException {
		// media data ahead of the movie box: sized in the 64-bit field after its type, or over 2 GB (a hole)
		byte[] wide = new Buf().add(ftyp()).be(1, 4).str("mdat").be(16 + 100, 8).zeros(100).add(moov()).toByteArray();
		// In wide above, size field 1 means the real size follows the type as 8 bytes; 16 + 100
		// covers the 8-byte header, the 8-byte size and 100 zero bytes. Here the 4-byte size
		// 0x80000008 is written instead.
		byte[] head = new Buf().add(ftyp()).be(0x80000008L, 4).str("mdat").toByteArray();
		// mdat starts after ftyp, at head.length - 8, and runs 0x80000008 bytes, and moov fills
		// the rest. The length is therefore head.length - 8 + 0x80000008 + moov().length.
		File large = largeFile("large.mp4", head, head.length - 8 + 0x80000008L + moov().length, moov());
		for (File f : new File[] { file("wide.mp4", wide), large }) {
			assertLines(details(f, 64), "play duration : 10000(ms)", "video_width : 320", "Title : My Title");
		}
	}

	// ---- ASF: objects of GUID, 64-bit size, body; little-endian

	static byte[] asfObject(long data1, int data2, int data3, byte[]... body) {
		// The GUID is written as its first three fields in little-endian followed by eight zero
		// bytes. The 8-byte size counts the 24 bytes of GUID and size plus the body.
		Buf content = new Buf().add(body);
		return new Buf().le(data1, 4).le(data2, 2).le(data3, 2).zeros(8).le(24 + content.size(), 8)
				.add(content.toByteArray()).toByteArray();
	}

	static byte[] asfStream(long mediaData1, int mediaData2, int stream, byte[] typeSpecific) {
		// Body: the stream type GUID, 16 zero bytes of error-correction type and 8 of time offset,
		// then the type-specific and error-correction lengths, the stream number, 4 reserved bytes
		// and the type-specific data.
		return asfObject(0xB7DC0791L, 0xA9B7, 0x11CF, new Buf().le(mediaData1, 4).le(mediaData2, 2).le(0x11CF, 2)
				.zeros(8 + 16 + 8).le(typeSpecific.length, 4).le(0, 4).le(stream, 2).zeros(4).add(typeSpecific)
				.toByteArray());
	}

	static byte[] asf() {
		// A play duration of 130000000 in 100-ns units is 13000 ms; minus the 3000 ms preroll,
		// that gives the expected 10000 ms.
		byte[] fileProperties = asfObject(0x8CABDCA1L, 0xA947, 0x11CF, new Buf().zeros(16 + 8 + 8 + 8)
				.le(130000000L, 8).le(0, 8).le(3000, 8).le(2, 4).le(0, 4).le(0, 4).le(160000, 4).toByteArray());
		// video stream: encoded size, BITMAPINFOHEADER with a 4-byte compression code
		byte[] video = asfStream(0xBC19EFC0L, 0x5B4D, 1, new Buf().le(320, 4).le(240, 4).le(2, 1).le(40, 2)
				.le(40, 4).le(320, 4).le(240, 4).le(1, 2).le(24, 2).str("WMV3").zeros(20).toByteArray());
		// Extended Stream Properties with the video Stream Properties object embedded at its end
		byte[] extended = asfObject(0x14E6A5CBL, 0xC672, 0x4332, new Buf().zeros(16).le(128000, 4).zeros(28)
				.le(1, 2).le(0, 2).le(400000, 8).le(0, 2).le(0, 2).add(video).toByteArray());
		// The extended object above carries the 128000 data bitrate that the bitrate line expects.
		// The video's width is reachable only through the Stream Properties object embedded at its
		// end, since the header lists only the audio stream directly.
		byte[] padding = asfObject(0x1806D474L, 0xCADF, 0x4509, new byte[8]);
		// A zero GUID and the 2-byte value 6 are followed by the byte length of the objects
		// inside.
		byte[] headerExtension = asfObject(0x5FBF03B5L, 0xA92E, 0x11CF, new Buf().zeros(16).le(6, 2)
				.le(extended.length + padding.length, 4).add(extended, padding).toByteArray());
		// WMA2 audio: WAVEFORMATEX with 10 extra bytes
		byte[] audio = asfStream(0xF8699E40L, 0x5B4D, 2, new Buf().le(0x161, 2).le(2, 2).le(44100, 4).le(16000, 4)
				.le(2973, 2).le(16, 2).le(10, 2).zeros(10).toByteArray());
		// The lengths below are in bytes and include the NUL, so "Song\0" is 10 bytes.
		byte[] title = "Song\0".getBytes(StandardCharsets.UTF_16LE);
		byte[] author = "Artist\0".getBytes(StandardCharsets.UTF_16LE);
		byte[] content = asfObject(0x75B22633L, 0x668E, 0x11CF, new Buf().le(title.length, 2).le(author.length, 2)
				.zeros(6).add(title, author).toByteArray());
		// The header body is the object count, then the two bytes 1 and 2, then the child objects.
		byte[] header = asfObject(0x75B22630L, 0x668E, 0x11CF, new Buf().le(5, 4).le(1, 1).le(2, 1)
				.add(fileProperties, headerExtension, audio, content).toByteArray());
		// A data object with 26 zero bytes follows the header.
		return new Buf().add(header, asfObject(0x75B22636L, 0x668E, 0x11CF, new byte[26])).toByteArray();
	}

	@Test
	public void asfWithVideoDetails() throws IOException {
		String text = details(file("movie.asf", asf()), 69);
		assertLines(text, "play duration : 10000(ms)", "bitrate : 128000 bps", "video_width : 320",
				"general_title : Song", "general_performer : Artist");
	}

	// ---- AVI: RIFF chunks, little-endian sizes

	static byte[] chunk(String id, byte[]... body) {
		Buf content = new Buf().add(body);
		Buf b = new Buf().str(id).le(content.size(), 4).add(content.toByteArray());
		// The size leaves out the pad byte that an odd body gets: chunk("00dc", 5 bytes) is 8 + 5
		// + 1 = 14 bytes.
		return (content.size() % 2 == 0 ? b : b.zeros(1)).toByteArray();
	}

	static byte[] list(String id, String type, byte[]... children) {
		// The body begins with the four-letter type, which is counted in the size.
		return chunk(id, new Buf().str(type).add(children).toByteArray());
	}

	static byte[] strh(String type, String handler, int rate, int length) {
		// Scale 1 with rate gives rate frames per second: 25 for video, matching "frame_rate :
		// 25.0", and 250 frames then last 10 seconds.
		return chunk("strh", new Buf().str(type).str(handler).zeros(12).le(1, 4).le(rate, 4).le(0, 4)
				.le(length, 4).zeros(12).le(0, 4).le(320, 2).le(240, 2).toByteArray());
	}

	/**
	 * avih's 40000 us per frame times 250 frames is 10000000 us, the expected 10000 ms.
	 */
	static byte[] hdrl() {
		// 40000 us per frame, 250 frames
		byte[] avih = chunk("avih", new Buf().le(40000, 4).zeros(8).le(0x10, 4).le(250, 4).le(0, 4).le(2, 4)
				.le(0, 4).le(320, 4).le(240, 4).zeros(16).toByteArray());
		byte[] video = list("LIST", "strl", strh("vids", "XVID", 25, 250), chunk("strf", new Buf().le(40, 4)
				.le(320, 4).le(240, 4).le(1, 2).le(24, 2).str("XVID").zeros(20).toByteArray()));
		// The audio format tag 0x55 shows up as "audio_codec : 55".
		byte[] audio = list("LIST", "strl", strh("auds", "\0\0\0\0", 16000, 160000), chunk("strf", new Buf()
				.le(0x55, 2).le(2, 2).le(44100, 4).le(16000, 4).le(1, 2).le(0, 2).le(0, 2).toByteArray()));
		return list("LIST", "hdrl", avih, video, audio);
	}

	static byte[] avi() {
		return list("RIFF", "AVI ", hdrl(), list("LIST", "movi", chunk("00dc", new byte[5])));
	}

	@Test
	public void aviDetails() throws IOException {
		String text = details(file("movie.avi", avi()), 67);
		assertLines(text, "play duration : 10000(ms)", "frame_rate : 25.0", "video_width : 320",
				"video_height : 240", "video_codec : XVID", "audio_codec : 55");
	}

	@Test
	public void rf64AviOver2GbDetails() throws IOException {
		// RF64: the RIFF size is all ones, the real one is in the ds64 chunk; the movie data is a hole
		long length = 0x80000100L;
		// The 64-bit RIFF size is length - 8, followed by zero data size, sample count and table
		// length.
		byte[] ds64 = chunk("ds64", new Buf().le(length - 8, 8).zeros(8 + 8 + 4).toByteArray());
		Buf head = new Buf().str("RF64").le(0xFFFFFFFFL, 4).str("AVI ").add(ds64, hdrl());
		// movi's size runs from just after its own size field to the end of the file, so the list
		// ends exactly at length. Only the list header is written; the rest is a hole.
		long movi = length - head.size() - 8;
		head.str("LIST").le(movi, 4).str("movi");
		String text = details(largeFile("big.avi", head.toByteArray(), length, new byte[0]), 67);
		assertLines(text, "general_format_profile : RF64", "play duration : 10000(ms)", "video_width : 320");
	}

	// ---- SWF, MP3 with an ID3 tag, JPEG and PNG

	@Test
	public void compressedSwfDetails() throws IOException {
		// RECT of 15-bit fields 0, 11000, 0, 8000 twips; 24 fps; 1 frame; End tag
		Buf body = new Buf().add(new byte[] { 0x78, 0x00, 0x05, 0x5f, 0x00, 0x00, 0x0f, (byte) 0xa0, 0x00 })
				.le(0x1800, 2).le(1, 2).le(0, 2);
		// 11000 and 8000 twips at 20 per pixel give 550 x 400, and 0x1800 little-endian is 24.0 in
		// 8.8 fixed point.
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		// DeflaterOutputStream writes a zlib stream, which becomes everything after CWS's 8
		// uncompressed header bytes.
		try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
			out.write(body.toByteArray());
		}
		// The length field counts the 8 header bytes plus the uncompressed body.
		String text = details(file("movie.swf", new Buf().str("CWS").le(10, 1).le(8 + body.size(), 4)
				.add(packed.toByteArray()).toByteArray()), 32);
		assertLines(text, "version : 10", "frame size : 550 x 400", "frame rate : 24.0 fps", "frame count : 1");
	}

	static byte[] id3Frame(String id, String text) {
		// The size counts the text plus one encoding byte; the three zeros are two flag bytes and
		// encoding 0. "Tagged Song" therefore gives size 12 and a 22-byte frame.
		return new Buf().str(id).be(text.length() + 1, 4).zeros(3).str(text).toByteArray();
	}

	@Test
	public void mp3WithId3Details() throws IOException {
		byte[] frames = new Buf().add(id3Frame("TIT2", "Tagged Song"), id3Frame("TPE1", "Some Artist")).toByteArray();
		// Version 3 is followed by revision, flags and three size bytes, all zero. The last size
		// byte holds frames.length, which fits in that single 7-bit byte only below 128; here it
		// is 44.
		Buf mp3 = new Buf().str("ID3").le(3, 1).zeros(5).be(frames.length, 1).add(frames);
		// Each frame is 4 header bytes plus 413 zeros, 417 bytes in all.
		for (int i = 0; i < 20; i++) {
			// MPEG-1 Layer III, 128 kbps, 44100 Hz: 417-byte frames
			mp3.be(0xFFFB9000L, 4).zeros(413);
		}
		String text = details(file("song.mp3", mp3.toByteArray()), 48);
		assertLines(text, "encoding : MPEG-1 Layer 3", "sampling rate : 44100 Hz", "title : Tagged Song",
				"artist : Some Artist");
	}

	private String imageDetails(String format, String name, int type) throws IOException {
		File f = tmp.newFile(name);
		// ImageIO writes a blank 40 by 30 RGB image in the given format.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, f);
		return details(f, type);
	}

	@Test
	public void imageDetails() throws IOException {
		String jpeg = imageDetails("jpg", "photo.jpg", 17);
		assertLines(jpeg, "format : JPEG (Joint Photographic Experts Group) Format", "size : 40 x 30");
		String png = imageDetails("png", "picture.png", 18);
		assertLines(png, "format : PNG Portable Network Graphics", "size : 40 x 30");
	}

	@Test
	public void fileNotWhatItsExtensionSaysGivesNoDetails() throws IOException {
		// Each name is paired by index with its type and is used as the failure message. The text
		// body fits none of the formats, so every result must be the empty string.
		byte[] text = "just some text, not a media file\n".getBytes(StandardCharsets.US_ASCII);
		String[] names = { "a.mp4", "a.wma", "a.avi", "a.swf", "a.mp3", "a.jpg", "a.png" };
		int[] types = { 64, 50, 67, 32, 48, 17, 18 };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], "", details(file(names[i], text), types[i]));
		}
	}
}
