package com.ralsatia.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

// SKELETON: placeholder so the tree compiles; the feed issue replaces it.
public class Home extends Fragment {
    public int currentVideoNumber = -1;

    public void callOpenTournamentPage() { }
    public void callOpenUsagePage() { }
    public void callreferLoginCheck() { }
    public void openAds() { }
    public void openContentActivity(String id, String link) { }
    public void openExternalBrowser(String url) { }
    public void openSectionActivity(String id, String title) { }
    public void openSocialCat(String id, String title) { }
    public void openTVNews(String id) { }
    public void openWebActivity(String url) { }
    public void reRenderExoplayer(int position) { }
    public void reRenderExoplayerAdpter() { }
    public void report(String socialId, String userId, String videoUrl) { }
    public int sendLikeCount(String socialId) { return 0; }
    public void shareClipboard(String text, String socialId, String dynamicLink) { }
    public void shareGIF(String gifUrl, String socialId) { }
    public void shareGIFfb(String gifUrl, String socialId) { }
    public void shareGIFwa(String text, String gifUrl, String socialId) { }
    public void shareHtml(String text, String socialId, String dynamicLink) { }
    public void shareHtmlWA(String text, String socialId, String dynamicLink) { }
    public void shareRashifalImage(Bitmap b, ImageView z, String socialId, String dynamicLink) { }
    public void shareRashifalImagefb(Bitmap b, ImageView z, String socialId, String dynamicLink) { }
    public void shareRashifalImagewa(String text, Bitmap b, ImageView z, String socialId, String dynamicLink) { }
    public void shareVideoWANew(String text, String url, String socialId, int type, String dynamicLink) { }
    public void showProgressDialog() { }
}
