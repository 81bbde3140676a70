// Stand-in for the recognizer SDK's merchant detection result.
package com.microblink

class MerchantRecognizerResult(val name: String?)
