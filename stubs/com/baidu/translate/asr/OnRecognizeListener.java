// Stand-in for Baidu's speech translation SDK (a cloud service): only the members this app calls.
package com.baidu.translate.asr;

import com.baidu.translate.asr.data.RecognitionResult;

public interface OnRecognizeListener {
    /** status 0: the final result. */
    void onRecognized(int status, RecognitionResult result);
}
