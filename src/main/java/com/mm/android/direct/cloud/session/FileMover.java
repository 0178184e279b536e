/*
 * Renames a file, first deleting any existing target, and returns false if the source is missing
 * or the target cannot be deleted.
 */
package com.mm.android.direct.cloud.session;

import java.io.File;

public class FileMover {
	public static boolean renameFile(File fromFile, File toFile) {
		if (fromFile.exists() && (!toFile.exists() || toFile.delete()))
		{
			return fromFile.renameTo(toFile);
		}
		return false;
	}
}
