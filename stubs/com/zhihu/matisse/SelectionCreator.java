// Stand-in for Matisse's SelectionCreator: the pick set-up made by Matisse.from(...).choose(...).
// a()..e() and g() are settings whose arguments the shrunk build fixed; they are accepted and
// change nothing. f() (the shrunk forResult(400)) starts an ACTION_GET_CONTENT pick of the chosen
// kinds (image/* and video/*, several allowed) for request code Matisse.REQUEST_CODE (400).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.a.a.a_2;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private a_2 imageEngine;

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
    public SelectionCreator a(a_2 engine) {
        this.imageEngine = engine;
        return this;
    }

    /** Starts the pick for request code 400. */
    public void f() {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.getMimeType());
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, Matisse.REQUEST_CODE);
    }
}
