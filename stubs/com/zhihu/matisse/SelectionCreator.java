// Stand-in for Matisse's SelectionCreator: the pick set-up made by Matisse.from(...).choose(...).
// a()..e() and g() are settings whose arguments the shrunk build fixed; they are accepted and
// change nothing. forResult(requestCode) starts an ACTION_GET_CONTENT pick of the chosen kinds
// (image/* and video/*, several allowed) for that request code.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private GlideEngine imageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator a() {
        return this;
    }

    public SelectionCreator b() {
        return this;
    }

    public SelectionCreator c() {
        return this;
    }

    public SelectionCreator d() {
        return this;
    }

    public SelectionCreator e() {
        return this;
    }

    public SelectionCreator g() {
        return this;
    }

    /** Sets the image engine (kept only). */
    public SelectionCreator imageEngine(GlideEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    /** Starts the pick for the given request code. */
    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.getMimeType());
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
