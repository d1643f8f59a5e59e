package com.selvabex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.selvabex.base.Constants;
import com.selvabex.beans.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files for the service as Base64 text.
 * <p>
 * The photos of a news item go up as one zip: entry "0.jpg", "1.png" ... per photo in list order
 * (the index, then the extension of the photo's file; ".jpg" for a photo that had to be
 * shrunk), and last the entry "description.txt", UTF-8 JSON object from each photo entry's name to
 * its description ("" when it has none). A photo file over Constants.UPLOAD_LIMIT is re-encoded as
 * JPEG, halving its size until it fits the limit.
 */
public class Base64Utils {

	private static final String DESCRIPTION_ENTRY = "description.txt";

	/**
	 * The name of the zip for an upload to classId: classId_millis.zip, or "" without photos.
	 */
	public static String getZipTitle(List<Photo> photos, String classId) {
		if (photos.size() == 0) {
			return "";
		}
		return classId + "_" + System.currentTimeMillis() + ".zip";
	}

	/**
	 * Base64 of the zip of the photos and their descriptions, or "" without photos or when a
	 * photo cannot be read.
	 */
	public static String getZipBase64Str(List<Photo> photos) {
		if (photos.size() == 0) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			Map<String, String> descriptions = new LinkedHashMap<String, String>();
			for (int i = 0; i < photos.size(); i++) {
				Photo photo = photos.get(i);
				File file = new File(photo.getPath());
				String name = i + (file.length() > Constants.UPLOAD_LIMIT ? ".jpg" : getExtension(file.getName()));
				zip.putNextEntry(new ZipEntry(name));
				zip.write(readPhoto(file));
				zip.closeEntry();
				descriptions.put(name, photo.getDescription() == null ? "" : photo.getDescription());
			}
			zip.putNextEntry(new ZipEntry(DESCRIPTION_ENTRY));
			zip.write(new Gson().toJson(descriptions).getBytes(Charset.forName("UTF-8")));
			zip.closeEntry();
			zip.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Whether the photos fit one upload: each counts with its size in the zip (at most
	 * Constants.UPLOAD_LIMIT, as bigger ones are shrunk), and together they must not pass
	 * Constants.TOTAL_UPLOAD_LIMIT.
	 */
	public static boolean canUpload(List<Photo> photos) {
		long total = 0;
		for (Photo photo : photos) {
			total += Math.min(new File(photo.getPath()).length(), Constants.UPLOAD_LIMIT);
		}
		return total <= Constants.TOTAL_UPLOAD_LIMIT;
	}

	/**
	 * Base64 of the file at path, or "" when it cannot be read.
	 */
	public static String encodeBase64File(String path) {
		try {
			return Base64.encodeToString(readFile(new File(path)), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The photo's bytes: the file itself up to Constants.UPLOAD_LIMIT, else a JPEG of it decoded at
	 * half, quarter ... size until the JPEG fits. A file that does not decode is taken as it is.
	 */
	private static byte[] readPhoto(File file) throws IOException {
		if (file.length() <= Constants.UPLOAD_LIMIT) {
			return readFile(file);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		do {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				return readFile(file);
			}
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			bitmap.recycle();
			options.inSampleSize *= 2;
		} while (out.size() > Constants.UPLOAD_LIMIT);
		return out.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}
}
