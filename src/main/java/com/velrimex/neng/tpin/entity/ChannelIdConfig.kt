/*
 * Maps the app's channel string resource to a fixed integer id; getValue reads the resource on
 * each call and returns null for any name outside the nine keys.
 */
package com.velrimex.neng.tpin.entity

import com.velrimex.neng.tpin.App
import com.velrimex.neng.tpin.R

object ChannelIdConfig {

   private val values = hashMapOf<String, Int>().apply {
        put("huawei", 8)
        put("vivo", 9)
        put("xiaomi", 11)
        put("oppo", 12)
        put("tecent", 13)
        put("wandoujia", 14)
        put("three", 15)
        put("baidu", 16)
        put("meizu", 17)
   }

    @JvmStatic
    fun getValue(): Int? {
        val channel = App.getContext().getString(R.string.channel)
        return values[channel]
    }
}
