// Stand-in for Anko (support fragments): only the members this app calls.
package org.jetbrains.anko.support.v4

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.toast(message: CharSequence) = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
