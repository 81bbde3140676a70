package com.microblink.camera.ui.internal

import com.microblink.RecognizerView

/**
 * Holds the view state of a recognizer.
 *
 * The view state group displays data related to torch state and camera preview state to be represented by the UI.
 *
 * @property cameraPreviewState Enum representing the possible states of the camera preview.
 * @property torch A flag to control the state of the camera's torch (flashlight).
 *                                - `true` means the torch is on.
 *                                - `false` means the torch is off.
 * @property recognizerView The recognizer view the screen drives, when the state names one.
 */
internal data class RecognizerViewState(
  val cameraPreviewState: CameraPreviewState = CameraPreviewState.PREVIEW_STOPPED,
  val torch: Boolean = false,
  val recognizerView: RecognizerView? = null,
)
