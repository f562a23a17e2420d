/*
 * Stand-in for MoPub's com.mopub.nativeads.NativeAd (not served by Maven Central). Made by the
 * stand-in MoPubNative loader with the app layout the ad is shown in. createAdView inflates that
 * layout; renderAdView has nothing to fill in (the stand-in ad has no creative); prepare tracks
 * the view: the first time it is attached to a window counts as the impression, and a tap on it as
 * a click, each told to the MoPubNativeEventListener.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final int adLayoutId;
    private final StaticNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;
    private boolean impressionRecorded;

    NativeAd(int adLayoutId, StaticNativeAd baseNativeAd) {
        this.adLayoutId = adLayoutId;
        this.baseNativeAd = baseNativeAd;
    }

    /** Inflates the ad layout for parent, not attached to it. */
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(adLayoutId, parent, false);
    }

    /** The stand-in ad has no title, text or images, so the layout is shown as inflated. */
    public void renderAdView(View view) {
    }

    public void prepare(final View view) {
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(v);
            }
        });
        // Attachment alone counts as the impression in this stub; MoPub waits until the view has
        // been on screen long enough.
        if (view.isAttachedToWindow()) {
            recordImpression(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    recordImpression(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    private void recordImpression(View view) {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }
}
