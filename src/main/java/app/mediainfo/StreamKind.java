/*
 * Stream categories; Stream_Max ends the list and is StreamInfo's default.
 */
package app.mediainfo;

public enum StreamKind{
	Stream_General,
	Stream_Video,
    Stream_Audio,
    Stream_Text,
    Stream_Chapters,
    Stream_Image,
    Stream_Menu,
    Stream_Max
}
