package com.download.client;

/**
 * Stand-in for the file-download client's listener (android-networking, not served by the
 * registry). Called on the main thread, once per download.
 */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
