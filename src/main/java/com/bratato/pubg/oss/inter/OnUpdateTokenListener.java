/*
 * Callback handing a ready OSSClient to code that performs uploads.
 */
package com.bratato.pubg.oss.inter;

import com.alibaba.sdk.android.oss.OSSClient;

/**
 * 阿里云OSS上传token监听器
 */
public interface OnUpdateTokenListener {
    void onPrepareToUpload(OSSClient ossClient);
}
