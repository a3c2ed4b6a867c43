// Stand-in for FirebaseUI's Glide loader: opens the local file a StorageReference names
// (see com.google.firebase.storage.FirebaseStorage); a missing file fails the load.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(StorageReference reference, int width, int height) {
        final File file = reference.getLocalFile();
        return new DataFetcher<InputStream>() {
            private InputStream stream;

            /** Throws FileNotFoundException for a missing file, as an unreachable server fails. */
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                stream = new FileInputStream(file);
                return stream;
            }

            @Override
            public void cleanup() {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            /** The cache key: one per stored file. */
            @Override
            public String getId() {
                return file.getPath();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
