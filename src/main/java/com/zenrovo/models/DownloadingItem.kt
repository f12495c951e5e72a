/*
 * Pairs a file's URL with its name, with no JSON mapping.
 */
package com.zenrovo.models

 class DownloadingItem {
    var fileUrl: String = ""
    var fileName: String = ""
}
