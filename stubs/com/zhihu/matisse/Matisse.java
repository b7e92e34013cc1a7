// Stand-in for Matisse (gallery picker). from(activity).choose(types)...forResult(code) starts a
// pick of images and videos (see SelectionCreator). obtainPathResult(data) returns
// the picked paths from the result Intent: the string-array-list extra EXTRA_RESULT_SELECTION_PATH,
// or, when that is missing, the path of a file: Uri in data.getData(); null when neither is there.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The result Intent's extra with the picked paths (an ArrayList of String). */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The picked paths carried by a pick's result Intent, or null. */
    public static List<String> obtainPathResult(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (paths != null) {
            return paths;
        }
        Uri uri = data.getData();
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            ArrayList<String> single = new ArrayList<>();
            single.add(uri.getPath());
            return single;
        }
        return null;
    }
}
