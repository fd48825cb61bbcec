/*
 * Converts between files and byte arrays or strings, copies files, and closes streams without
 * throwing. The writers byteToFile and stringToFile create missing parent directories and signal
 * failure by returning null. fileToByte and copyFile instead let IOException reach the caller.
 * closeStream is the shared helper that the finally blocks use to release streams whether the
 * write succeeded or not.
 */
package cn.briroza.yuejian.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Log tag taken from the class's simple name, here "FileUtil".
	 */
	private final static String TAG = FileUtil.class.getSimpleName();

	/**
	 * byte数组转成文件
	 * 
	 * @param data
	 *            源
	 * @param destFilename
	 *            目标文件名
	 * @return 目标文件名的File对象, 目录创建或写入失败则返回null
	 */
	public static File byteToFile(byte[] data, final String destFilename) {
		File result = null;
		BufferedOutputStream bos = null;
		try {
			result = new File(destFilename);
			// Parent directories are only checked when the target does not exist yet; an existing
			// file is simply overwritten.
			if (!result.exists()) {
				File p = result.getParentFile();
				// mkdirs is only attempted when the parent is missing; if it fails, null is
				// returned at once and nothing is written.
				if (!p.exists() && !p.mkdirs()) {
					result = null;
					return null;
				}
			}
			FileOutputStream fos = new FileOutputStream(result);
			bos = new BufferedOutputStream(fos);
			bos.write(data);
		} catch (IOException e) {
			Log.e(TAG, "byteToFile error", e);
			result = null;
		} finally {
			// Runs on both success and failure; closing the buffered stream also flushes its
			// pending bytes into the file.
			closeStream(bos);
		}
		return result;
	}

	/**
	 * file转成byte数组
	 * 
	 * @throws IOException
	 */
	public static byte[] fileToByte(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			while ((length = in.read(buf)) > 0) {
				out.write(buf, 0, length);
			}
			return out.toByteArray();
		} finally {
			closeStream(in);
		}
	}

	/**
	 * Decodes the file as UTF-8 with a 64K-character buffer; on IOException the text read so far,
	 * possibly empty, is returned.
	 */
	public static String fileToString(File file) {
		StringBuffer fileContent = new StringBuffer();
		try {
			InputStream stream = new FileInputStream(file);
			if (stream != null) {
				BufferedReader buffered = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				char[] bufferData = new char[1024 * 64];
				int removeSize = 0;
				while ((removeSize = buffered.read(bufferData)) > 0) {
					fileContent.append(bufferData, 0, removeSize);
				}
				buffered.close();
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return fileContent.toString();
	}

	/**
	 * string转成文件
	 * 
	 * @param data
	 *            源
	 * @param destFilename
	 *            目标文件名
	 * @return 目标文件名的File对象, 目录创建或写入失败则返回null
	 */
	public static File stringToFile(final String data, final String destFilename) {
		System.out.println("--------stringToFile:" + destFilename);
		byte[] byteData = data.getBytes();
		File result = null;
		BufferedOutputStream bos = null;
		try {
			result = new File(destFilename);
			if (!result.exists()) {
				File p = result.getParentFile();
				if (!p.exists() && !p.mkdirs()) {
					result = null;
					return null;
				}
			}

			FileOutputStream fos = new FileOutputStream(result);
			bos = new BufferedOutputStream(fos);
			bos.write(byteData);
		} catch (IOException e) {
			Log.e(TAG, "byteToFile error", e);
			result = null;
		} finally {
			closeStream(bos);
		}
		return result;
	}


	/**
	 * Returns true only after the write and close both succeed. createNewFile's result is ignored,
	 * because FileOutputStream truncates an existing file anyway.
	 */
	public static boolean writeStringToFile(String string, String path) {
		File file;
		boolean copyIsFinish = false;

		try {
			file = new File(path);
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(string.getBytes());
			fos.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	// Copy file from srFile to dtFile
	public static void copyFile(String srFile, String dtFile) throws IOException {
		int BUFF_SIZE = 100000;
		byte[] buffer = new byte[BUFF_SIZE];
		InputStream src = null;
		OutputStream dst = null;
		try {
			src = new FileInputStream(srFile);
			dst = new FileOutputStream(dtFile);
			while (true) {
				int bytesRead = src.read(buffer);
				if (bytesRead == -1)
					break;
				dst.write(buffer, 0, bytesRead);
			}
		} finally {
			if (src != null)
				src.close();
			if (dst != null)
				dst.close();
		}

	}

	/**
	 * 关闭流
	 * 
	 * @param stream
	 *            InputStream,OutputStream
	 * @return 关闭失败返回false
	 */
	public static boolean closeStream(Closeable stream) {
		boolean result = true;
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "close stream error", e);
			result = false;
		}
		return result;
	}

}
