/*
 * Mutable holder of policy fields, all defaulting to zero or empty; toString prints only pageUrl.
 */
package com.velrimex.neng.tpin.entity

class PolicyInfoObjModel {
  var id = 0
  var privUid = ""
  var privContent = ""
  var channelId = ""
  var channelName = ""
  var channelType = ""
  var pageUrl = ""
  var createDate = ""

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }

}
