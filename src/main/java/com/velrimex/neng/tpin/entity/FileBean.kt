package com.velrimex.neng.tpin.entity

/**
 * A document found on external storage: size in bytes, time = last modified in millis.
 */
class FileBean(val name: String, val path: String, val size: Long, val time: Long)
