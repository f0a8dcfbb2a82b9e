/*
 * Serves images from the app's asset folder: canHandleRequest accepts file URIs whose first path
 * segment is android_asset, and load opens the remaining path through the AssetManager and returns
 * it as an okio source marked as read from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class AssetRequestHandler extends RequestHandler {
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Context context;
  private AssetManager assetManager;
  private final Object lock = new Object();

  AssetRequestHandler(Context context) {
    this.context = context;
  }

  static String getFilePath(Request request) {
    // Drops the first ASSET_PREFIX_LENGTH characters of the full URI string; what remains is the
    // asset path passed to AssetManager.open.
    return request.uri.toString()
        .substring(ASSET_PREFIX_LENGTH);
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments()
        .isEmpty()
        && "android_asset".equals(uri.getPathSegments()
        .get(0)));
  }

  @Override
  public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
    if (assetManager == null) { // Perform the synchronization hit once and only once.
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }
    // An IOException from open, such as for a missing asset, propagates to the caller.
    okio.Source source = okio.Okio.source(assetManager.open(getFilePath(request)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
