// Stand-in for Baidu's speech translation SDK (a cloud service): only the members this app calls.
package com.baidu.translate.asr.data;

/** error 0 means success; from is the language that was spoken. */
public class RecognitionResult {
    public final int error;
    public final String errorMsg, from, asrResult, transResult;

    public RecognitionResult(int error, String errorMsg, String from, String asrResult, String transResult) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.from = from;
        this.asrResult = asrResult;
        this.transResult = transResult;
    }
}
