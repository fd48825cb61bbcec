/*
 * Copies or reads files bundled in the app's assets through the context's AssetManager.
 * copyAssetFile streams an asset into a filesystem path and reports the outcome as a boolean.
 * assetToString returns the whole asset as text, or whatever was read before an IOException, which
 * is only logged.
 */
package cn.briroza.yuejian.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetFileUtil {

	/**
	 * 将assets的文件复制到本地目标位置
	 * 
	 * @param context
	 * @param sourceFilename
	 * @param destinationFilename
	 * @return 复制成功返回true
	 */
	public static boolean copyAssetFile(Context context, String sourceFilename, String destinationFilename) {
		// Stays false until the copy loop and both closes have finished without an exception.
		boolean flag = false;
		Log.i("AssetFileUtil", "Copy from:" + sourceFilename + "\nTo:" + destinationFilename);
		try {
			File outputFile = new File(destinationFilename);
			// Any existing file at the destination is removed first, so the result never mixes old
			// and new bytes.
			if (outputFile.exists()) {
				outputFile.delete();
			}
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager.open(sourceFilename);
			OutputStream outputStream = new FileOutputStream(outputFile);
			byte[] buffer = new byte[8192];
			int byteread = 0;
			// read returns -1 at end of stream, which ends the loop; each chunk holds at most 8192
			// bytes.
			while ((byteread = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, byteread);
			}
			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AssetFileUtil", "Copy asset fail:" + sourceFilename);
			return flag;
		}
		Log.i("AssetFileUtil", "Copy asset success:" + sourceFilename);
		flag = true;
		return flag;
	}

	public static String assetToString(String fileName,Context context) {
		StringBuffer fileContent = new StringBuffer();
		try {
			// Decoding below uses the platform default charset, unlike FileUtil.fileToString,
			// which forces UTF-8.
			InputStream stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
			if (stream != null) {
				BufferedReader buffered = new BufferedReader(new InputStreamReader(stream));
				char[] bufferData = new char[1024 * 64];
				int removeSize = 0;
				while ((removeSize = buffered.read(bufferData)) > 0) {
					fileContent.append(bufferData, 0, removeSize);
				}
				buffered.close();
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileContent.toString();
	}
}
