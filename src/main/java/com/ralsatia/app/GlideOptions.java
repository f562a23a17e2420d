package com.ralsatia.app;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests wraps plain RequestOptions in. The app adds no options of its
 * own, so it has no members.
 */
public final class GlideOptions extends RequestOptions {}
