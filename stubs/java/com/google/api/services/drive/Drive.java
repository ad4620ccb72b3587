// Stand-in for com.google.api.services.drive.Drive (google-api-services-drive, the Google Drive v3
// client): there is no Google Drive (nor the Play services that sign its requests) here, so each
// account's files are kept in this process's memory. Only the calls the app makes: list, create,
// get (metadata and content) and delete, in the app-data folder the app uses.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Drive {
    /** Each account's files by id, with their content. */
    private static final Map<String, Map<String, Stored>> ACCOUNTS = new HashMap<>();
    private static final Pattern MIME_TYPE = Pattern.compile("mimeType\\s*=\\s*'([^']*)'");

    private static final class Stored {
        final File file;
        final byte[] content;

        Stored(File file, byte[] content) {
            this.file = file;
            this.content = content;
        }
    }

    private final Map<String, Stored> files;
    private final HttpTransport transport;
    private final HttpRequestInitializer initializer;

    private Drive(String account, HttpTransport transport, HttpRequestInitializer initializer) {
        synchronized (ACCOUNTS) {
            files = ACCOUNTS.computeIfAbsent(account, a -> new LinkedHashMap<>());
        }
        this.transport = transport;
        this.initializer = initializer;
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        private final HttpTransport transport;
        private final HttpRequestInitializer initializer;

        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
            this.transport = transport;
            this.initializer = initializer;
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        /** A client for the account the credential selected. */
        public Drive build() {
            String account = initializer instanceof GoogleAccountCredential
                    ? ((GoogleAccountCredential) initializer).getSelectedAccountName() : null;
            return new Drive(account == null ? "" : account, transport, initializer);
        }
    }

    public class Files {

        public List list() {
            return new List();
        }

        public Create create(File metadata, AbstractInputStreamContent content) {
            return new Create(metadata, content);
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public Delete delete(String fileId) {
            return new Delete(fileId);
        }

        private Stored find(String fileId) throws IOException {
            synchronized (files) {
                Stored stored = files.get(fileId);
                // A missing id throws FileNotFoundException here, whereas the Drive client throws
                // GoogleJsonResponseException with status 404.
                if (stored == null) throw new FileNotFoundException("File not found: " + fileId);
                return stored;
            }
        }

        /** Files of the spaces and the "mimeType = '…'" query set. */
        public class List {
            private String q;
            private String spaces = "drive";

            public List setQ(String q) {
                this.q = q;
                return this;
            }

            public List setSpaces(String spaces) {
                this.spaces = spaces;
                return this;
            }

            /**
             * The fields are ignored, so whole File objects come back rather than only the
             * requested fields.
             */
            public List setFields(String fields) {
                return this;
            }

            public FileList execute() {
                // Only the first mimeType clause of q is applied, and clauses such as name or
                // trashed are ignored, unlike Drive, which filters on the whole query. With
                // appDataFolder among the spaces, only files whose parents include it are listed;
                // otherwise, only files outside it are listed.
                Matcher mime = MIME_TYPE.matcher(q == null ? "" : q);
                String mimeType = mime.find() ? mime.group(1) : null;
                boolean appData = spaces.contains("appDataFolder");
                java.util.List<File> found = new ArrayList<>();
                synchronized (files) {
                    for (Stored stored : files.values()) {
                        java.util.List<String> parents = stored.file.getParents();
                        boolean inAppData = parents != null && parents.contains("appDataFolder");
                        if (inAppData == appData && (mimeType == null || mimeType.equals(stored.file.getMimeType()))) {
                            found.add(stored.file);
                        }
                    }
                }
                return new FileList().setFiles(found);
            }
        }

        public class Create {
            private final File metadata;
            private final AbstractInputStreamContent content;
            private final MediaHttpUploader uploader;

            Create(File metadata, AbstractInputStreamContent content) {
                this.metadata = metadata;
                this.content = content;
                // The uploader is never started by execute(), which reads the content directly, so
                // its progress listener gets no calls here, unlike the Drive client.
                uploader = new MediaHttpUploader(content, transport, initializer);
            }

            public Create setFields(String fields) {
                return this;
            }

            public MediaHttpUploader getMediaHttpUploader() {
                return uploader;
            }

            /** Stores the content under a new id; the file comes back with its id, size and creation time. */
            public File execute() throws IOException {
                byte[] bytes;
                try (InputStream in = content.getInputStream()) {
                    bytes = in.readAllBytes();
                }
                File file = new File().setName(metadata.getName()).setMimeType(metadata.getMimeType())
                        .setParents(metadata.getParents());
                file.setId(UUID.randomUUID().toString());
                file.setSize((long) bytes.length);
                file.setCreatedTime(new DateTime(System.currentTimeMillis()));
                synchronized (files) {
                    files.put(file.getId(), new Stored(file, bytes));
                }
                return file;
            }
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public Get setFields(String fields) {
                return this;
            }

            public File execute() throws IOException {
                // Returns the stored File object itself, so changes the caller makes show up in
                // later list() and get() results.
                return find(fileId).file;
            }

            public void executeMediaAndDownloadTo(OutputStream out) throws IOException {
                out.write(find(fileId).content);
            }
        }

        public class Delete {
            private final String fileId;

            Delete(String fileId) {
                this.fileId = fileId;
            }

            public Void execute() throws IOException {
                synchronized (files) {
                    if (files.remove(fileId) == null) throw new FileNotFoundException("File not found: " + fileId);
                }
                return null;
            }
        }
    }
}
