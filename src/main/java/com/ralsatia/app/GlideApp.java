package com.ralsatia.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide loads that hands out {@link GlideRequests}, the request manager that
 * GeneratedAppGlideModuleImpl's factory builds for every screen and application.
 */
public final class GlideApp {

  /**
   * No instances; only the static with() methods.
   */
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // The support Fragment overload ties the loads to that fragment's lifecycle.
    return (GlideRequests) Glide.with(fragment);
  }
}
