/*
 * Turns byte counts from the multipart body into whole percentages on PicUploadTask.
 */
package com.belvarel;

import com.baozoumanhua.android.custom.CustomMultiPartEntity;

class UploadProgressForwarder implements CustomMultiPartEntity.ProgressListener
{
    final PicUploadTask task;

    UploadProgressForwarder(PicUploadTask task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(long progress)
    {
        // The long is divided by the float total before scaling: 512 bytes of 1024 gives 0.5 * 100
        // = 50.
        task.publishProgress((int) ((progress / task.totalLength) * 100));
    }

}
