/*
 * Writes bitmaps to disk as full-quality PNG and builds timestamped file paths under the public
 * Pictures directory. Both save methods open a stream, compress into it and close it in a finally
 * block, reporting success by a boolean instead of throwing. getOutputMediaFile only creates the
 * parent directory and returns a File; writing it is left to a caller.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapOperation {
	
	  public static boolean BitmapSave(Bitmap bmp,String path, int width, int height){
		   boolean isSucceed = false;
		   FileOutputStream out = null;
		          try {
		              out = new FileOutputStream(path);
		              // The stream is opened before scaling, so a bad path fails first; a width or
		              // height of zero or less makes createScaledBitmap throw, which the catch
		              // turns into a false return.
		              bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		              bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		              isSucceed = true;
		          } catch (Exception e) {
		              e.printStackTrace();
		          } finally {
		              // The close runs even when compress throws, so the file handle is released;
		              // a close failure is only logged and leaves the returned flag as it was.
		              try {
		                  if (out != null) {
		                      out.close();
		                  }
		              } catch (IOException e) {
		                  e.printStackTrace();
		              }
		          }
		   
		          return isSucceed;
	   }
	  
	  public static  boolean BitmapSave(Bitmap bitmap, File file) {
		   boolean isSucceed = false;
		   FileOutputStream out = null;
		          try {
		              out = new FileOutputStream(file);
		              bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		              isSucceed = true;
		          } catch (Exception e) {
		              e.printStackTrace();
		          } finally {
		              try {
		                  if (out != null) {
		                      out.close();
		                  }
		              } catch (IOException e) {
		                  e.printStackTrace();
		              }
		          }
		   
		          return isSucceed;
		   }
	  
	  public static File getOutputMediaFile() {
		    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
		              Environment.DIRECTORY_PICTURES), "MyCameraApp");
		    if (!mediaStorageDir.exists()) {
		        if (!mediaStorageDir.mkdirs()) {
		            Log.d("MyCameraApp", "failed to create directory");
		            // Null means the directory could not be created, so callers must check for it
		            // before writing.
		            return null;
		        }
		    }

		    // Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    // The timestamp only goes down to seconds, so two calls within the same second return
		    // the same path.
		    File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		        "IMG_"+ timeStamp + ".jpg");

		    return mediaFile;
		}

	  
}
