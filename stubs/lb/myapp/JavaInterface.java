/*
 * Each setter only stores its path in the public static field of the same name.
 */
package lb.myapp;

/**
 * Stand-in for the native bridge that passes the app's paths to the engine; the native library
 * is not part of this build. The paths set are kept in the fields below.
 */
public class JavaInterface {
	public static String storagePath;
	public static String storagePathPictures;
	public static String filesPathSD;
	public static String filesPath;
	public static String appWorkDir;
	public static String appHomeDir;

	public static void setStoragePath(String path) {
		storagePath = path;
	}

	public static void setStoragePathPictures(String path) {
		storagePathPictures = path;
	}

	public static void setFilesPathSD(String path) {
		filesPathSD = path;
	}

	public static void setFilesPath(String path) {
		filesPath = path;
	}

	public static void setAppWorkDir(String path) {
		appWorkDir = path;
	}

	public static void setAppHomeDir(String path) {
		appHomeDir = path;
	}
}
