/*
 * Plain holder pairing a string name with an integer index.
 */
package app.mediainfo;

/*一个固定index的String */
public final class IndexedString{
	public int index;
	public String name;
}
