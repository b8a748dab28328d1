package com.velrimex.neng.tpin.entity

/** Posted by RecordDialog when a recording is saved; duration is mm:ss. */
class RecordEvent(val name: String, val path: String, val duration: String)
