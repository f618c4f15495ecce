/*
 * Builds a bucket client from a storage config. The config is validated, an ObsClient is set up
 * with the endpoint, the protocol and an optional security token, and the named bucket is created
 * if it does not exist yet. The client and bucket name are then wrapped in a HuaweiBucketClient.
 * If listing or creating buckets throws, the client is closed before the exception is rethrown, so
 * a caller only ever receives an open client after the bucket check has succeeded.
 */
package com.callarel.bridge.s3.huawei;

import com.callarel.bridge.s3.config.S3FileConfig;
import com.callarel.bridge.s3.core.IS3FactoryService;
import com.callarel.bridge.s3.core.S3BucketClientService;
import com.callarel.bridge.s3.huawei.core.HuaweiBucketClient;
import com.callarel.bridge.tools.collection.CollUtil;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;
import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.model.HttpProtocolTypeEnum;
import com.obs.services.model.ListBucketsRequest;
import com.obs.services.model.ObsBucket;

import java.util.List;

public class HuaweiS3FactoryService implements IS3FactoryService {

    @Override
    public S3BucketClientService createFileClient(S3FileConfig config) {
        config.check();

        ObsConfiguration obsConfig = new ObsConfiguration();
        obsConfig.setEndPoint(config.getUrl());
        obsConfig.setHttpProtocolType(HttpProtocolTypeEnum.getValueFromCode(config.getProtocol()));
        // HTTPS-only mode is switched off whenever the protocol is blank or is anything but
        // "https" in any letter case, for example "http".
        if (StrUtil.isBlank(config.getProtocol()) || !"https".equalsIgnoreCase(config.getProtocol())) {
            obsConfig.setHttpsOnly(false);
        }
        // A blank token is passed on as null, so the client is built without a security token
        // rather than with an empty one.
        String token = StrUtil.isBlank(config.getSecurityToken())? null : config.getSecurityToken();
        ObsClient obsClient = new ObsClient(config.getAccessKey(), config.getSecretKey(), token, obsConfig);

        try {
            List<ObsBucket> buckets = obsClient.listBuckets(new ListBucketsRequest());
            boolean isCreate = true;

            if (CollUtil.isNotEmpty(buckets)) {
                for (ObsBucket bucket : buckets) {
                    // Names are compared ignoring case, and the first match is enough to skip
                    // creation.
                    if (bucket.getBucketName().equalsIgnoreCase(config.getBucketName())) {
                        isCreate = false;
                        break;
                    }
                }
            }

            if (isCreate) {
                obsClient.createBucket(config.getBucketName());
            }
        } catch (RuntimeException e) {
            IoUtil.close(obsClient);
            throw e;
        }

        return new HuaweiBucketClient(obsClient, config.getBucketName());
    }

}
