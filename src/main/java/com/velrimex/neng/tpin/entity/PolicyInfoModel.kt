/*
 * Holds a code, a message and a nested PolicyInfoObjModel, all with non-null defaults.
 */
package com.velrimex.neng.tpin.entity

class PolicyInfoModel {
    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
