// Stand-in for Matisse's MimeType: the kinds of media a pick may return. ofAll() is
// images and videos.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** All kinds: images and videos. */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
