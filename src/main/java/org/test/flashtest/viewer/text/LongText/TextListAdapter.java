/*
 * Adapter that shows one text line per ListView row, with the row count set from outside through
 * setCount or resetState. getView reuses or inflates a row, with or without a line-number label,
 * and asks the LineCallback to fill the row's TextSlice for its position. In tag mode the line's
 * tag markers are stripped, and when highlightSelected is also set, each segment is coloured by
 * the letter after its marker. Otherwise a checked row gets a background span in the highlight
 * colour. Observers are kept in this adapter's own DataSetObservable, so notifyDataSetChanged
 * reaches every registered list.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.Settings;

public class TextListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Matched literally with indexOf, not as a pattern; each marker is followed by three
     * characters, the first being the colour letter.
     */
    public static String TAG_MARKER = "\\[Tag@#_";

    /**
     * Row count returned by getCount; it says how many positions the list will ask the
     * LineCallback for.
     */
    int count = 0;
    boolean showLineNumbers = false;
    /**
     * Can only be set while tagMode is true; it turns on per-segment colouring and the checked-row
     * overlay, and stops fixed colours being set on new rows.
     */
    boolean highlightSelected = false;
    boolean unusedFlag = false;
    boolean tagMode = false;
    /**
     * Size, typeface and the colours below are applied only when a row is inflated, so changes
     * reach only rows created afterwards.
     */
    int textSize = 0;
    int textColor = Color.WHITE;
    int backgroundColor = Color.BLACK;
    int highlightColor = ActTextPreference.DEFAULT_HIGHLIGHT_COLOR;
    Typeface typeface = Typeface.DEFAULT;

    /**
     * Backs the observer methods below, which replace the BaseAdapter versions.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    Context context;
    LayoutInflater inflater;
    LineCallback dataSource;

    private void showToast(String message, boolean longPeriod) {
        // Errors from building or showing the toast are only printed, so a failed message never
        // breaks row drawing.
        try {
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(context, message, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves tag mode and empties the list; observers are told at once.
     */
    final void resetState() {
        tagMode = false;
        count = 0;
        notifyDataSetChanged();
    }

    /**
     * Notifies observers so the list re-queries the new number of rows.
     */
    final void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public final void setFontFamily(String fontFamily) {
        // Any value other than "MONOSPACE" gives the default typeface; a null argument throws.
        if (fontFamily.equals("MONOSPACE")) {
            typeface = Typeface.MONOSPACE;
        } else {
            typeface = Typeface.DEFAULT;
        }
    }

    public final void setShowLineNumbers(boolean showLineNumbers) {
        this.showLineNumbers = showLineNumbers;
    }

    public TextListAdapter(Context context, LineCallback src) {
        dataSource = src;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Starts at 14, the same default the preference screen uses for font size.
        textSize = Integer.parseInt("14");
        this.textColor = Color.WHITE;
        this.backgroundColor = Color.BLACK;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setHighlightSelected(boolean hs) {
        // Ignored when not in tag mode, so highlightSelected stays at its last value there.
        if (tagMode) {
            highlightSelected = hs;
        }
    }

    @Override
    public void onClick(View v) {
        // Forces the soft keyboard open for the clicked view, using the application context kept
        // in Settings.
        InputMethodManager imm = (InputMethodManager) Settings.appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public final boolean isTagMode() {
        return tagMode;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setTagMode(boolean tagmode) {
        tagMode = tagmode;
    }

    public final void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are 1-based: position 0 has id 1.
        return (arg0 + 1L);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView_, ViewGroup parent) {
        View convertView = convertView_;
        LineViewHolder holder;
        // The line-number layout has an extra label view; without it only the text view is looked
        // up.
        if (showLineNumbers) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.text_item_line, null);
                holder = new LineViewHolder();
                convertView.setTag(holder);
                holder.valueView = (TextView) convertView.findViewById(R.id.text);
                holder.labelView = (TextView) convertView.findViewById(R.id.number);
                holder.valueView.setTextSize(textSize);
                holder.valueView.setTypeface(typeface);
                if (!highlightSelected) {
                    holder.labelView.setTextColor(textColor);
                    holder.valueView.setTextColor(textColor);
                    convertView.setBackgroundColor(backgroundColor);
                }
                // Each row owns one TextSlice that is refilled on every bind, rather than a new
                // one per call.
                holder.line = new TextSlice();
            } else {
                holder = (LineViewHolder) convertView.getTag();
            }
            // Label is 1-based: position 0 shows "1".
            holder.labelView.setText(String.valueOf(position + 1));
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.text_item, null);
                holder = new LineViewHolder();
                convertView.setTag(holder);
                holder.valueView = (TextView) convertView.findViewById(R.id.text);
                holder.valueView.setTextSize(textSize);
                holder.valueView.setTypeface(typeface);
                if (!highlightSelected) {
                    holder.valueView.setTextColor(textColor);
                    convertView.setBackgroundColor(backgroundColor);
                }
                holder.line = new TextSlice();
            } else {
                holder = (LineViewHolder) convertView.getTag();
            }
        }
        try {
            // Fills the row's slice with the line at this position; on any exception or
            // out-of-memory error the row is blanked, memory is collected, a message is shown and
            // the row is returned without further styling.
            dataSource.onLine(holder.line, position);
        } catch (Exception e) {
            e.printStackTrace();
            holder.valueView.setText("");
            FileHelper.collectGarbage();
            String msg = context.getString(R.string.error_textviewer);
            showToast(msg, false);
            return convertView;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            holder.valueView.setText("");
            FileHelper.collectGarbage();
            String errorStr = context.getString(R.string.error_outof_memory_textviewer);
            showToast(errorStr, false);
            return convertView;
        }
        // Set once a styled or stripped text has been put on the row, so the plain line is not set
        // over it.
        boolean occupied = false;
        if (tagMode) {
            String ls = holder.line.toString(), buf = "";
            char colorCh = 'a';
            // Marker length plus the three characters after it; 11 for the 8-character marker as
            // written.
            int tagLength = TAG_MARKER.length() + 3;
            int pos, last = 0;
            // Strip the tag markers from the line
            while (true) {
                // Text ahead of each marker, the first included, is kept. A line with no marker is
                // kept whole.
                pos = ls.indexOf(TAG_MARKER, last);
                // Once no marker is left, the rest of the line after the last one is kept.
                if (pos == -1) {
                    if (last < ls.length()) {
                        buf += ls.substring(last);
                    }
                    break;
                } else if (pos > last) {
                    buf += ls.substring(last, pos);
                }
                // Skips the marker and its three trailing characters.
                last = pos + tagLength;
            }
            if (highlightSelected) {
                if (buf.length() > 0) {
                    Spannable ss = new SpannableString(buf);
                    // Colour each segment by the letter that follows its tag marker
                    int removed = 0;
                    last = 0;
                    while (true) {
                        pos = ls.indexOf(TAG_MARKER, last);
                        if (pos == -1) {
                            // The segment after the last marker runs to the end of buf. Example:
                            // "ab", marker, "c12", "xyz" gives buf "abxyz", colour letter 'c', and
                            // a span from 13 - 11 = 2 to 5 over "xyz".
                            if (last < ls.length() && colorCh > 'a') {
                                // Each letter maps to a fixed colour; letters not listed leave the
                                // segment uncoloured.
                                switch (colorCh) {
                                    case 'c':
                                        ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'e':
                                        ss.setSpan(new ForegroundColorSpan(0xffff0000), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'f':
                                        ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'g':
                                        ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'h':
                                        ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'j':
                                        ss.setSpan(new ForegroundColorSpan(0xff0000ff), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'd':
                                        ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'o':
                                        ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'q':
                                        ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    case 'l':
                                        ss.setSpan(new ForegroundColorSpan(0xffcccccc), last
                                                - removed, buf.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        } else {
                            // A segment exists only once a marker has been passed; text before the
                            // first marker is never coloured, since colorCh starts at 'a'.
                            if (last != 0) {
                                if (colorCh > 'a') {
                                    // Colours the segment between the previous marker and this
                                    // one, which in buf runs from last - removed to pos - removed.
                                    switch (colorCh) {
                                        case 'c':
                                            ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'e':
                                            ss.setSpan(new ForegroundColorSpan(0xffff0000), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'f':
                                            ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'g':
                                            ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'h':
                                            ss.setSpan(new ForegroundColorSpan(0xffff00ff), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'j':
                                            ss.setSpan(new ForegroundColorSpan(0xff0000ff), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'd':
                                            ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'o':
                                            ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'q':
                                            ss.setSpan(new ForegroundColorSpan(0xff00ff00), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        case 'l':
                                            ss.setSpan(new ForegroundColorSpan(0xffcccccc), last
                                                    - removed, pos - removed,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Resetting to 'a' means a marker with no text after it gives no
                                // colour to the next segment.
                                colorCh = 'a';
                            }
                            last = pos + tagLength;
                            if (removed > 0) {
                                removed += tagLength;
                            } else {
                                removed = tagLength;
                            }
                            // Reads the colour letter only when some text follows the marker and
                            // its three characters.
                            if (ls.length() > last) {
                                colorCh = ls.charAt(last - 3);
                            }
                        }
                    }
                    holder.valueView.setText(ss);
                    occupied = true;
                } else {
                    holder.valueView.setText(buf);
                    occupied = true;
                }
            } else {
                holder.valueView.setText(buf);
                occupied = true;
            }
        } else {
            ListView listView = (ListView) parent;
            // Outside tag mode a checked row with a non-empty line gets a background span in the
            // highlight colour over the whole line.
            if (listView.isItemChecked(position) && holder.line.length > 0) {
                Spannable ss = new SpannableString(holder.line);
                ss.setSpan(new BackgroundColorSpan(highlightColor), 0, holder.line.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.valueView.setText(ss);
                occupied = true;
            }
        }
        if (!occupied) {
            // Rows needing no styling show the slice as it is.
            holder.valueView.setText(holder.line);
        }

        if (highlightSelected) {
            ListView listView = (ListView) parent;
            // Adds a fixed overlay on checked rows and clears it (0) on the others, since recycled
            // rows may still carry it.
            holder.valueView.setBackgroundColor(listView.isItemChecked(position) ? 0x88888888 : 0);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // True only when count is 0, matching getCount.
        return (this.count == 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
