// Stand-in for the Anko library's click helper (the registry doesn't serve Anko): a working replacement.
package org.jetbrains.anko

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
