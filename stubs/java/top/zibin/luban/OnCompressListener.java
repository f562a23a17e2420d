/*
 * Stand-in for Luban's top.zibin.luban.OnCompressListener (not served by Maven Central): told, on
 * the main looper, when a compression starts, its result file, or why it failed.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
