package com.microblink.camera.ui.internal

/**
 * Model representing a single receipt section within the required characteristics list.
 *
 * This class encapsulates information about the state of a specific characteristic and whether it has been found during
 * the scanning process.
 *
 * @property type The type of the characteristic this item represents.
 * @property isFound Indicates whether the characteristic has been found.
 */
internal data class ScanCharacteristicItem(
  val type: ScanCharacteristicsOption,
  val isFound: Boolean,
)
