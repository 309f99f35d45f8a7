/*
 * Copies files, directory trees and bundled assets on disk, tests for and deletes files under the
 * app's private data directory, and resolves content URIs to file paths. Static helpers need only
 * paths; instance methods use the Context given at construction for assets, the package name and
 * content queries. Failures are mostly reported by printing the stack trace and returning false, 0
 * or null rather than throwing.
 */
package com.drasatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
	/**
	 * getPathFromUri casts this to Activity, so that method requires the object to be built with
	 * an Activity; the other methods accept any Context.
	 */
	private Context context;

	public FileUtils(Context context)
	{
		this.context = context;
	}

	/**
	 * Creates dir if missing and deletes any existing target first. Returns true only after the
	 * copy finishes and both streams close, and false on any IOException.
	 */
	public static boolean copyFileToDir(String srcFile, String dir, String destFileName){
		File file = null;
		boolean result = false;

		try {
			ensureDirectory(dir);
			file = new File(dir + "/" + destFileName);

			if (file.exists()) {
				file.delete();
			}

			try (InputStream input = new FileInputStream(srcFile);
					FileOutputStream output = new FileOutputStream(dir + "/" + destFileName)) {
				byte[] buffer = new byte[8192];
				int length;

				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Subfolders recurse through copyDirectory and files go through copyFile, whose errors are
	 * only printed, so copyDirectory can return true while some files were not copied.
	 */
	private static void copyDirectoryContents(File srcDir, File destDir)
	{
		File[] files = srcDir.listFiles();
		StringBuilder destFile;

		for (File file : files) {
			if (file.isFile()) {
				destFile = new StringBuilder(destDir.getPath()).append("/").append(file.getName());
				copyFile(file, new File(destFile.toString()));
			} else if (file.isDirectory()) {
				destFile = new StringBuilder(destDir.getPath()).append("/").append(file.getName());
				copyDirectory(file.getPath(), destFile.toString());
			}
		}
	}

	/**
	 * Returns false only when the source is missing or not a directory; copying /a holding x.txt
	 * and sub/y.txt to /b gives /b/x.txt and /b/sub/y.txt.
	 */
	public static boolean copyDirectory(String srcDirPath, String desDirPath)
	{
		File srcDir = new File(srcDirPath);

		if (!srcDir.exists()) {
			return false;
		}

		if (!srcDir.isDirectory()) {
			return false;
		}

		File desDir = new File(desDirPath);

		// 确认目标文件夹如果不存在则创建
		if (!desDir.exists()) {
			ensureDirectory(desDirPath);
		}

		copyDirectoryContents(srcDir, desDir);
		return true;
	}

	/**
	 * FileOutputStream truncates an existing target. The parent directory must already exist,
	 * otherwise opening fails and only a stack trace is printed.
	 */
	public static void copyFile(File srcFile, File desFile)
	{
		try (InputStream input = new FileInputStream(srcFile);
				FileOutputStream output = new FileOutputStream(desFile)) {
			byte[] buffer = new byte[8192];
			int length;

			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确保目录存在
	 */
	public static void ensureDirectory(String path)
	{
		// mkdirs also creates missing parents; its result is ignored, so a path already occupied
		// by a plain file stays as it is.
		File file = new File(path);

		if (!file.exists()) {

			// 如果已经创建了文件夹，则不会在这边执行
			file.mkdirs();
		}
	}

	public static boolean isExternalStorageMounted()
	{
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	public static String getSdcardPath()
	{
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}

		return null;
	}

	public static boolean fileExists(String path)
	{
		File file = new File(path);

		return file.exists();
	}

	/**
	 * asset文件里面的内容逐行读出来，返回为列表
	 */
	public static List<String> readAssetLines(Context context, String assetName)
	{
		// readLine strips line terminators. An empty asset gives an empty list, while a missing
		// asset or a read error gives null.
		List<String> lines = new ArrayList<String>();

		try (InputStream asset = context.getResources().getAssets().open(assetName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(asset, "UTF-8"))) {
			String line = null;

			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}

			return lines;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 复制整个文件夹到外部
	 */
	public int copyAssetDirectory(String assetName, String dir)
	{
		// A single IOException, such as a subfolder entry that cannot be opened as a file, makes
		// the call return 0 even though earlier files were already written. Only one level is
		// copied.
		int count = 0;

		try {
			ensureDirectory(dir);

			AssetManager am = context.getAssets();
			String[] assets = am.list(assetName);

			for (String asset : assets) {
				try (InputStream input = am.open(assetName + "/" + asset);
						FileOutputStream output = new FileOutputStream(dir + "/" + asset)) {
					byte[] buffer = new byte[8192];
					int length = input.read(buffer);

					while (length > 0) {
						output.write(buffer, 0, length);
						length = input.read(buffer);
					}
				}
				count++;
			}
		} catch (IOException e) {
			return 0;
		}

		return count;
	}

	public boolean copyAssetFile(String srcFile, String dir, String destFileName)
	{
		File file = null;
		boolean result = false;

		try {
			ensureDirectory(dir);
			file = new File(dir + "/" + destFileName);

			if (file.exists()) {
				file.delete();
			}

			try (InputStream input = context.getAssets().open(srcFile);
					FileOutputStream output = new FileOutputStream(dir + "/" + destFileName)) {
				byte[] buffer = new byte[8192];
				int length;

				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 删除数据库
	 */
	public void deleteDatabase(String databaseName)
	{
		final String packageName = context.getPackageName();
		// For package p and name n this resolves to the data directory followed by
		// /data/p/databases/n; an absent file is left alone.
		final String dirPath = Environment.getDataDirectory().getAbsolutePath() + "/data/"
				+ packageName + "/" + "databases" + "/";
		final File file = new File(dirPath  + "/" + databaseName);

		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除shared_prefs的文件名
	 */
	public void deleteSharedPreference(String prefName)
	{
		final String packageName = context.getPackageName();
		final String dirPath = Environment.getDataDirectory().getAbsolutePath() + "/data/"
				+ packageName + "/" + "shared_prefs" + "/";
		// Preference files are stored as name.xml, so prefName must include the .xml suffix.
		final File file = new File(dirPath  + "/" + prefName);

		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 判断shared_prefs的文件名是否存在
	 */
	public boolean sharedPreferenceExists(String prefName)
	{
		final String packageName = context.getPackageName();
		final String dirPath = Environment.getDataDirectory().getAbsolutePath() + "/data/"
				+ packageName + "/" + "shared_prefs" + "/";
		final File file = new File(dirPath  + "/" + prefName);

		return file.exists();
	}

	/**
	 * 从Uri中取得实际地址
	 */
	public String getPathFromUri(Uri uri)
	{
		String[] projection = {MediaStore.Images.Media.DATA};
		// managedQuery ties the cursor to the activity's lifecycle; getColumnIndexOrThrow throws
		// IllegalArgumentException when the result has no DATA column.
		Cursor cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		// A query with no rows gives null. Only the first row's DATA column is returned.
		if (!cursor.moveToFirst()) {
			return null;
		}

		return cursor.getString(columnIndex);
	}
}
