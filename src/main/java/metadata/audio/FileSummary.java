package metadata.audio;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * The summary of an audio file that the details show, read with jaudiotagger. read(File) reads the
 * stream header and the tag of an MP3, OGG, WAV or FLAC file; toString() is the summary text: the
 * stream's encoding, bitrate, sampling rate, channels and length, then the tag's main fields, one
 * "name : value" line each.
 */
public final class FileSummary {

	private static final FieldKey[] FIELDS = { FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.YEAR,
			FieldKey.GENRE, FieldKey.TRACK, FieldKey.COMMENT };

	private final AudioFile audioFile;

	private FileSummary(AudioFile audioFile) {
		this.audioFile = audioFile;
	}

	public static FileSummary read(File file) throws Exception {
		return new FileSummary(AudioFileIO.read(file));
	}

	@Override
	public String toString() {
		AudioHeader header = audioFile.getAudioHeader();
		StringBuilder sb = new StringBuilder();
		sb.append("encoding : ").append(header.getEncodingType()).append('\n');
		sb.append("bitrate : ").append(header.getBitRate()).append(" kbps\n");
		sb.append("sampling rate : ").append(header.getSampleRate()).append(" Hz\n");
		sb.append("channels : ").append(header.getChannels()).append('\n');
		sb.append("length : ").append(header.getTrackLength()).append(" s\n");
		Tag tag = audioFile.getTag();
		if (tag != null) {
			for (FieldKey key : FIELDS) {
				String value = tag.getFirst(key);
				if (value != null && value.length() > 0) {
					sb.append(key.name().toLowerCase()).append(" : ").append(value).append('\n');
				}
			}
		}
		return sb.toString();
	}
}
