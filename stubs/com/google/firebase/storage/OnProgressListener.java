// Stand-in for Firebase Storage (com.google.firebase.storage.OnProgressListener): told how far an
// upload has got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
