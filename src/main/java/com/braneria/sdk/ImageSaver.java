/*
 * Downloads an image on a new background thread and puts it into the device gallery. The image is
 * first written to a temporary file in the app's files directory, and the gallery insert reads it
 * from that path. The temporary file is deleted afterwards. Registered listeners hear success with
 * the file name or failure with the exception, and they are called on the download thread.
 */
package com.braneria.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that handles saving of images into the local file system.
 * The gallery insert takes a path in the file system, so the image is
 * written to a temporary file first.
 * 
 **/

class ImageSaver {
	
	private static final String DEFAULT_FILE_NAME = "gsImage.bin";
	/**
	 * Used as both the copy buffer size and the output buffer size.
	 */
	private static final int BUFFER_SIZE = 512;
	private Context appContext;
	private List<ImageDownloadListener> listeners;
	
	public interface ImageDownloadListener {
		void onSuccess(String filename);
		void onFailure(Exception e);
	}
	
	/**
	 * Task that downloads the image and saves it to the gallery
	 */
	class Task implements Runnable {
		
		String networkUri;
		
		/**
		 * Specify an HTTP(S) URI for the image to download
		 * @param networkUri
		 */
		public Task(String networkUri) {
			this.networkUri = networkUri;
		}
		
		@Override
		public void run() {
			// This check only runs when assertions are enabled.
			assert(Thread.currentThread() != Looper.getMainLooper().getThread());
			
			try {
				URL url = new URL(networkUri);
				URLConnection urlConnection = url.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.getContentLength();
				
				// The name comes from the URL path; any exception in download, write or gallery
				// insert goes to onFailure.
				String filename = getFileName(url, DEFAULT_FILE_NAME);
				writeToFile(filename, urlConnection.getInputStream());
				fireSuccess(filename);
			} catch (Exception e) {
				fireFailure(e);
			}
		}
	}
	
	public ImageSaver(Context context) {
		appContext = context.getApplicationContext();
		listeners = new ArrayList<ImageDownloadListener>();
	}
	
	/**
	 * read returns -1 at end of stream, which ends the loop; the streams are closed by the caller.
	 */
	private void copyStream(final InputStream in, final OutputStream out) throws IOException {
		final byte[] buffer = new byte[BUFFER_SIZE];
		int bytesRead = 0;
		while ((bytesRead = in.read(buffer, 0, buffer.length)) >= 0) {
			out.write(buffer, 0, bytesRead);
		}
	}

	private void fireFailure(Exception e) {
		for (ImageDownloadListener listener : listeners) {
			listener.onFailure(e);
		}
	}

	private void fireSuccess(String filename) {
		for (ImageDownloadListener listener : listeners) {
			listener.onSuccess(filename);
		}
	}
	
	/**
	 * Attempts to return the filename from the URL's path. The default file name
	 * is returned if the path has no name after its last slash
	 * 
	 * @param url
	 * @param defaultFileName
	 * @return
	 */
	private String getFileName(URL url, String defaultFileName) {
		// For example, "/img/cat.png" gives "cat.png", "/img/" ends in a slash and gives the
		// default, and an empty path gives the default because the index is -1.
		final String path = url.getPath();
		final int lastSlashIndex = path.lastIndexOf('/');
		if (lastSlashIndex >= 0 && lastSlashIndex < path.length() - 1) {
			return path.substring(lastSlashIndex + 1);
		}
		return defaultFileName;
	}
	
	private boolean isRunningOnUiThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	private void saveImageToGallery(String fileName, String filePath) throws FileNotFoundException {
		String imageUrl = 
				MediaStore.Images.Media.insertImage(appContext.getContentResolver(), filePath, fileName, "");
		if (imageUrl != null) {
			appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	private void writeToFile(String filename, InputStream inputStream) throws IOException {
		// A file with the same name in the files directory is overwritten.
		File file = new File(appContext.getFilesDir(), filename);
		InputStream in = new BufferedInputStream(inputStream);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);

		// Both streams are closed even when the copy throws.
		try {
			copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
		
		try {
			saveImageToGallery(filename, file.getPath());
		} finally {
			// The temporary file is deleted whether the gallery insert succeeds or throws.
			file.delete();
		}
	}
	
	public void addDownloadListener(ImageDownloadListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Downloads the image at the given URI and saves it to the gallery
	 * @param networkUri
	 */
	public final void execute(final String networkUri) {
		// Each call starts its own thread, so concurrent downloads of the same file name can share
		// one temporary file.
		final Thread thread = new Thread(new Task(networkUri));
		thread.start();
	}
}
