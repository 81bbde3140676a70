/*
 * Names the preview states: started, stopped, or blocked by a denied permission.
 */
package com.microblink.camera.ui.internal

enum class CameraPreviewState { PREVIEW_STARTED, PREVIEW_STOPPED, PERMISSION_DENIED }
