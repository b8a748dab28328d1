package com.velrimex.neng.tpin.entity

/** Answer of the picture translation API: error_code 0 brings the translated picture as base64 in data.pasteImg. */
class PictureTranslateModel {
    var error_code = 0
    var error_msg = ""
    var data = Data()

    class Data {
        var pasteImg = ""
    }
}
