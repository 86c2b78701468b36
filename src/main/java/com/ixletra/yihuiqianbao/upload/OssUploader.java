/*
 * Uploads one local file to an OSS bucket and records the result in one of four static
 * upload-state flags of ActAuthentication. The static settings feed createClient, which builds an
 * OSS client. Each uploader then takes that client with a bucket, object key and file path, and
 * uploadFile starts an asynchronous put whose callbacks set the flag to 1 on success or 0 on
 * failure.
 */
package com.ixletra.yihuiqianbao.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixletra.yihuiqianbao.activity.features.ActAuthentication;

public class OssUploader {
    // OSS settings: the storage endpoint, the bucket of the authentication photos, and the key pair
    // the client signs with. Set them before building a client.
    public static String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    public static String bucket = "yihuiqianbao";
    public static String accessKeyId = "yihuiqianbao";
    public static String accessKeySecret = "yihuiqianbao";

    /**
     * Builds a client for the settings above. Path-style access (bucket in the path) and the
     * endpoint's own path prefix are kept, so an IP endpoint such as http://127.0.0.1:8080/oss works.
     */
    public static OSS createClient(Context context) {
        // The static settings are read here at each call, so changing them affects only clients
        // built afterwards.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setPathStyleAccessEnable(true);
        conf.setCustomPathPrefixEnable(true);
        // The application context is passed, so the client keeps no reference to an activity or
        // other short-lived context.
        return new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), conf);
    }

    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String filePath;

    /**
     * Only stores the target; nothing is sent until uploadFile is called.
     */
    public OssUploader(OSS oss, String bucketName, String objectKey, String filePath) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    // fileType 1..4 selects which authentication upload flag is updated
    public void uploadFile(final int fileType) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);

        // Progress is only logged, as bytes sent so far against the total size.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The put runs asynchronously and uploadFile returns at once, so the flag keeps its old
        // value until a callback fires. A fileType outside 1 to 4 uploads the file but changes no
        // flag.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // A successful put sets the matching flag to 1 after its ETag and request id are
                // logged.
                if (fileType == 1) {
                    ActAuthentication.firstUploadState = 1;
                } else if (fileType == 2) {
                    ActAuthentication.secondUploadState = 1;
                } else if (fileType == 3) {
                    ActAuthentication.thirdUploadState = 1;
                } else if (fileType == 4) {
                    ActAuthentication.fourthUploadState = 1;
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A client error, such as a network failure, and a service error, an error reply
                // from OSS, each reset the matching flag to 0. If both are present the flag is set
                // to 0 twice; if neither is, no flag changes.
                if (clientException != null) {
                    clientException.printStackTrace();
                    if (fileType == 1) {
                        ActAuthentication.firstUploadState = 0;
                    } else if (fileType == 2) {
                        ActAuthentication.secondUploadState = 0;
                    } else if (fileType == 3) {
                        ActAuthentication.thirdUploadState = 0;
                    } else if (fileType == 4) {
                        ActAuthentication.fourthUploadState = 0;
                    }
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (fileType == 1) {
                        ActAuthentication.firstUploadState = 0;
                    } else if (fileType == 2) {
                        ActAuthentication.secondUploadState = 0;
                    } else if (fileType == 3) {
                        ActAuthentication.thirdUploadState = 0;
                    } else if (fileType == 4) {
                        ActAuthentication.fourthUploadState = 0;
                    }
                }
            }
        });

    }


}
