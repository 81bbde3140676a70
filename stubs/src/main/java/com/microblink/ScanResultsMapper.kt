// Stand-in for the recognizer SDK's mapper into the results-activation SDK's input. Both stand-ins
// share one results type, so the mapping hands the results on as they are.
package com.microblink

import com.microblink.core.ScanResults

object ScanResultsMapper {
    @JvmStatic
    fun toScanResults(results: ScanResults): ScanResults = results
}
