/*
 * Inherits all behavior from the support library FileProvider and adds no members.
 */
package com.mivorio.dev680484.app770773;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
