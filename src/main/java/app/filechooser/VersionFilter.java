/*
 * Filename filter whose test looks only at the name prefix, so any name starting "app_version_"
 * matches, whatever follows and whatever dir is.
 */
package app.filechooser;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the version marker files "app_version_<version>".
 */
public class VersionFilter implements FilenameFilter {
	public final AssetExtractor extractor;

	public VersionFilter(AssetExtractor extractor) {
		this.extractor = extractor;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("app_version_");
	}
}
