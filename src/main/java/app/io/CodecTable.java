package app.io;

/**
 * Names of the WAVEFORMATEX format tags that ASF and RIFF audio streams carry.
 */
public final class CodecTable {

	private CodecTable() {
	}

	public static String getName(int waveFormatTag) {
		switch (waveFormatTag) {
			case 0x0001: return "PCM";
			case 0x0002: return "ADPCM";
			case 0x0003: return "PCM float";
			case 0x0006: return "A-Law";
			case 0x0007: return "U-Law";
			case 0x0011: return "IMA ADPCM";
			case 0x0050: return "MPEG-1 Audio";
			case 0x0055: return "MP3";
			case 0x00FF: return "AAC";
			case 0x0160: return "WMA1";
			case 0x0161: return "WMA2";
			case 0x0162: return "WMA Pro";
			case 0x0163: return "WMA Lossless";
			case 0x000A: return "WMA Voice";
			case 0x2000: return "AC-3";
			case 0x2001: return "DTS";
			default: return Integer.toHexString(waveFormatTag).toUpperCase();
		}
	}
}
