// Stand-in for Firebase Storage: no server here; files are read from a local folder, set by the
// system property "pixture.storage.dir" (default: <java.io.tmpdir>/pixture-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the bucket: the folder the property names when this is called. */
    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("pixture.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "pixture-storage").getPath())));
    }
}
