package com.evdeza.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardUtil {

	/**
	 * Returns true only when external storage is mounted, and as a side effect creates
	 * evdeza/apk/ under the app's external files folder.
	 */
	public static boolean hasSDCard(Context mContext) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String defalt_sdcard_folder = mContext.getExternalFilesDir(null)
					.getAbsolutePath();
			// create the folder.
			createApkDir(defalt_sdcard_folder);
			return true;
		} else {
			return false;
		}
	}

	public static String getApkFolder(Context mContext) {
		String defalt_sdcard_folder = mContext.getExternalFilesDir(null)
				.getAbsolutePath();
		// The trailing slash lets callers append a file name directly.
		return defalt_sdcard_folder + "/evdeza/apk/";
	}

	private static void createApkDir(String defalt_sdcard_folder) {
		String root_folder = defalt_sdcard_folder + "/evdeza/";
		File root = new File(root_folder);
		if (!root.exists()) {
			// mkdir creates a single level, so the root must exist before apk/ is made.
			root.mkdir();
		}

		String apk_folder = root_folder + "apk/";
		File apk_file = new File(apk_folder);
		if (!apk_file.exists()) {
			apk_file.mkdir();
		}

	}

}
