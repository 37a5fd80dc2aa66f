// Stand-in for Alibaba's Sophix hot-patch SDK (not served): the callback its callers implement.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
