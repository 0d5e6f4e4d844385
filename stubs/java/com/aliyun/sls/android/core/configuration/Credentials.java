// Stand-in for Aliyun SLS's Credentials (kept for the start-up line; the stand-in sends nothing to a log service).
package com.aliyun.sls.android.core.configuration;

public class Credentials {

    public String endpoint;
    public String project;
    public String accessKeyId;
    public String accessKeySecret;

    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
    }
}
