/*
 * Uploads one local file to an OSS bucket with temporary STS credentials and reports the resulting
 * URLs to a listener; a type "2" upload also uploads a cover image taken from the video.
 * uploadFile only validates and posts UPLOAD_START, and from then on UploadHandler drives the
 * steps by message: start fetches a token and builds or updates the client, enqueue pops one task
 * and uploads it on a worker thread, success turns the object name into a URL and either enqueues
 * the next task or finishes, and any error resets everything. taskQueue, currentTask and
 * resultTask are changed on the handler's thread; worker and SDK threads only post messages back
 * to it. Objects are named by the file's MD5, so content already in the bucket is reported without
 * being sent again.
 */
package com.bratato.pubg.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bratato.common.util.FileUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.Md5Util;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.VideoUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.personal.mode.OssSts;

import java.util.ArrayList;
import java.util.List;

public class UploadFileToAliCloud {
    private Context context;
    private UploadFileListener listener;
    private OSS oss;
    /**
     * Pending tasks for the current upload: one entry, or two for type "2", where the cover
     * follows the video; each entry is removed as it starts.
     */
    private List<UploadTask> taskQueue;
    private UploadHandler handler;
    private OSSAsyncTask asyncTask;
    private boolean isCancelled = false;
    /**
     * Task being uploaded; it stays set until the next enqueue or a reset, which is how
     * UPLOAD_ENQUEUE refuses to start a second task at the same time.
     */
    private UploadTask currentTask;
    /**
     * A single result object, reused across uploads and passed to the listener on success; its
     * URLs are filled in as each task finishes.
     */
    private UploadTask resultTask;
    private String localPath;
    private String uploadType;

    public UploadFileToAliCloud(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and all queue changes then happen on that thread.
        this.handler = new UploadHandler();
        this.taskQueue = new ArrayList<>();
        this.resultTask = new UploadTask();
    }

    private void resetQueue() {
        taskQueue.clear();
        currentTask = null;
    }

    private void initOssClient() {
        // Every upload asks for a new token. After the first successful request, later uploads
        // reuse this client and only replace its credentials.
        PersonalApi.getInstance().getOssSts(new RequestCallBack<OssSts>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<OssSts> response) {
                // A code of 1 is treated as success; any other code is reported as a token failure
                // without creating or changing the client.
                if (response.netMessage.code == 1) {
                    String token = response.data.getSts().getCredentials().getSecurityToken();
                    String keyId = response.data.getSts().getCredentials().getAccessKeyId();
                    String secret = response.data.getSts().getCredentials().getAccessKeySecret();
                    OSSCredentialProvider credential = new OSSStsTokenCredentialProvider(keyId, secret, token);
                    // Reusing the client keeps its endpoint configuration; only the token is
                    // swapped before tasks are queued.
                    if (UploadFileToAliCloud.this.oss != null) {
                        UploadFileToAliCloud.this.oss.updateCredentialProvider(credential);
                        enqueueTasks();
                        return;
                    }
                    // The endpoint may be set by the system property app.oss_endpoint; for an IP
                    // endpoint the SDK connects to the IP and sends this Host header.
                    String endpoint = System.getProperty("app.oss_endpoint", OSS_ENDPOINT);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
                    UploadFileToAliCloud.this.oss = new OSSClient(UploadFileToAliCloud.this.context, endpoint, credential, conf);
                    enqueueTasks();
                } else {
                    Logger.log(TAG, "getTempToken failed " + response.netMessage.err_msg + " ,msg" + response.netMessage.msg);
                    notifyError("获取OosToken失败");
                }
            }

            @Override
            public void onError(String s) {
                // A request error shows a toast and also goes through the normal error message, so
                // the listener still gets a failed result.
                ToastUtil.getInstance().showShortToast("上传失败" + s);
                notifyError("获取OosToken失败");
            }
        });
    }

    /**
     * Entry point: type "1" uploads an image, "2" a video plus its cover, and src must name an
     * existing file. Work starts asynchronously through UPLOAD_START, so onUploadStart is called
     * from the handler, not from inside this call.
     */
    public void uploadFile(String type, String src, UploadFileListener uploadFileListener) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(src) || !FileUtils.fileExists(src)) {
            Logger.log(TAG, "uploadFile TextUtils.isEmpty(type) || TextUtils.isEmpty(localPath) ");
            // The listener is stored before reporting so that the queued error message has a
            // listener to deliver to.
            this.listener = uploadFileListener;
            notifyError("资源参数有误");
            return;
        }
        this.listener = uploadFileListener;
        this.uploadType = type;
        this.localPath = src;
        // Type and path are copied into the result so the listener can match the URLs to the
        // source file.
        resultTask.setType(type);
        resultTask.setLocalPath(src);
        this.handler.sendEmptyMessage(UPLOAD_START);
    }

    /**
     * Builds the task list once the token has arrived; the main file is always added first, so for
     * a video the cover is uploaded second.
     */
    private void enqueueTasks() {
        UploadTask task = new UploadTask();
        task.setLocalPath(localPath);
        task.setType(uploadType);
        this.taskQueue.add(task);
        if (uploadType.equals("2")) {
            String coverPath = getVideoCoverPath();
            // The video task is already queued here; the error handler clears it along with the
            // rest of the queue.
            if (TextUtils.isEmpty(coverPath)) {
                notifyError("获取视频封面出错");
                return;
            }
            task = new UploadTask();
            task.setLocalPath(coverPath);
            task.setType("1");
            this.taskQueue.add(task);
        }
        this.handler.sendEmptyMessage(UPLOAD_ENQUEUE);
    }

    private String getVideoCoverPath() {
        return VideoUtil.saveBitmap(VideoUtil.getVideoThumbnail(localPath));
    }

    /**
     * Runs on a worker thread. The object name is the file's MD5 plus its extension, so a file
     * whose content is already in the bucket is not sent again, and its existing name is posted as
     * a success.
     */
    private void uploadMediaFile(UploadTask uploadTask) {
        final String src = uploadTask.getLocalPath();
        String md5 = Md5Util.getFileMd5(src);
        if (TextUtils.isEmpty(md5)) {
            Logger.log(TAG, "uploadMediaFile TextUtils.isEmpty(md5) ");
            notifyError("获取资源MD5错误");
            return;
        }
        int dot = src.lastIndexOf(".");
        // For /sdcard/clip.mp4 with MD5 abc123 the name is abc123.mp4; a path with no dot gives
        // just abc123.
        final String removeName = dot < 0 ? md5 : md5.concat(src.substring(dot));
        try {
            if (this.oss.doesObjectExist(BUCKET, removeName)) {
                Message msg = Message.obtain();
                msg.what = UPLOAD_SUCCESS;
                msg.obj = removeName;
                this.handler.sendMessage(msg);
                return;
            }
            PutObjectRequest put = new PutObjectRequest(BUCKET, removeName, src);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("application/octet-stream");
            // Content-MD5 lets the server reject a body that does not match the local file.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(src));
            put.setMetadata(metadata);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    reportProgress(request, currentSize, totalSize);
                }

                public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25. This calls the
                    // listener straight from the SDK callback, not through the handler.
                    UploadFileToAliCloud.this.listener.onUploadProgress(currentSize, totalSize, currentSize * 100 / totalSize);
                }
            });
            // Both callbacks only post messages, so handling of the result moves back to the
            // handler's thread.
            this.asyncTask = this.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    onUploadFailed(request, clientException, serviceException);
                }

                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    onUploadSucceeded(request, result);
                }

                public void onUploadSucceeded(PutObjectRequest request, PutObjectResult result) {
                    Message msg = Message.obtain();
                    msg.what = UPLOAD_SUCCESS;
                    msg.obj = removeName;
                    UploadFileToAliCloud.this.handler.sendMessage(msg);
                }

                public void onUploadFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    Logger.log(TAG, "uploadMediaFile onFailure ");
                    notifyError("上传过程中出错");
                }
            });
        } catch (Exception e) {
            // Any exception from the existence check or from preparing the request becomes a
            // single error report.
            Logger.log(TAG, "uploadMediaFile error : " + e.getMessage());
            notifyError("验证资源文件失败");
        }
    }

    /**
     * Called on the handler thread for each finished task; it turns the object name into a URL and
     * decides whether another task remains.
     */
    private void onFileUploaded(String removeName) {
        // where uploaded files are read from: the system property app.oss_host, else HOST
        String re = System.getProperty("app.oss_host", HOST);
        // E.g. with the default host and the name abc123.mp4 the URL is HOST followed by
        // /abc123.mp4.
        re = re.concat("/").concat(removeName);
        if (uploadType.equals("1")) {
            // type == 1 , the file is image
            resultTask.setRemoveUrl(re);
            resultTask.setRemoveCoverUrl(re);
        } else {
            // In a video upload the cover task has type "1", so its URL goes to the cover field
            // and the video's URL to the main field.
            if (currentTask.getType().equals("1")) {
                resultTask.setRemoveCoverUrl(re);
            } else {
                resultTask.setRemoveUrl(re);
            }
        }

        // An empty queue means every task has finished. Otherwise currentTask is cleared first,
        // because UPLOAD_ENQUEUE refuses to start while it is set; a video thus leaves one task
        // after its own upload, enqueues the cover, and then finishes with an empty queue.
        if (taskQueue.size() == 0) {
            this.handler.sendEmptyMessage(UPLOAD_FINISH);
        } else {
            currentTask = null;
            this.handler.sendEmptyMessage(UPLOAD_ENQUEUE);
        }
    }

    private void notifyError(String errorMsg) {
        // Only one error can be pending: further failures are dropped while one is still queued,
        // so the listener gets a single failed result per burst.
        if (handler == null || handler.hasMessages(NETWORK_ERROR)) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = errorMsg;
        msg.what = NETWORK_ERROR;
        handler.sendMessage(msg);
    }


    @SuppressLint("HandlerLeak")
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null && isCancelled) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_START:
                    listener.onUploadStart();
                    initOssClient();
                    break;
                case UPLOAD_ENQUEUE:
                    // An empty queue or a task already in flight means messages arrived out of
                    // order; either case ends the upload with an error.
                    if (taskQueue.size() == 0 || currentTask != null) {
                        Logger.log(TAG, "UPLOAD_START ");
                        notifyError("上传队列出错");
                        return;
                    }
                    currentTask = taskQueue.remove(0);
                    // The existence check and the MD5 read block: they run off the main thread.
                    final UploadTask task = currentTask;
                    new Thread(() -> uploadMediaFile(task)).start();
                    break;
                case UPLOAD_SUCCESS:
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        Logger.log(TAG, "UPLOAD_SUCCESS ");
                        notifyError("获取资源Url出错");
                        return;
                    }
                    String fileName = (String) msg.obj;
                    onFileUploaded(fileName);
                    break;
                case UPLOAD_FINISH:
                    // Clearing the queue and current task before reporting leaves the instance
                    // ready for another uploadFile call.
                    resetQueue();
                    listener.onUploadResult(true, resultTask, "");
                    break;
                case NETWORK_ERROR:
                    // The reset happens first, so a retry made from inside the listener starts
                    // with an empty queue; a missing message falls back to a default text.
                    resetQueue();
                    String errorMsg = "网络错误";
                    if (msg.obj != null && msg.obj instanceof String) {
                        errorMsg = (String) msg.obj;
                    }
                    listener.onUploadResult(false, null, errorMsg);
                    break;
            }
        }
    }



    /**
     * onUploadStart and onUploadResult arrive on the handler's thread; onUploadProgress comes
     * directly from the upload callback.
     */
    public interface UploadFileListener {
        void onUploadStart();

        void onUploadResult(boolean result, UploadTask task, String errorMsg);

        void onUploadProgress(long currentSize, long totalSize, long percent);
    }

    private final static String TAG = "UploadFileToAliCloud";

    private final static String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    private final static String BUCKET = "example-bucket";

    private final static String HOST = "https://files.example";

    /**
     * The message codes only need to be distinct from one another; they select the step in
     * UploadHandler.
     */
    private final static int UPLOAD_START = 1004;

    private final static int UPLOAD_ENQUEUE = 1005;

    private final static int UPLOAD_FINISH = 1006;

    private final static int UPLOAD_SUCCESS = 1001;

    private final static int NETWORK_ERROR = 1002;


    /**
     * Holds one file's type ("1" image, "2" video), its local path, and the URLs set after upload;
     * the shared result instance carries both the main URL and the cover URL.
     */
    public static class UploadTask {

        private String type;
        private String localPath;
        private String removeUrl;
        private String removeCoverUrl;

        public UploadTask() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getRemoveUrl() {
            return removeUrl;
        }

        public void setRemoveUrl(String removeUrl) {
            this.removeUrl = removeUrl;
        }

        public String getRemoveCoverUrl() {
            return removeCoverUrl;
        }

        public void setRemoveCoverUrl(String removeCoverUrl) {
            this.removeCoverUrl = removeCoverUrl;
        }
    }
}
