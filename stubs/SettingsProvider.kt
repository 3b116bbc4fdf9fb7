// Stand-in for the device's settings provider, which the Robolectric host lacks: it applies the
// app's inserts and deletes on Settings.System to the host's settings store, to be read back as on
// a device. Robolectric.setupContentProvider(SettingsProvider::class.java, "settings") registers it.
package com.android.providers.settings

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.Settings

class SettingsProvider : ContentProvider() {
    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val name = values!!.getAsString(Settings.System.NAME)
        Settings.System.putString(context!!.contentResolver, name, values.getAsString(Settings.System.VALUE))
        return Uri.withAppendedPath(uri, name)
    }

    /** The app's selection is "name = ?", with the key as its one argument. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        Settings.System.putString(context!!.contentResolver, selectionArgs!![0], null)
        // Reports one row deleted even for an absent key, unlike Android's provider, which returns
        // the real count.
        return 1
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
