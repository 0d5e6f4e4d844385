// Stand-in for Aliyun SLS's LogProducerResult (outcome of a log upload; the stand-in uploads nothing, so has none).
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
}
