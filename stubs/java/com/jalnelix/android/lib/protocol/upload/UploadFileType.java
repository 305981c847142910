// Stand-in for the maker's upload library (not served): the kinds of file an upload carries.
package com.jalnelix.android.lib.protocol.upload;

public enum UploadFileType {
    IMAGE, AUDIO, VIDEO
}
