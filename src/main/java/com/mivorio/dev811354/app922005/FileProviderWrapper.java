package com.mivorio.dev811354.app922005;

import android.support.v4.content.FileProvider;

/**
 * The support library's FileProvider, declared in the manifest under "<package>.provider" with
 * the paths in res/xml/file_paths.xml; callers use its static getUriForFile.
 */
public class FileProviderWrapper extends FileProvider {
}
