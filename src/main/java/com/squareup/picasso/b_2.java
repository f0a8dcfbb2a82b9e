package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b_2 extends RequestHandler {
  private static final int d = 22;

  private final Context a;
  private AssetManager c;
  private final Object b = new Object();

  b_2(Context context) {
    this.a = context;
  }

  static String j(Request request) {
    // Drops a fixed prefix of 22 characters, leaving the asset path that is passed to the
    // AssetManager.
    return request.uri.toString()
        .substring(d);
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    // Only file URIs whose first path segment is android_asset are matched here.
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments()
        .isEmpty()
        && "android_asset".equals(uri.getPathSegments()
        .get(0)));
  }

  @Override
  public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
    // Double-checked lazy load: the lock is taken only while the AssetManager is still unset.
    if (c == null) { // Perform the synchronization hit once and only once.
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }
    okio.Source source = okio.Okio.source(c.open(j(request)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
