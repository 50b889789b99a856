// Stand-in for the unserved Luban library: told when compression starts, succeeds with the new file, or fails.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
