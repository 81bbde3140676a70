// Stand-in for the results-activation SDK's error (that SDK is not served by any registry).
package com.actualplatform.activation

class ActivationException(message: String) : Exception(message)
