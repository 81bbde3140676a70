// Stand-in for the results-activation SDK's media: the paths of the receipt's image files.
package com.actualplatform.activation.models

data class Media(val imageFilePaths: List<String>)
