/*
 * Callbacks for one upload: remote URL on success, byte progress while sending, or the failed
 * request with its client or service exception.
 */
package com.bratato.pubg.oss.inter;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface OnUploadFileListener {
    void onSuccess(String remoteUrl);

    void onProgress(long currentSize, long totalSize);

    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
}
