package app;

/**
 * Text for the durations and rates that the parsers put into their result maps.
 */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	/** a duration in milliseconds, as a plain number (callers append the unit) */
	public static String format(long millis) {
		return String.valueOf(millis);
	}

	public static String formatDuration(long millis) {
		return format(millis);
	}

	/** a value followed by its unit, e.g. "44100 Hz" */
	public static String format(long value, String unit) {
		return value + " " + unit;
	}
}
