// Stand-in for Aliyun SLS's Configuration.
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public Boolean enableNetworkDiagnosis;
}
