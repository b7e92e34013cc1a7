// Stand-in for Firebase Storage (com.google.firebase.storage.StorageMetadata): the metadata of an
// upload; only its content type is set (Builder.setContentType).
package com.google.firebase.storage;

public class StorageMetadata {
    final String contentType;

    StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {
        private String contentType;

        /** Sets the content type (MIME type). */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
