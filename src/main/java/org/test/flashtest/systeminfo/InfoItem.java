/*
 * Holds one list row: its key, the title and value shown, whether the right arrow is visible, and
 * the owning activity.
 */
package org.test.flashtest.systeminfo;

final class InfoItem
{

    public String key;
    public boolean showArrow;
    public String title;
    public String value;
    final SystemInfoAct activity;

    public InfoItem(SystemInfoAct activity, String key, String title, String value, boolean showArrow)
    {
        this.activity = activity;
        this.key = key;
        this.title = title;
        this.value = value;
        this.showArrow = showArrow;
    }
}
