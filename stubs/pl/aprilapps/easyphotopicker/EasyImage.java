// Stand-in for EasyImage (camera picture taking). openCameraForImage starts
// MediaStore.ACTION_IMAGE_CAPTURE for CAMERA_REQUEST_CODE with EXTRA_OUTPUT = a new file in the
// app's cache dir (a file: Uri). handleActivityResult answers only that request code: on
// RESULT_OK it hands the file to onMediaFilesPicked (source CAMERA), otherwise onCanceled.
// The builder keeps its settings; the stand-in opens no chooser.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public final class EasyImage {
    /** The request code of the camera intent. */
    public static final int CAMERA_REQUEST_CODE = 34961;

    /** The file the last camera intent asked for; kept for the whole process, one at a time. */
    private static File pendingCameraFile;

    private final Context context;
    private final String chooserTitle;
    private final ChooserType chooserType;
    private final boolean allowMultiple;
    private final boolean copyImagesToPublicGalleryFolder;

    private EasyImage(Builder builder) {
        this.context = builder.context;
        this.chooserTitle = builder.chooserTitle;
        this.chooserType = builder.chooserType;
        this.allowMultiple = builder.allowMultiple;
        this.copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
    }

    /** Starts the camera, asking it to write the picture into a new file in the cache dir. */
    public void openCameraForImage(Activity activity) {
        File file;
        try {
            File dir = new File(activity.getCacheDir(), "EasyImage");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot make " + dir);
            }
            file = File.createTempFile("camera_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot make the camera output file", e);
        }
        synchronized (EasyImage.class) {
            pendingCameraFile = file;
        }
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output also goes in the ClipData, with the grant flags, as the platform would put
        // it. Done here, the platform leaves the intent as it is: for an app targeting API < 30
        // it would otherwise turn the file: Uri into a MediaStore one by a media scan, which fails
        // under Robolectric.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /** Answers the camera result; any other request code is left alone. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        File file;
        synchronized (EasyImage.class) {
            file = pendingCameraFile;
            pendingCameraFile = null;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(MediaSource.CAMERA);
        } else if (file == null) {
            callbacks.onImagePickerError(new IllegalStateException("No camera picture was asked for"), MediaSource.CAMERA);
        } else {
            callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(Uri.fromFile(file), file)}, MediaSource.CAMERA);
        }
    }

    /** What handleActivityResult reports to. */
    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static final class Builder {
        private final Context context;
        private String chooserTitle;
        private ChooserType chooserType;
        private boolean allowMultiple;
        private boolean copyImagesToPublicGalleryFolder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String chooserTitle) {
            this.chooserTitle = chooserTitle;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            this.copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
