package com.download.client;

/**
 * Stand-in for the file-download client (android-networking, not served by the registry) that
 * CrossPromoManager uses: download(url, folder, file name).build().start(listener).
 */
public class FileDownloader {

    private FileDownloader() {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
