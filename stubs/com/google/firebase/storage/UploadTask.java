// Stand-in for Firebase Storage (com.google.firebase.storage.UploadTask): uploads a local file to a
// reference by copying it into the bucket's folder; a missing source file fails the upload.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private static final int STATE_NOT_STARTED = 1;
    public static final int STATE_QUEUED = 2;
    private static final int STATE_IN_PROGRESS = 4;
    private static final int STATE_FAILURE = 64;
    private static final int STATE_SUCCESS = 128;

    private final StorageReference reference;
    private final StorageMetadata metadata;
    private final Uri file;
    private final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private int state = STATE_NOT_STARTED;

    /** The state an upload is in when a listener hears of it. */
    public class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }

    public UploadTask(StorageReference reference, StorageMetadata metadata, Uri file) {
        this.reference = reference;
        this.metadata = metadata;
        this.file = file;
    }

    /** Moves the task to the given state if it may (only not started -> queued, 2); says whether it moved. */
    public synchronized boolean tryChangeState(int newState) {
        if (newState == STATE_QUEUED && state == STATE_NOT_STARTED) {
            state = STATE_QUEUED;
            return true;
        }
        return false;
    }

    /** Schedules the queued upload (see StorageTaskScheduler). */
    public void schedule() {
        StorageTaskScheduler.getInstance().scheduleCommand(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    public synchronized UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    private void upload() {
        synchronized (this) {
            if (state != STATE_QUEUED) {
                return;
            }
            state = STATE_IN_PROGRESS;
        }
        File source = "file".equals(file.getScheme()) && file.getPath() != null ? new File(file.getPath()) : null;
        File target = reference.file();
        try {
            if (source == null || !source.isFile()) {
                throw new FileNotFoundException("No file to upload at " + file);
            }
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            long copied = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    copied += n;
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            }
            TaskSnapshot snapshot = new TaskSnapshot(copied);
            List<OnProgressListener<? super TaskSnapshot>> listeners;
            synchronized (this) {
                state = STATE_SUCCESS;
                listeners = new ArrayList<>(progressListeners);
            }
            for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                listener.onProgress(snapshot);
            }
            result.setResult(snapshot);
        } catch (IOException e) {
            synchronized (this) {
                state = STATE_FAILURE;
            }
            result.setException(e);
        }
    }
}
