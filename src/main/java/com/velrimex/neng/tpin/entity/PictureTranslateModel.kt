package com.velrimex.neng.tpin.entity

/**
 * Answer of the picture translation API, read with Gson. error_code 0 means data.pasteImg holds the
 * translated picture as base64.
 */
class PictureTranslateModel {
    var error_code = 0
    var error_msg = ""
    var data = Data()

    class Data {
        var pasteImg = ""
    }
}
