/*
 * Callback that receives the file path of a finished picture.
 */
package jp.co.cyberagent.android.gpuimage;

public interface PictureFinishCallback {
	public void onPictureFinished(String path);
}
