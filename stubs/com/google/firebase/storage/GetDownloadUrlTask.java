// Stand-in for Firebase Storage (its GetDownloadUrlTask): when run, completes the
// given Task with the download URL of the reference's object (the local copy's file: URI), or
// fails it when there is no object.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileNotFoundException;

public class GetDownloadUrlTask implements Runnable {
    private final StorageReference reference;
    private final TaskCompletionSource<Uri> result;

    public GetDownloadUrlTask(StorageReference reference, TaskCompletionSource<Uri> result) {
        this.reference = reference;
        this.result = result;
    }

    @Override
    public void run() {
        if (reference.file().isFile()) {
            result.setResult(Uri.fromFile(reference.file()));
        } else {
            result.setException(new FileNotFoundException("Object does not exist at location: " + reference.file()));
        }
    }
}
