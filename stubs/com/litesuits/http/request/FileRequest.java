package com.litesuits.http.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for lite-http, which no registry serves: streams the body into savePath.
 */
public class FileRequest extends AbstractRequest<File> {
    private final String savePath;

    public FileRequest(String url, String savePath) {
        super(url);
        this.savePath = savePath;
    }

    @Override
    public File read(InputStream in, long total, Progress progress) throws IOException {
        File file = new File(savePath);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long len = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                len += n;
                progress.loaded(total, len);
            }
        }
        return file;
    }
}
