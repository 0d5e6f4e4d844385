// Stand-in for Aliyun SLS's Sender, for its Callback type.
package com.aliyun.sls.android.core.sender;

import com.aliyun.sls.android.producer.LogProducerResult;

public interface Sender {

    interface Callback {
        void onCall(String feature, LogProducerResult result);
    }
}
