// Stand-in for Firebase Storage: no server here; a reference names a file in a local folder
// (see FirebaseStorage).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** The reference to path ("a/b.png") below this one. */
    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** The local file that stands for this object of the bucket; it may not exist. */
    public File getLocalFile() {
        return file;
    }
}
