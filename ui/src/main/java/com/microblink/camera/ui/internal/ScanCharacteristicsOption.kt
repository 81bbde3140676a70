package com.microblink.camera.ui.internal

import java.io.Serializable

/**
 * Represents options for scan characteristics in a configuration.
 *
 * This enum defines various properties that can be extracted from a receipt scan.
 */
enum class ScanCharacteristicsOption(val propertyName: String) : Serializable {
  /**
   * Java serializes enum constants by name, so renaming a constant breaks reading values
   * serialized earlier.
   */
  DATE("Date"),
  TOTAL("Total"),
  MERCHANT("Merchant"),
  SUBTOTAL("Subtotal"),
  TAXES("Taxes"),
  TIME("Time"),
  STORE_ADDRESS("Store Address"),
  STORE_CITY("Store City"),
  STORE_COUNTRY("Store Country"),
  STORE_STATE("Store State"),
  STORE_ZIP("Store Zip"),
  STORE_PHONE("Store Phone"),
}
