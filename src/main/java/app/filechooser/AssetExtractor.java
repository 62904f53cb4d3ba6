package app.filechooser;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts assets into a directory.
 */
public class AssetExtractor {
	// variables
	public Activity activity;
	public AssetManager assets;

	// configuration
	public boolean unzipEnabled = true;

	public boolean overwriteExisting = true;
	public boolean backupExisting = false;

	// version of the app
	public String version;

	// data path to extract into
	public String filesDir;

	// true if fresh install
	public boolean fresh;

	// set from the previous version marker if it differs
	public boolean unknownVersion;
	public boolean sameMajor;
	public boolean upgraded;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Activity to get asset manager and files directory from
	 * @param version
	 *            Version to identify the archive
	 * @throws IOException
	 *             If the version is invalid or a file operation fails
	 */
	public AssetExtractor(Activity activity, String version) throws IOException {
		// Save information
		this.activity = activity;
		this.assets = activity.getAssets();
		this.filesDir = activity.getFilesDir().getAbsolutePath();
		this.version = version;

		// Check version string
		String[] parts = version.split("\\.");

		// One to three dot-separated parts are accepted, but only the first two are compared. For
		// example, "2.3.1" gives major "2" and minor "3".
		if (parts.length > 3) {
			throw new IOException("Invalid version syntax: " + version);
		}

		String major = parts[0];
		// A version with no dot, such as "2", compares as "2.0".
		String minor = (parts.length >= 2) ? parts[1] : "0";

		// Get version marker file name
		File versionFile = new File(filesDir + "/app_version_" + version);

		// Get dir to get all version files from
		File dirFile = new File(filesDir);

		VersionFilter versionFilter = new VersionFilter(this);

		// Get all version files
		List<File> filesList = new ArrayList<File>();

		for (File file : dirFile.listFiles(versionFilter)) {
			filesList.add(file);
		}

		// Sort files by name
		Collections.sort(filesList);

		// No version file - assume fresh installation
		if (filesList.size() == 0) {
			// With no marker at all, every change flag stays false, so hasVersionChange reports
			// false on a fresh install.
			fresh = true;
		} else if (!versionFile.exists()) {
			// Compare the first previous version marker
			for (File file : filesList) {
				// Only the first marker in name order is compared, because of the break below. It
				// is a prefix test: for version 2.3.1, app_version_2.3.0 sets upgraded,
				// app_version_2.1 sets sameMajor and app_version_3.0 sets unknownVersion.
				if (file.getName()
						.startsWith("app_version_" + major + "." + minor)) {
					upgraded = true;
				} else if (file.getName().startsWith("app_version_" + major)) {
					sameMajor = true;
				} else {
					unknownVersion = true;
				}

				break;
			}
		}

		// Remove all the old marker files
		for (File file : filesList) {
			// Old markers are removed before the current one is created, so the next run finds
			// this version's marker and sees no change.
			file.delete();
		}

		// Save new version marker file
		versionFile.createNewFile();
	}

	/**
	 * Extracts one asset (file or directory), recursively for directories.
	 * 
	 * @param fileName
	 *            File name relative to the assets root
	 * @throws IOException
	 *             On I/O error
	 */
	public final void extractAsset(String fileName) throws IOException {
		// Try open the file
		boolean isDir = false;
		InputStream inputStream = null;

		// An asset path that lists children is a directory. A file that fails to open is also
		// treated as one below.
		if (assets.list(fileName).length > 0) {
			isDir = true;
		}

		try {
			if (!isDir) {
				inputStream = assets.open(fileName);
			}
		} catch (IOException e) {
			isDir = true;
		}

		// Copy a directory
		if (isDir) {
			// Make dir if it does not exist
			String targetDirName = filesDir + "/" + fileName;
			File targetDir = new File(targetDirName);

			if (!targetDir.exists()) {
				targetDir.mkdir();
			}

			// Traverse directory content
			String[] children = assets.list(fileName);

			// Do not iterate over empty dirs
			if (children.length == 0) {
				// An empty asset directory still gets its target directory created above.
				return;
			}

			// Iterate entries
			for (String entry : children) {
				extractAsset(fileName + "/" + entry);
			}
		} else {
			byte[] buffer;
			int size;

			// Write content
			String assetFileName = filesDir + "/" + fileName;
			String targetFileName = assetFileName;
			boolean unzip = false;

			// If zip to be unpacked, strip file name extension
			if (unzipEnabled && targetFileName.endsWith(".zip")) {
				targetFileName = targetFileName.substring(0,
						targetFileName.lastIndexOf(".zip"));
				unzip = true;
			}

			// Check if target already exists
			File targetFile = new File(targetFileName);

			// An existing target is kept unless the version changed. After a change it is
			// overwritten, backed up or kept, in that order of precedence.
			if (targetFile.exists()) {
				// Do nothing if no version conflict
				if (!hasVersionChange()) {
					inputStream.close();
					return;
				}

				if (overwriteExisting) {
					// Delete (recursively if directory)
					deleteRecursively(targetFile);
				} else if (backupExisting) {
					String fname = targetFile.getName();
					String suffix = "";
					int dotIdx = fname.lastIndexOf(".");

					if (dotIdx != -1) {
						suffix = fname.substring(dotIdx + 1);
						fname = fname.substring(0, dotIdx);
					}

					File parentDir = targetFile.getParentFile();
					File targetFileBak = null;
					int backupId = 0;

					// Picks the first free numbered name, so "cfg.ini" becomes "cfg.1.ini", then
					// "cfg.2.ini". A name without a dot gets an empty suffix, such as "cfg.1.".
					do {
						backupId++;
						targetFileBak = new File(parentDir, fname + "."
								+ backupId + "." + suffix);
					} while (targetFileBak.exists());

					targetFile.renameTo(targetFileBak);
				} else {
					// Do nothing (keep current)
					inputStream.close();
					return;
				}
			}

			// The asset is always written under its full name, ".zip" included. The zip copy is
			// deleted after unpacking.
			targetFile = new File(assetFileName);

			// Write the asset file itself
			OutputStream out = new FileOutputStream(targetFile);

			try {
				buffer = new byte[16 * 1024];
				size = 0;

				while ((size = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, size);
				}
			} finally {
				out.close();
				inputStream.close();
			}

			// If desired, unzip the file
			if (unzip) {
				buffer = new byte[16 * 1024];

				// Entries unpack relative to the directory that holds the zip.
				String tempFileName = new File(assetFileName).getParent();
				ZipEntry entry;

				try {
					if (!tempFileName.endsWith("/")) {
						tempFileName += "/";
					}

					File dest = new File(tempFileName);

					if (!dest.isDirectory())
						dest.mkdirs();

					FileInputStream fis = new FileInputStream(assetFileName);

					ZipInputStream zis = new ZipInputStream(
							new BufferedInputStream(fis, 16 * 1024));

					try {
						while ((entry = zis.getNextEntry()) != null) {
							int count;
							String filename = tempFileName + entry.getName();

							// Write the files to the disk, skipping existing
							// ones
							File file = new File(filename);

							// Files that already exist are never overwritten by zip entries. Only
							// the stripped target name was deleted above.
							if (file.exists()) {
								continue;
							}

							if (entry.isDirectory()) {
								if (!file.isDirectory())
									file.mkdirs();

								continue;
							}

							File parentFile = file.getParentFile();

							if (parentFile != null && !parentFile.isDirectory())
								parentFile.mkdirs();

							FileOutputStream fos = new FileOutputStream(file,
									false);
							BufferedOutputStream bos = new BufferedOutputStream(
									fos, 16 * 1024);

							try {
								while ((count = zis.read(buffer, 0, 16 * 1024)) != -1) {
									bos.write(buffer, 0, count);
								}

								// Close the file and stream
								zis.closeEntry();
							} finally {
								bos.flush();
								bos.close();
							}
						}
					} finally {
						zis.close();
					}
				} catch (Exception e) {
					// Extraction errors are ignored
				}

				// The zip copy is deleted whether or not extraction succeeded, since extraction
				// errors are swallowed above.
				targetFile.delete();
			}
		}
	}

	/**
	 * Deletes file, recursively if folder.
	 * 
	 * @param target
	 *            File to delete
	 */
	public static void deleteRecursively(File target) {
		// Do not continue if does not exist
		if (!target.exists()) {
			return;
		}

		// Recursively delete inner's
		if (target.isDirectory()) {
			// Children are deleted first, because File.delete fails on a non-empty directory.
			for (File inner : target.listFiles()) {
				deleteRecursively(inner);
			}
		}

		target.delete();
	}

	/**
	 * Extracts a list of assets. Each may be a file or folder.
	 * 
	 * @param paths
	 *            Asset paths
	 * @throws IOException
	 *             IO error
	 */
	public final void extractAssets(String[] paths) throws IOException {
		for (String path : paths) {
			extractAsset(path);
		}
	}

	/**
	 * @return True if a previous version marker different from the current
	 *         version was found.
	 */
	public boolean hasVersionChange() {
		// False on a fresh install and when the current version's marker already existed.
		return unknownVersion || sameMajor || upgraded;
	}
}
