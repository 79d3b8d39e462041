/*
 * Sorts File objects for listings: directories always come before files, and within each group the
 * order follows sortField multiplied by sortDirection, which flips ascending to descending. The
 * owner reference is stored but compare never reads it.
 */
package org.jalvovia.files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files with directories first, by the chosen sort field.
 */
final class FileComparator implements Comparator
{
    final FileRequestHandler owner;
    /**
     * The codes are 1 name, 2 size, 3 last modified and 4 extension, as matched in compare; any
     * other value reaches the final return.
     */
    int sortField;
    int sortDirection;

    /**
     * Without a sort code the order is ascending by name.
     */
    FileComparator(FileRequestHandler owner)
	{
        this.owner = owner;
		sortField = 1;
        sortDirection = 1;
	}

	FileComparator(FileRequestHandler owner, int sort)
	{
        this.owner = owner;
		// A negative code means descending on the same field, so -3 gives sortField 3 with
		// sortDirection -1.
		if ( sort < 0 )
		{
			sortField = -sort;
            sortDirection = -1;
		}
		else
		{
			sortField = sort;
            sortDirection = 1;
		}
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		File f1 = (File)o1;
		File f2 = (File)o2;

		if ( f1.isDirectory() )
		{
			if ( f2.isDirectory() )
			{
				switch ( sortField )
				{
					// Directories have no extension, so code 4 falls through to name order. Name
					// order compares upper-cased absolute paths, so the parent folders decide
					// first and letter case is ignored.
					case 1:		// sort by name
					case 4:		// sort by extension
						return sortDirection *
                            f1.getAbsolutePath().
							toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());
					case 2:		// sort by size
						return sortDirection * (new Long(f1.length())).compareTo(new Long(f2.length()));
					case 3:		// sort by last modified date
						return sortDirection * (new Long(f1.lastModified())).
							compareTo(new Long(f2.lastModified()));
					default:
				}
			}
			else		
			{
				return -1;	// sort dirs always above files
			}
		}
		else		// f1 is file
		{
			if ( f2.isDirectory() )
			{
				return 1;	// sort dirs always above files
			}
			else		// f2 is file => compare the two files
			{
				switch ( sortField )
				{
					case 1:		// sort by name
						return sortDirection *
                            f1.getAbsolutePath().
							toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());
					case 2:		// sort by size
						return sortDirection * (new Long(f1.length())).compareTo(new Long(f2.length()));
					case 3:		// sort by last modified date
						return sortDirection * (new Long(f1.lastModified())).
							compareTo(new Long(f2.lastModified()));
					case 4:		// sort by extension
					{
						int i = f1.getName().lastIndexOf('.');
						int j = f2.getName().lastIndexOf('.');

						// When ascending, a file without a dot sorts above any file with one, and
						// descending reverses that; two dotless files fall back to path order.
						if ( i == -1 && j == -1 )	// both files w/o extension
							return sortDirection *
								f1.getAbsolutePath().
									toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());

						else if ( i == -1 )
							return -sortDirection;	// files without extension above files with
						else if ( j == -1 )
							return sortDirection;
						else		// => compare the extensions
						{	String p1 = f1.getName().
								toUpperCase().substring(i);
							String p2 = f2.getName().
								toUpperCase().substring(j);
							// Extensions are compared upper-cased with their dot: for a.txt and
							// b.PDF this compares .TXT with .PDF, a positive result, so b.PDF
							// comes first when ascending; equal extensions give 0.
							return sortDirection * p1.compareTo(p2);
						}
					}
					default:
				}
			}
		}
		// Reached only for a sortField outside 1 to 4, and then it always ranks the first argument
		// after the second.
		return 1;
	}
}
