// Stand-in for the recognizer SDK's media of a scan: the confirmed image files.
package com.microblink

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize

@Parcelize
class Media(private val items: List<File>) : Parcelable {
    fun items(): List<File> = items
}
