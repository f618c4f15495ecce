/*
 * Builds AWS SDK S3 clients from connection settings and uploads a local directory tree into a
 * bucket. createFileClient builds a client, creates the bucket if it is missing, and wraps both in
 * a bucket client. uploadDirectory uses that client to walk the tree through uploadFile, keying
 * each file by getPathname relative to the root, and closes the client when done.
 */
package com.callarel.bridge.s3.amazon;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.callarel.bridge.s3.amazon.core.AmazonBucketClient;
import com.callarel.bridge.s3.config.S3Config;
import com.callarel.bridge.s3.config.S3FileConfig;
import com.callarel.bridge.s3.core.IS3FactoryService;
import com.callarel.bridge.s3.core.S3BucketClientService;
import com.callarel.bridge.tools.io.FileUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.File;
import java.util.Objects;

/**
 * amazon s3
 */
public class AmazonS3FactoryService implements IS3FactoryService {

    /**
     * 创建s3 client
     *
     * @param s3Config config
     * @return client
     */
    @Override
    public AmazonS3 createS3Client(S3Config s3Config) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        String protocol = s3Config.getProtocol();
        // Defaults to HTTP. A configured name is matched case-insensitively against each enum's
        // toString, so "https" selects HTTPS, while a blank or unmatched value keeps HTTP.
        Protocol value = Protocol.HTTP;
        if (StrUtil.isNotBlank(protocol)) {
            for (Protocol p : Protocol.values()) {
                if (p.toString().equalsIgnoreCase(protocol)) {
                    value = p;
                    break;
                }
            }
        }
        clientConfig.setProtocol(value);


        BasicAWSCredentials credentials = new BasicAWSCredentials(s3Config.getAccessKey(), s3Config.getSecretKey());
        // The endpoint URL and signing region both come from the config.
        AwsClientBuilder.EndpointConfiguration endpointConfiguration = new AwsClientBuilder.EndpointConfiguration(s3Config.getUrl(), s3Config.getSigningRegion());
        return AmazonS3ClientBuilder
                .standard()
                .withCredentials(new AWSStaticCredentialsProvider(credentials))
                .withClientConfiguration(clientConfig)
                .withEndpointConfiguration(endpointConfiguration)
                .build();

    }

    /**
     * 建立文件操作 client
     *
     * @param config conn info
     * @return bucket client
     */
    @Override
    public S3BucketClientService createFileClient(S3FileConfig config) {
        // S3FileConfig is passed where S3Config is expected, so the same credentials and endpoint
        // settings apply.
        AmazonS3 amazonS3Client = createS3Client(config);
        try {
            if (!amazonS3Client.doesBucketExistV2(config.getBucketName())) {
                amazonS3Client.createBucket(config.getBucketName());
            }
        } catch (RuntimeException e) {
            amazonS3Client.shutdown();
            throw e;
        }
        return new AmazonBucketClient(amazonS3Client, config.getBucketName());
    }

    /**
     * 上传文件夹至 amazon s3
     *
     * @param config          config
     * @param sourceDirectory source directory
     */
    @Override
    public void uploadDirectory(S3FileConfig config, String sourceDirectory) {
        File source = new File(sourceDirectory);
        // A missing source returns without creating a client or touching the bucket.
        if (!source.exists()) {
            return;
        }
        S3BucketClientService s3Client = createFileClient(config);
        try {
            // listFiles returns null when the source is not a directory or cannot be read, so in
            // that case nothing is uploaded.
            File[] files = source.listFiles();
            if (Objects.nonNull(files)) {
                for (File file : files) {
                    uploadFile(s3Client, source, file, getPathname(source, file));
                }
            }
        } finally {
            // Closing in finally releases the client even if an upload fails partway.
            s3Client.close();
        }
    }

    /**
     * 获取通过s3 module pathname
     *
     * @param rootDirectory 根文件夹
     * @param file          文件
     * @return 通过s3 module pathname
     */
    private String getPathname(File rootDirectory, File file) {
        String rootAbsolutePath = rootDirectory.getAbsolutePath();
        String fileAbsolutePath = file.getAbsolutePath();
        // For example, root /data/src and file /data/src/a/b.txt give "\a\b.txt" or "/a/b.txt",
        // which becomes the key "a/b.txt". A path shorter than the root yields "".
        if (fileAbsolutePath.length() >= rootAbsolutePath.length()) {
            String substring = fileAbsolutePath.substring(rootAbsolutePath.length());
            substring = substring.replace("\\", "/");
            substring = substring.startsWith("/") ? substring.substring(1) : substring;
            return substring;
        }
        return "";
    }

    /**
     * 上传文件
     *
     * @param s3Client       client
     * @param rootDirectory  根文件夹
     * @param file           文件
     * @param s3UploadObject s3 module object pathname
     */
    private void uploadFile(S3BucketClientService s3Client, File rootDirectory, File file, String s3UploadObject) {
        if (file.isFile()) {
            // Each file is read fully into memory before being written.
            s3Client.write(s3UploadObject, FileUtil.readBytes(file));
        }
        // Directories are only recursed into and produce no object of their own, so empty
        // directories leave nothing in the bucket.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (Objects.nonNull(files)) {
                for (File f : files) {
                    // Keys stay relative to the original root, not to the current subdirectory.
                    uploadFile(s3Client, rootDirectory, f, getPathname(rootDirectory, f));
                }
            }
        }
    }
}
