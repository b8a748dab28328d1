// Stand-in for Baidu's speech translation SDK (a cloud service): only the members this app calls.
package com.baidu.translate.asr;

public class TransAsrConfig {
    public TransAsrConfig(String appId, String key) {
    }
}
