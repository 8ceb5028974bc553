// Stand-in for com.android.pc.utilsplus.FileUtils of the closed com.android.pc IOC framework.
package com.android.pc.utilsplus;

import android.content.Context;

import java.io.File;

/** Folders under the app's file root (context.getFilesDir()). */
public class FileUtils {
	private static File root;

	/** Creates the folders dirName1 .. dirNameN under the root. */
	public static void setRootFilePath(Context context, String dirName, int n) {
		root = context.getFilesDir();
		for (int i = 1; i <= n; i++) {
			new File(root, dirName + i).mkdirs();
		}
	}

	/** Creates the folder dirName/subDir under the root. */
	public static void setRootFilePath(Context context, String dirName, String subDir) {
		root = context.getFilesDir();
		new File(new File(root, dirName), subDir).mkdirs();
	}

	public static void setRootFilePathWithOutMkdir(Context context) {
		root = context.getFilesDir();
	}

	/** The absolute path of dirName under the root. */
	public static String getImageFilePath(String dirName) {
		return new File(root, dirName).getAbsolutePath();
	}
}
