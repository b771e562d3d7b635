/*
 * Downloads the content of a URL into a local file, then broadcasts media-scanner intents for that
 * path so the system indexes it. saveImages runs the copy and both scans, and scanPhotos is a
 * static single-file scan.
 */
package com.jalrito.contacts.uitl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class SaveImage {
	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR ="android.intent.action.MEDIA_SCANNER_SCAN_DIR"; 
	
	
	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1, and scans only after the whole copy
	 * finishes. Failures are printed, not thrown.
	 */
	public void saveImages( Context mContext, String imageViewsUrl, String imagePath) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			URL url = new URL(imageViewsUrl);
			InputStream in2 = url.openStream();
			in = new BufferedInputStream(in2);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		final File file = new File(imagePath);
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			int len = 0;
			byte[] b = new byte[1024];
			while ((len = in.read(b)) > 0) {
				out.write(b, 0, len);
			}

			scanFileAsync(mContext, imagePath);
			scanDirAsync(mContext, imagePath);
		} catch (Exception e) {
			System.out.println("++++++++++++++++++" + e.toString());
		} finally {
			try {
				if(null != out) {
					// The output stream is flushed here, and the input stream is closed.
					out.flush();
				}
				if(null != in) {
					in.close();
				}
			} catch (Exception e) {
				System.out.println("++++++++++++++++++" + e.toString());
			}
		}
	}
	
    public void scanFileAsync(Context ctx, String filePath) {  
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        scanIntent.setData(Uri.fromFile(new File(filePath)));  
        ctx.sendBroadcast(scanIntent);  
    }  
      
    /**
     * Sends the directory-scan action named by ACTION_MEDIA_SCANNER_SCAN_DIR; saveImages passes
     * the file path here, not its parent directory.
     */
    public void scanDirAsync(Context ctx, String dir) {  
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);  
        scanIntent.setData(Uri.fromFile(new File(dir)));  
        ctx.sendBroadcast(scanIntent);  
    }  
  
	/**
	 * Sends the same broadcast as scanFileAsync, but it is static and takes its arguments in the
	 * reverse order.
	 */
	public static void scanPhotos(String PathName,Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(PathName);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
}
