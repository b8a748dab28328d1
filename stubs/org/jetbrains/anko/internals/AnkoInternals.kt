// Stand-in for Anko: only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // A non-String CharSequence or a Bundle throws here, where Anko stores both, and the
            // error is IllegalArgumentException rather than Anko's AnkoException.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                // Lists go in as array lists so that get*ArrayListExtra reads them back.
                is List<*> -> if (value.all { it is String }) {
                    intent.putStringArrayListExtra(key, ArrayList(value.map { it as String }))
                } else {
                    intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as Parcelable }))
                }
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        // Anko adds no such flag.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
